/*
 * Shows one tile per sticker group in a RecyclerView and tracks which tile is selected. Each
 * tile's icon comes from one of three sources: a bitmap decoded from assets, a file loaded by
 * Glide, or an online icon loaded by Glide with a badge shown when the group's status is positive.
 * Asset bitmaps are kept in a shared list so that recycleBitmaps can free them later. A tap
 * updates selectedPos, redraws the old and new tiles, then tells the click listener.
 */
package com.miribex.sticker.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import bitmaputil.BitmapUtil;

import util.DensityUtil;

import u3.ImageConfig;
import u3.LayoutIds;
import u3.ViewIds;

public class StickerGroupAdapter2 extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        public void onClick(int index);
    }

    /**
     * Holds GroupRes entries; setData casts each one, and a null list counts as zero items.
     */
    private List items = null;
    private Context context = null;
    private OnItemClickListener listener = null;

    /**
     * Starts at 0, so the first tile is highlighted before any tap.
     */
    private int selectedPos = 0;
    private int previousPos = 0;

    /**
     * Asset bitmaps currently bound to holders; each holder swaps out its own previous entry in
     * setData, and recycleBitmaps recycles them without emptying the list.
     */
    private List bitmaps = new ArrayList();

    public StickerGroupAdapter2(Context context, List files) {
        this.context = context;
        this.items = files;
    }

    /**
     * Recycles every tracked asset bitmap, so call it only once no tile will draw them again.
     */
    public void recycleBitmaps() {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = (Bitmap) bitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    public void bindItem(GroupViewHolder holder, int position) {
        holder.setData(items, position);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(LayoutIds.sticker_group_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        bindItem((GroupViewHolder) viewHolder, i);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView badge;
        FrameLayout container;
        ImageView background;
        Bitmap assetBitmap = null;

        public GroupViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(ViewIds.group_icon);
            container = (FrameLayout)itemView.findViewById(ViewIds.group_container);
            background = (ImageView)itemView.findViewById(ViewIds.group_background);
            badge = (ImageView)itemView.findViewById(ViewIds.group_badge);
            badge.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The layout position at tap time becomes the new selection, and the listener
                    // then receives that same index.
                    int pos = getLayoutPosition();
                    setSelectedPos(pos);
                    if(listener!=null)
                        listener.onClick(selectedPos);
                }
            });
            // Tile width is the screen width minus 50dp, divided by 5.5; for example, a 1080px
            // screen at density 3 gives (1080 - 150) / 5.5 = 169px.
            container.getLayoutParams().width = (int)((DensityUtil.screenWidth(context) - DensityUtil.dip2px(context, 50.0F))/5.5F);
        }

        public void setData(List arrays, int position) {

            // Empty data or an out-of-range position leaves the holder as it was.
            if (arrays == null || arrays.size() == 0 || position < 0 || position >= arrays.size())
                return;


            GroupRes item = (GroupRes) arrays.get(position);

            if (item == null) {
                return;
            }

            // A non-empty resource list means an asset or sdcard group; an empty list only acts
            // for ONLINE groups, and other types leave the icon and badge unchanged.
            if (item.getList_res() != null && item.getList_res().size() > 0) {
                if (item.getGroupType() == GroupRes.GroupType.ASSERT) { // asset

                    Bitmap iconBitmap = null;
                    if(item.getIconFileName() != null) {
                        iconBitmap = BitmapUtil.getImageFromAssets(context, item.getIconFileName());
                    }
                    // Drops this holder's previous asset bitmap from the shared list before
                    // tracking the new one, so the list follows what is bound now.
                    bitmaps.remove(assetBitmap);
                    // A null or already recycled decode is not tracked, and the icon is then set
                    // to that null bitmap.
                    if (iconBitmap != null && !iconBitmap.isRecycled())
                    {
                        bitmaps.add(iconBitmap);
                    }
                    assetBitmap = iconBitmap;

                    icon.setImageBitmap(iconBitmap);
                    badge.setVisibility(View.GONE);
                } else if (item.getGroupType() == GroupRes.GroupType.SDCARD) { // sdcard
                    badge.setVisibility(View.GONE);
                    // The placeholder shows while loading and also on failure.
                    com.bumptech.glide.Glide.with(context).load(item.getIconFileName()).placeholder(ImageConfig.group_placeholder).error(ImageConfig.group_placeholder).into(icon);
                }
            } else {// online
                if (item.getGroupType() == GroupRes.GroupType.ONLINE) {
                    if (item.getGroupStatus() > 0) {
                        badge.setVisibility(View.VISIBLE);
                    } else {
                        badge.setVisibility(View.GONE);
                    }

                    com.bumptech.glide.Glide.with(context).load(item.getIconFileName()).placeholder(ImageConfig.group_placeholder).error(ImageConfig.group_placeholder).into(icon);

                }
            }

            // Only the tile at selectedPos gets the darker background; all others get the lighter
            // one.
            if(selectedPos == position)
            {
                background.setBackgroundColor(Color.parseColor("#272727"));
            }
            else
            {
                background.setBackgroundColor(Color.parseColor("#3C3C3C"));
            }

        }
    }

    /**
     * Both rows are rebound: selected 2 then tapping 4 redraws rows 2 and 4, and tapping the
     * selected row redraws it twice.
     */
    public void setSelectedPos(int pos)
    {
        previousPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(previousPos);
        notifyItemChanged(selectedPos);
    }

    public int getSelectedPos()
    {
        return selectedPos;
    }

}
