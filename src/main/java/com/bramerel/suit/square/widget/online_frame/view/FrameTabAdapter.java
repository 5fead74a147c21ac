/*
 * Shows one icon tab per frame group in a horizontal strip and highlights the selected tab. A tap
 * notifies ItemClickListener and then moves the highlight. setSelectedPos moves the highlight from
 * outside without calling the listener. Both paths redraw the old and new positions, so only two
 * tabs are rebound.
 */
package com.bramerel.suit.square.widget.online_frame.view;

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
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import java.util.List;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import material.FrameMaterialManager;

import util.DensityUtil;

public class FrameTabAdapter extends RecyclerView.Adapter {
    private Context context;
    private List dataList;
    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private int selectedPos = 0;

    public FrameTabAdapter(Context context, List datalist) {
        this.context = context;
        this.dataList = datalist;
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        ImageView tabImage;
        ImageView tabCheck;
        FrameLayout tabFrame;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabImage = itemView.findViewById(ViewIds.tab_image);
            tabFrame = itemView.findViewById(ViewIds.tab_frame);
            tabCheck = itemView.findViewById(ViewIds.tab_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos != -1) {
                        try {
                            if (itemClickListener != null) {
                                // The listener runs before selectedPos changes, so during the
                                // callback it still holds the previous tab.
                                itemClickListener.onClick(pos);
                            }
                            notifyItemChanged(selectedPos);
                            selectedPos = pos;
                            notifyItemChanged(selectedPos);
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // About five and a half tabs fit across the width left after 50dp. For example, a
            // 1080px screen at density 3 gives (1080 - 150) / 5.5 = 169px per tab.
            tabFrame.getLayoutParams().width = (int)((DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 50))/5.5f);
        }

        public void setData(List list, int position) {
            try {
                // A null or empty list, a negative position or a position past the end leaves the
                // holder's previous views as they are.
                if (list == null || list.size() == 0) {
                    return;
                }

                if (position < 0) {
                    return;
                }
                if (position < list.size()) {

                    OnlineGroupFrameRes squareGroupRes = (OnlineGroupFrameRes) list.get(position);
                    if (squareGroupRes == null) {
                        return;
                    }
                    // The local group uses a bundled icon; other groups load their icon through
                    // Glide, showing the placeholder while loading and on error.
                    if(FrameMaterialManager.LOCAL_GROUP_ID.equals(squareGroupRes.getUniqid())){
                        Glide.with(context).load(ColorIds.local_group_icon).placeholder(ColorIds.tab_placeholder).error(ColorIds.tab_placeholder).into(tabImage);
                    }else{
                        Glide.with(context).load(squareGroupRes.getIcon()).placeholder(ColorIds.tab_placeholder).error(ColorIds.tab_placeholder).into(tabImage);
                    }

                    if (selectedPos == position) {
                        tabFrame.setBackgroundColor(Color.parseColor("#1B1B1B"));
                        tabCheck.setVisibility(View.INVISIBLE);
                    } else {
                        tabFrame.setBackgroundColor(Color.parseColor("#222222"));
                        tabCheck.setVisibility(View.INVISIBLE);
                    }

                }
            } catch (Exception e) {

            }
        }
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TabViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_frame_tab, viewGroup, false));
    }

    public void bindTab(TabViewHolder tabViewHolder, int position) {
        tabViewHolder.setData(dataList, position);

    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tabs.
        if (null != dataList && dataList.size() > 0) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder levelInfoBaseViewHolder, int i) {
        bindTab((TabViewHolder) levelInfoBaseViewHolder, i);
    }

    public interface ItemClickListener {
        void onClick(int pos);
    }

    /**
     * Redraws the old highlighted tab, then the new one.
     */
    public void setSelectedPos(int pos) {
        notifyItemChanged(selectedPos);
        selectedPos = pos;
        notifyItemChanged(selectedPos);
    }
}
