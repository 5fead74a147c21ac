/*
 * Shows background choices as square RecyclerView cells: gradients, image icons loaded through
 * Glide, and solid colours, each with an overlay marking the selected one. The adapter keeps the
 * resource list and two indices, selPos and lastPos, which both start at -1 so no cell is marked
 * at first. A click on a cell's icon reports the index to the listener, records the old selection,
 * and rebinds both cells.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.collage.R;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.WBColorRes;

public class CollageBgContentAdapter extends RecyclerView.Adapter {

    Context mContext;
    List<WBRes> mResList;

    private int lastPos = -1;
    private int selPos = -1;

    public CollageBgContentAdapter(Context mContext, List<WBRes> mResList) {
        this.mResList = mResList;
        this.mContext = mContext;
    }

    public int getItemCount() {
        if (mResList != null) {
            return mResList.size();
        }
        return 0;
    }

    /**
     * Returns null for any index outside 0 to count - 1, and onBindViewHolder then leaves the cell
     * as it is.
     */
    public WBRes getItemRes(int index) {
        try {
            if (index < 0 || index >= getItemCount()) {
                return null;
            } else {
                return mResList.get(index);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only creates SquareViewHolder, so this check passes for every holder
        // this adapter makes.
        if (holder instanceof SquareViewHolder) {
            SquareViewHolder viewHolder = (SquareViewHolder) holder;

            WBRes mWBRes = getItemRes(position);
            if (mWBRes == null) {
                return;
            }
            // The gradient and colour branches clear any Glide request on the view first, so an
            // image load started for a recycled view cannot later overwrite the drawable set here.
            // Resources of any other type leave the icon unchanged.
            if (mWBRes instanceof CollageGradientRes) {
                CollageGradientRes gradientRes = (CollageGradientRes) mWBRes;
                Drawable gradientDrawable = gradientRes.getGradientDrawable();
                Glide.with(mContext).clear(viewHolder.iv_bg_icon);
                gradientDrawable.setBounds(0, 0, viewHolder.iv_bg_icon.getWidth(), viewHolder.iv_bg_icon.getHeight());
                viewHolder.iv_bg_icon.setImageDrawable(gradientDrawable);
            } else if (mWBRes instanceof CollageBgRes) {
                // DiskCacheStrategy.RESOURCE caches the decoded, transformed image. The default
                // drawable is shown while loading, on failure, and when the file name is null.
                Glide.with(mContext).load(((CollageBgRes) mWBRes).getIconFileName()).apply((new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.collage_bottom_item_default).error(R.drawable.collage_bottom_item_default).fallback(R.drawable.collage_bottom_item_default).centerCrop()).into(viewHolder.iv_bg_icon);
            } else if (mWBRes instanceof WBColorRes) {
                WBColorRes bgColor = (WBColorRes) mWBRes;
                Drawable drawable = new ColorDrawable(bgColor.getColor());
                Glide.with(mContext).clear(viewHolder.iv_bg_icon);
                drawable.setBounds(0, 0, viewHolder.iv_bg_icon.getWidth(), viewHolder.iv_bg_icon.getHeight());
                viewHolder.iv_bg_icon.setImageDrawable(drawable);
            }


            // GONE hides the selection overlay for every cell except selPos.
            if (selPos == position) {
                viewHolder.iv_bg_icon_sel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_bg_icon_sel.setVisibility(View.GONE);
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.collage_item_square_bg, parent, false);
        return new SquareViewHolder(mView);
    }

    class SquareViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_bg_icon, iv_bg_icon_sel;

        public SquareViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_bg_icon = itemView.findViewById(R.id.iv_square_icon);
            iv_bg_icon_sel = itemView.findViewById(R.id.iv_square_icon_sel);

            // Only the icon view handles clicks, not the whole item view.
            iv_bg_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered listener a click does nothing, and the selection does
                    // not move either.
                    if (mClickListener != null) {
                        int index = getAdapterPosition();

                        if (index != RecyclerView.NO_POSITION) {
                            mClickListener.onItemClick(index);
                            // lastPos keeps the previous selection so both cells rebind. For
                            // example, selecting 2 and then 5 hides the overlay on 2 and shows it
                            // on 5.
                            lastPos = selPos;
                            selPos = index;
                            notifyItemChanged(lastPos);
                            notifyItemChanged(selPos);
                        }
                    }


                }
            });
        }
    }


    private ViewContentBgItemClickListener mClickListener;

    public void setOnViewContentClickListener(ViewContentBgItemClickListener listener) {
        this.mClickListener = listener;
    }


    /**
     * Receives the adapter index of the clicked cell, which getItemRes can turn into its resource.
     */
    public interface ViewContentBgItemClickListener {
        void onItemClick(int index);
    }
}
