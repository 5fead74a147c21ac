/*
 * Shows one icon per sticker group in a RecyclerView strip and marks the tapped group with a
 * different background. Binding casts each list element to SquareStickerGroupRes and loads its
 * icon: asset groups are decoded to bitmaps, and SD-card and online groups are loaded through
 * Glide. A tap first informs the OnIconClickListener and then calls setSelectedPos, which rebinds
 * the old and new rows so that only one row carries the selected color. Asset bitmaps are
 * collected in a list, and recycleBitmaps frees them when the owner calls it.
 */
package com.bramerel.suit.square.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bitmaputil.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class GroupIconAdapter extends RecyclerView.Adapter{
    private List groups;
    private Context context;
    /**
     * Row index of the highlighted group; it starts at 0, so the first group is highlighted before
     * any tap.
     */
    private int selectedPos = 0;
    private int lastSelectedPos = 0;
    private OnIconClickListener listener;
    /**
     * Each asset icon decoded in setData is added here. Rebinding the same row decodes and adds a
     * new bitmap.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Recycles every collected bitmap that is not already recycled, then empties the list. Any row
     * still showing one of these bitmaps must be rebound before it is drawn again.
     */
    public void recycleBitmaps(){
        if (bitmaps != null && bitmaps.size() > 0){
            for (int i = 0 ; i < bitmaps.size() ; i++){
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }

    public interface OnIconClickListener{
        public void onClick(int pos);
    }

    /**
     * The holder reads the group list passed in here, not a copy, so changes the caller makes to
     * that list show up on the next bind.
     */
    public void bindItem(IconViewHolder holder, int pos){
        holder.setData(groups,pos);
    }

    public GroupIconAdapter(Context context, List groups){
        this.context = context;
        this.groups = groups;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.item_sticker_group, parent, false);
        return new IconViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so no holder is ever asked to bind.
        if (groups != null && groups.size() > 0){
            return groups.size();
        }
        return 0;
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((IconViewHolder) holder, position);
    }

    class IconViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        FrameLayout background;
        ImageView selectedMark;
        int itemSize;
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.img_icon);
            background = itemView.findViewById(ViewIds.layout_item_bg);
            selectedMark = itemView.findViewById(ViewIds.img_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or rebound; such taps
                    // are ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION){
                        if (listener != null)
                            listener.onClick(pos);
                        setSelectedPos(pos);
                    }
                }
            });
        }

        public void setData(List groups, int pos){
            // Guards against a list that has changed since layout. An out-of-range or null entry
            // leaves the recycled views showing whatever they held before.
            if (groups == null || groups.size() == 0 || pos < 0 || pos >= groups.size()){
                return;
            }

            SquareStickerGroupRes group = (SquareStickerGroupRes) groups.get(pos);
            if (group == null)
                return;

            ((FrameLayout.LayoutParams) icon.getLayoutParams()).setMargins(itemSize/24,itemSize/72,itemSize/24,itemSize/72);
            // Asset and SD-card groups get an icon only when they list resources. Online groups
            // get one only when their list is empty. Any other combination keeps the previous
            // icon.
            if (group.getList_res() != null && group.getList_res().size()>0){
                if (group.getGroupType() == SquareStickerGroupRes.GroupType.ASSERT){
                    Bitmap bitmap = null;
                    if(group.getIconFileName() != null){
                        bitmap = BitmapUtil.getImageFromAssets(context, group.getIconFileName());
                    }
                    // Only a usable bitmap is tracked for later recycling. A null one still
                    // reaches setImageBitmap and clears the icon.
                    if (bitmap != null && !bitmap.isRecycled()){
                        bitmaps.add(bitmap);
                    }
                    icon.setImageBitmap(bitmap);
                }else if(group.getGroupType() == SquareStickerGroupRes.GroupType.SDCARD){
                    com.bumptech.glide.Glide.with(context).load(group.getIconFileName()).into(icon);
                }
            }else {
                if (group.getGroupType() == SquareStickerGroupRes.GroupType.ONLINE) {
                    com.bumptech.glide.Glide.with(context).load(group.getIconFileName()).into(icon);
                }
            }
            // The background color is chosen on every bind, so reused holders never keep a stale
            // highlight.
            if (selectedPos == pos) {
                background.setBackgroundColor(Color.parseColor("#1B1B1B"));
                selectedMark.setVisibility(View.INVISIBLE);
            } else {
                background.setBackgroundColor(Color.parseColor("#222222"));
                selectedMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A repeat tap on the selected row returns early and triggers no redraw.
     */
    public void setSelectedPos(int pos){
        if (selectedPos == pos){
            return;
        }

        // Example: with row 0 selected, a tap on row 3 sets lastSelectedPos to 0 and selectedPos
        // to 3, then rebinds rows 0 and 3 only.
        lastSelectedPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(lastSelectedPos);
        notifyItemChanged(selectedPos);
    }

}
