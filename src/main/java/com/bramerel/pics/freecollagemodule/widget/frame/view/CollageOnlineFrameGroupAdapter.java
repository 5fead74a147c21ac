/*
 * Shows the online frame groups as a horizontal strip of icons and tracks which one is selected.
 * The adapter owns the list and the selected index. Each view holder reads that index when it
 * binds, so a selected cell gets a darker background and a visible bottom marker. Taps and
 * setSelectedPos both notify the old and the new index, so exactly those two cells rebind and the
 * highlight moves. The click listener is called before the highlight moves, so a listener that
 * reads getSelectedPos during the callback still sees the previous group.
 */
package com.bramerel.pics.freecollagemodule.widget.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import java.util.List;

import util.DensityUtil;

public class CollageOnlineFrameGroupAdapter extends RecyclerView.Adapter<CollageOnlineFrameGroupAdapter.FrameGroupViewHolder> {

    private Context mContext;
    /**
     * Index into groupRes of the highlighted group; it starts at the first item and neither setter
     * checks it against the list size.
     */
    private int selectedPos = 0;
    private List<OnlineGroupFrameRes> groupRes;

    public CollageOnlineFrameGroupAdapter(Context context, List<OnlineGroupFrameRes> res) {
        mContext = context;
        groupRes = res;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero items, so the adapter can be built before the groups
        // have loaded.
        return groupRes != null && groupRes.size() > 0 ? groupRes.size() : 0;
    }

    public void setSelectedPos(int pos) {
        // The old index is notified before it is overwritten, so the previous cell rebinds without
        // its highlight and the new one rebinds with it.
        notifyItemChanged(selectedPos);
        selectedPos = pos;
        notifyItemChanged(selectedPos);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameGroupViewHolder holder, int position) {
        // The whole list is passed so setData can range-check the position itself.
        holder.setData(groupRes, position);
    }

    @NonNull
    @Override
    public FrameGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.boxfree_view_frame_group_item, parent, false));
    }

    class FrameGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_main;
        FrameLayout ly_root_container;
        ImageView view_tag_select_bottom;
        ImageView icon_tag;
        /**
         * Not assigned in the constructor; the cell width below is computed inline instead.
         */
        int screenwidth;

        public FrameGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_main = itemView.findViewById(R.id.img_main);
            ly_root_container = itemView.findViewById(R.id.ly_root_container);

            view_tag_select_bottom =  itemView.findViewById(R.id.view_tag_select_bottom);
            icon_tag =  itemView.findViewById(R.id.icon_tag);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // NO_POSITION occurs while the item is being removed or the data is being
                    // refreshed, so such clicks are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // If the listener throws, the exception is swallowed and the selection update
                    // below is skipped, so the highlight stays on the old group.
                    try {
                        if (mListener != null)
                            mListener.onClick(position);
                        notifyItemChanged(selectedPos);
                        selectedPos = position;
                        notifyItemChanged(position);
                    } catch (Exception e) {

                    }
                }
            });
            ViewGroup.LayoutParams layoutParams = ly_root_container.getLayoutParams();
            // About five and a half cells fit across the screen after a 50dp margin. For example,
            // if the screen is 1080px and dip2px returns 150, the width is (1080-150)/5.5 =
            // 169.09, cast to 169px.
            layoutParams.width = (int) ((DensityUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext,50))/5.5f);
        }

        public void setData(List<OnlineGroupFrameRes> frameGroupResList, int position) {
            // A null list, an empty list or an out-of-range position leaves the cell showing
            // whatever it last bound.
            if (frameGroupResList == null || frameGroupResList.size() == 0 || position < 0 || position >= frameGroupResList.size()) {
                return;
            }
            OnlineGroupFrameRes frameGroupRes = frameGroupResList.get(position);
            if (frameGroupRes == null) {
                return;
            }
            // The built-in local group shows a bundled drawable; every other group loads its icon
            // through Glide, with the same default icon as placeholder and error image.
            if (OnlineFrameManager.LOCALGROUPID.equals(frameGroupRes.getUniqid())) {
                Glide.with(mContext).load(R.drawable.boxfree_frame_local_group_icon).placeholder(R.drawable.boxfree_frame_group_default_icon).error(R.drawable.boxfree_frame_group_default_icon).into(imageView_main);
            } else {
                Glide.with(mContext).load(frameGroupRes.getIcon()).placeholder(R.drawable.boxfree_frame_group_default_icon).error(R.drawable.boxfree_frame_group_default_icon).into(imageView_main);
            }
            if (selectedPos == position) {
                ly_root_container.setBackgroundColor(Color.parseColor("#1B1B1B"));
                view_tag_select_bottom.setVisibility(View.VISIBLE);
            } else {
                ly_root_container.setBackgroundColor(Color.parseColor("#222222"));
                // INVISIBLE rather than GONE keeps the marker's space, so cells do not shift
                // height when the selection changes.
                view_tag_select_bottom.setVisibility(View.INVISIBLE);
            }
            // Any positive is_new value shows the "new" badge.
            if (frameGroupRes.getIs_new() > 0) {
                icon_tag.setVisibility(View.VISIBLE);
                icon_tag.setImageResource(R.drawable.boxfree_icon_bg_new);
            } else {
                icon_tag.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface onFrameGroupItemClickListener {
        void onClick(int position);
    }

    public void setOnGroupItemClickListener(onFrameGroupItemClickListener listener) {
        mListener = listener;
    }

    private onFrameGroupItemClickListener mListener;

    public int getSelectedPos() {
        return selectedPos;
    }

}
