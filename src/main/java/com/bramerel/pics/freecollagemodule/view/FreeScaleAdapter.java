/*
 * Adapter for a horizontal list of aspect-ratio tiles taken from the CROP enum, each drawn at a
 * size proportional to its ratio and marked selected when its position equals selectedIndex.
 * Tapping a tile reports a height-to-width ratio to Listener and moves the selection; the first
 * tile reports 10.0 instead of its own ratio. isFreeAndSetInitial lets the host preselect the tile
 * matching a known ratio before the list is shown.
 */
package com.bramerel.pics.freecollagemodule.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;

import util.DensityUtil;

public class FreeScaleAdapter extends RecyclerView.Adapter {
    /**
     * Stays -1 until the first bind, then holds 62dp in pixels, the base length each tile's ratio
     * is multiplied by.
     */
    private int maxSize = -1;
    private FreeScaleAdapter.Listener listener;
    private CROP[] items = CROP.values();
    /**
     * -1 means no tile is selected.
     */
    private int selectedIndex = -1;

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Compares each tile's height/width with cutHwRatio within 0.01, and the last match wins: 1.0
     * matches C00 and C11 (both 0.645/0.645) and returns 1; 1.7778 matches C916 (1/0.5625) and
     * returns 4; no match, e.g. 10.0, falls back to 0.
     */
    public int isFreeAndSetInitial(float cutHwRatio) {
        int oldIndex = selectedIndex;
        selectedIndex = -1;

        for (int i = 0; i < items.length; i++) {
            if (Math.abs(items[i].heightRatio / items[i].widthRatio - cutHwRatio) < 0.01F) {
                selectedIndex = i;
                notifyItemChanged(i);
            }
        }

        if (selectedIndex == -1) {
            selectedIndex = 0;
            notifyItemChanged(0);
        }
        // Rebinding the old position clears its selected look once the selection has moved.
        if (oldIndex >= 0 && oldIndex != selectedIndex) {
            notifyItemChanged(oldIndex);
        }

        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates Holder.
        onBindViewHolder((Holder) viewHolder, position);
    }

    public void onBindViewHolder(@NonNull FreeScaleAdapter.Holder Holder, int position) {
        if (maxSize == -1) {
            // Computed lazily because converting dp needs a Context, taken from the first bound
            // view.
            maxSize = DensityUtil.dp2px(Holder.itemView.getContext(), 62.0F);
        }

        CROP item = items[position];
        ViewGroup.LayoutParams layoutParams = Holder.icon.getLayoutParams();
        if (layoutParams != null) {
            // Casting truncates: at 186 px (62dp at density 3), C169 gets width 186 and height 186
            // × 0.5625 = 104.6, stored as 104.
            layoutParams.width = (int) (maxSize * item.widthRatio);
            layoutParams.height = (int) (maxSize * item.heightRatio);
            Holder.icon.setLayoutParams(layoutParams);
            Holder.icon.invalidate();
        }

        Holder.icon.setBackgroundResource(item.resId);

        // The selected state picks the matching state from the tile's selector background.
        if (selectedIndex == position) {
            Holder.icon.setSelected(true);
        } else {
            Holder.icon.setSelected(false);
        }
    }

    @NonNull
    @Override
    public FreeScaleAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FreeScaleAdapter.Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boxfree_adapter_canvas_item, parent, false));
    }

    public FreeScaleAdapter setListener(FreeScaleAdapter.Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void onCropItem(float clipHRatioSize);
    }

    class Holder extends RecyclerView.ViewHolder {
        private View icon;

        Holder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_crop_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while an update is pending, so the bounds
                    // check drops such taps.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= items.length) return;
                    // Selection only moves when a listener is set; without one the tap does
                    // nothing.
                    if (listener != null) {
                        if (position == 0) {
                            // The first tile reports 10.0 rather than its own square ratio of 1.
                            listener.onCropItem(10.0f);
                        } else {
                            listener.onCropItem(items[position].heightRatio / items[position].widthRatio);
                        }
                        // Rebinding the previous and the new position keeps only one tile showing
                        // as selected.
                        int last = selectedIndex;
                        selectedIndex = position;
                        notifyItemChanged(last);
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * The constructor takes width before height; these are relative tile sizes scaled by maxSize,
     * and height/width is the ratio reported, e.g. C45 gives 0.87097 / 0.696776 ≈ 1.25.
     */
    enum CROP {
        C00(R.drawable.boxfree_selector_canvas_c00, 0.645f, 0.645f),
        C11(R.drawable.boxfree_selector_canvas_c11, 0.645f, 0.645f),
        C45(R.drawable.boxfree_selector_canvas_c45, 0.696776f, 0.87097f),
        C169(R.drawable.boxfree_selector_canvas_c169, 1f, 0.5625f),
        C916(R.drawable.boxfree_selector_canvas_c916, 0.5625f, 1f),
        C34(R.drawable.boxfree_selector_canvas_c34, 0.574575f, 0.766100f),
        C43(R.drawable.boxfree_selector_canvas_c43, 0.76611f, 0.574575f),
        C23(R.drawable.boxfree_selector_canvas_c23, 0.52687f, 0.79030f),
        C32(R.drawable.boxfree_selector_canvas_c32, 0.790300f, 0.526870f),
        C21(R.drawable.boxfree_selector_canvas_c21, 1f, 0.5f),
        C12(R.drawable.boxfree_selector_canvas_c12, 0.5f, 1f);

        private int resId;
        private float heightRatio;
        private float widthRatio;

        CROP(int resId, float widthRatio, float heightRatio) {
            this.resId = resId;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }
    }
}
