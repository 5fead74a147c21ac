/*
 * RecyclerView adapter that shows each edit bar entry as a black-tinted icon with a label and
 * reports clicks as the entry's enum. It keeps the list reference passed in, so hide and show
 * changes made by PhotoEditBarManager appear here once notifyDataSetChanged runs.
 */
package com.bramerel.suit.collage.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import java.util.List;

/**
 * @desc: 编辑栏适配器
 */
public class PhotoEditBarAdapter extends RecyclerView.Adapter<PhotoEditBarAdapter.CustomHolder> {

    private final Context mContext;
    /**
     * This is the same list object PhotoEditBarManager mutates, so item count and positions follow
     * its hide and show calls.
     */
    private List<PhotoEditBarManager.EditBarBean> mEditBarList;
    private OnPhotoEditBarListener listener;

    public PhotoEditBarAdapter(Context context, List<PhotoEditBarManager.EditBarBean> data) {
        mContext = context;
        mEditBarList = data;
    }

    @Override
    public int getItemCount() {
        return mEditBarList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomHolder customHolder, int i) {
        customHolder.setIcon(mEditBarList.get(i).getIconResId());
        customHolder.setDesc(mEditBarList.get(i).getDescResId());
    }

    @Override
    public @NonNull
    CustomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new CustomHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.collage_photo_edit_bar_item, viewGroup, false));
    }

    public void setListener(OnPhotoEditBarListener listener) {
        this.listener = listener;
    }

    class CustomHolder extends RecyclerView.ViewHolder {
        public void setDesc(int desc) {
            this.desc.setText(desc);
        }

        public void setIcon(int icon) {
            this.icon.setImageResource(icon);
        }

        private final ImageView icon;
        private final TextView desc;

        private CustomHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            desc = itemView.findViewById(R.id.text);
            // The tint is set once per holder rather than on each bind, since every item uses
            // black.
            icon.setColorFilter(Color.BLACK);
            desc.setTextColor(Color.BLACK);

            itemView.setOnClickListener(v -> {
                // The position is checked against the current list because a click can arrive
                // while items change. At that point the position can be NO_POSITION (-1) or past
                // the end.
                int position = getAbsoluteAdapterPosition();
                if (position >= 0 && position < mEditBarList.size() && listener != null) {
                    listener.onBarClick(mEditBarList.get(position).getName());
                }
            });
        }
    }

    /**
     * Receives the clicked entry's enum rather than its position, so handlers do not depend on
     * which bars are hidden.
     */
    public interface OnPhotoEditBarListener {
        void onBarClick(PhotoEditBarManager.EditBarEnum editBarEnum);
    }

}
