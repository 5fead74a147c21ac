package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.suit.collage.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import executor.TaskExecutor;

/**
 * The background group strip: four fixed slots (0 blur of the first photo, 1 pick a picture,
 * 2 white, 3 black), then the background groups of CollageOnlineBgManager. An online group whose
 * pictures are not on the device yet is downloaded and unpacked before it opens.
 */
public class CollageBgGroupAdapter extends RecyclerView.Adapter<CollageBgGroupAdapter.Holder> {
    private static final int FIXED = 4;
    private final Context mContext;
    private final List<CollageBGGroupRes> mGroups;
    private int mSelected = -1;
    private ViewGroupBgItemClickListener mListener;

    public interface ViewGroupBgItemClickListener {
        void onItemClick(int position);

        void showProgress();

        void hideProgress();
    }

    public CollageBgGroupAdapter(Context context) {
        mContext = context;
        mGroups = CollageOnlineBgManager.getInstance().getResList();
    }

    public CollageBGGroupRes getItem(int position) {
        return mGroups.get(position - FIXED);
    }

    @Override
    public int getItemCount() {
        return FIXED + (mGroups == null ? 0 : mGroups.size());
    }

    public void selectedItem(int position) {
        int old = mSelected;
        mSelected = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setOnViewGroupClickListener(ViewGroupBgItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.collage_item_square_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.icon.setImageDrawable(null);
        holder.icon.setBackgroundColor(Color.TRANSPARENT);
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.collage_bottom_bg);
        } else if (position == 1) {
            holder.icon.setImageResource(R.drawable.collage_bottom_add);
        } else if (position == 2) {
            holder.icon.setBackgroundColor(Color.WHITE);
        } else if (position == 3) {
            holder.icon.setBackgroundColor(Color.BLACK);
        } else {
            Glide.with(mContext).load(getItem(position).icon).placeholder(R.drawable.collage_bottom_item_default)
                    .error(R.drawable.collage_bottom_item_default).into(holder.icon);
        }
        holder.selected.setVisibility(position == mSelected ? View.VISIBLE : View.INVISIBLE);
    }

    private void onClick(int position) {
        if (position < FIXED) {
            select(position);
            return;
        }
        CollageBGGroupRes res = getItem(position);
        if (!res.isOnline || res.isContentExits(mContext)) {
            res.itemReady(mContext);
            select(position);
            return;
        }
        File dir = CollageBGGroupRes.getContentDir(mContext, res.uniqId);
        dir.mkdirs();
        FrameFileDownLoadTask task = new FrameFileDownLoadTask(res.zip, dir.getPath() + ".zip", dir.getPath());
        task.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
            @Override
            public void onImageDownLoadFaile() {
                if (mListener != null) {
                    mListener.hideProgress();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onPostExecute(boolean ok) {
                if (mListener != null) {
                    mListener.hideProgress();
                }
                if (ok) {
                    res.itemReady(mContext);
                    select(position);
                }
            }
        });
        if (mListener != null) {
            mListener.showProgress();
        }
        TaskExecutor.getExecutor().execute(task);
    }

    private void select(int position) {
        selectedItem(position);
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View selected;

        Holder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_square_icon);
            selected = itemView.findViewById(R.id.iv_square_icon_sel);
            itemView.setOnClickListener(v -> {
                int position = getAbsoluteAdapterPosition();
                if (position >= 0) {
                    onClick(position);
                }
            });
        }
    }
}
