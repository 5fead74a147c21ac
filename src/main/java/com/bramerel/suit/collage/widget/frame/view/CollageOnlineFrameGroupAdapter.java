/*
 * Shows the online frame groups as a RecyclerView row of cells, one per group: Glide loads each
 * group's icon, a darker background and underline mark the selected group, and a badge flags new
 * groups. The adapter holds the group list and the selected index, which both binding and the
 * click handler read. A click sends the position to the registered listener, then moves the
 * selection and rebinds the old and new cells. setSelectedPos moves the selection the same way
 * without calling the listener.
 */
package com.bramerel.suit.collage.widget.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.suit.collage.R;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import java.util.List;

import util.DensityUtil;

public class CollageOnlineFrameGroupAdapter extends RecyclerView.Adapter {


    private Context mContext;

    private List<OnlineGroupFrameRes> groupRes;

    /**
     * Starts at 0, so the first group shows as selected before any click.
     */
    private int selectedPos = 0;

    private onFrameGroupItemClickListener mListener;

    public CollageOnlineFrameGroupAdapter(Context context, List<OnlineGroupFrameRes> list) {
        this.mContext = context;
        this.groupRes = list;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0, so no cells are created.
        if (groupRes != null && groupRes.size() > 0) {
            return groupRes.size();
        }
        return 0;
    }


    /**
     * The old row is notified before the index is overwritten so that both rows rebind. For
     * example, moving from 0 to 3 rebinds rows 0 and 3. pos is not range-checked here.
     */
    public void setSelectedPos(int pos) {
        notifyItemChanged(selectedPos);
        selectedPos = pos;
        notifyItemChanged(selectedPos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FrameGroupViewHolder.
        onBindViewHolder((FrameGroupViewHolder) holder, position);
    }

    public void onBindViewHolder(FrameGroupViewHolder holder, int position) {
        holder.setData(groupRes, position);
    }

    @Override
    public FrameGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.collage_view_frame_group_item, parent, false);

        return new FrameGroupViewHolder(view);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    class FrameGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_main;

        FrameLayout ly_root_container;

        ImageView view_tag_select_bottom;

        ImageView icon_tag;

        int screenwidth;

        public FrameGroupViewHolder(View itemView) {
            super(itemView);
            imageView_main = itemView.findViewById(R.id.img_main);
            ly_root_container = itemView.findViewById(R.id.ly_root_container);
            view_tag_select_bottom = itemView.findViewById(R.id.view_tag_select_bottom);
            icon_tag = itemView.findViewById(R.id.icon_tag);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or a
                    // layout is pending, and such clicks are ignored.
                    int currentPos = getAdapterPosition();
                    if (currentPos != RecyclerView.NO_POSITION) {
                        try {
                            // The listener runs before the selection moves, so inside its onClick
                            // getSelectedPos still returns the previously selected group.
                            if (mListener != null) {
                                mListener.onClick(currentPos);
                            }

                            notifyItemChanged(selectedPos);
                            selectedPos = currentPos;
                            notifyItemChanged(currentPos);

                        } catch (Exception e) {
                        }
                    }
                }
            });

            // 5.5 items fit across the screen width minus 50dp
            ViewGroup.LayoutParams layoutParams = ly_root_container.getLayoutParams();
            // Worked example: a 1080px screen at density 3 gives 50dp = 150px, and (1080 - 150) /
            // 5.5 ≈ 169.09 truncates to 169px per cell.
            layoutParams.width = (int) ((DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 50.0f)) / 5.5f);


        }


        public void setData(List<OnlineGroupFrameRes> list, final int pos) {
            // If the list is empty, the position is out of range or the entry is null, the method
            // returns early and the views keep whatever they showed at their last bind.
            if (list == null || list.size() == 0) {
                return;
            }
            if (pos < 0 || pos >= list.size()) {
                return;
            }

            OnlineGroupFrameRes groupRes = list.get(pos);
            if (groupRes == null) {
                return;
            }

            Glide.with(mContext).load(groupRes.getIcon()).placeholder(R.drawable.collage_frame_ic_default).error(R.drawable.collage_frame_ic_default).into(imageView_main);

            // INVISIBLE rather than GONE keeps the underline's space in the layout, so selected
            // and unselected cells stay the same size.
            if (selectedPos == pos) {
                ly_root_container.setBackgroundColor(Color.parseColor("#1B1B1B"));
                view_tag_select_bottom.setVisibility(View.VISIBLE);
            } else {
                ly_root_container.setBackgroundColor(Color.parseColor("#222222"));
                view_tag_select_bottom.setVisibility(View.INVISIBLE);
            }

            // Any positive is_new value shows the badge.
            if (groupRes.getIs_new() > 0) {
                icon_tag.setVisibility(View.VISIBLE);
                icon_tag.setImageResource(R.drawable.collage_icon_bg_new);
            } else {
                icon_tag.setVisibility(View.INVISIBLE);
            }

        }

    }

    public void setOnGroupItemClickListener(onFrameGroupItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the adapter position of the clicked group.
     */
    public interface onFrameGroupItemClickListener {

        void onClick(int pos);
    }
}
