/*
 * Supplies the crop shape choices for a horizontal RecyclerView. Each CROP constant pairs a
 * drawable with width and height factors, drawn as a box sized against 70 dp. A tap reports an
 * aspect ratio through OnScaleChangedListener and moves the selection: width factor over height
 * factor, or -1 for FREE. selectByRatio lets the owner preselect the entry matching a known ratio.
 * selectedIndex is the shared state, and each change notifies the affected positions so
 * onBindViewHolder redraws their selected state.
 */
package com.miribex.libsquare.widget.scale;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import applib.square.base.Drawables;
import applib.square.base.Ids;
import applib.square.base.Layouts;

import org.obvivex.sysutillib.util.ScreenInfoUtil;

public class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.ScaleViewHolder> {
    /**
     * Pixel size of 70 dp, computed on the first bind because it needs a Context.
     */
    private int itemSize = -1;
    private CROP[] crops = CROP.values();
    private OnScaleChangedListener scaleListener;
    /**
     * -1 means no entry is selected.
     */
    private int selectedIndex = -1;

    public interface OnScaleChangedListener {
        void onScaleChanged(float ratio);
    }

    /**
     * The factors give both the box size and the ratio. C169 is 0.9/0.5061, about 1.778, and C11
     * is 0.7/0.7 = 1.0, the same as FREE.
     */
    enum CROP {

        FREE(Drawables.crop_free, 0.7f, 0.7f),
        C11(Drawables.crop_11, 0.7f, 0.7f),
        C45(Drawables.crop_45, 0.56f, 0.7f),
        C169(Drawables.crop_169, 0.9f, 0.5061f),
        C916(Drawables.crop_916, 0.5061f, 0.9f),
        C34(Drawables.crop_34, 0.525f, 0.7f),
        C43(Drawables.crop_43, 0.7f, 0.525f),
        C23(Drawables.crop_23, 0.5333f, 0.8f),
        C32(Drawables.crop_32, 0.8f, 0.5333f),
        C21(Drawables.crop_21, 1f, 0.5f),
        C12(Drawables.crop_12, 0.5f, 1f);

        private int resId;
        private float widthRatio;
        private float heightRatio;

        CROP(int resId, float widthRatio, float heightRatio) {
            this.resId = resId;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }

    }

    /**
     * Scans from index 1, so FREE never matches even though its factors also give 1.0. A later
     * match within 0.01 would override an earlier one. When nothing matches, FREE at index 0 is
     * selected, so the result is never -1. For example, 1.0 selects C11 at index 1, and 1.5
     * selects C32 at index 8, since 0.8/0.5333 is about 1.50009.
     */
    public int selectByRatio(final float ratio) {
        // Redraws the previous selection so it loses its selected state.
        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex);
        }
        selectedIndex = -1;
        // index 0 is FREE and is never matched by ratio
        for (int i = 1; i < crops.length; i++) {
            if (Math.abs(crops[i].widthRatio / crops[i].heightRatio - ratio) < 0.01f) {
                selectedIndex = i;
                notifyItemChanged(selectedIndex);
            }
        }
        if (selectedIndex == -1) {
            selectedIndex = 0;
            notifyItemChanged(selectedIndex);
        }
        return selectedIndex;
    }

    class ScaleViewHolder extends RecyclerView.ViewHolder {
        private View cropView;

        ScaleViewHolder(View itemView) {
            super(itemView);
            cropView = itemView.findViewById(Ids.scale_crop);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has
                    // no current position, hence the range check.
                    int pos = getAdapterPosition();

                    if (pos >= 0 && pos < crops.length) {
                        // The selection moves only when a listener is set. Without one, the tap is
                        // ignored entirely.
                        if (scaleListener != null) {
                            if (pos == 0) {
                                scaleListener.onScaleChanged(-1);
                            } else {
                                scaleListener.onScaleChanged(crops[pos].widthRatio / crops[pos].heightRatio);
                            }
                            // The old index is saved so both the old and the new rows are rebound.
                            int tmp = selectedIndex;
                            selectedIndex = pos;
                            notifyItemChanged(tmp);
                            notifyItemChanged(selectedIndex);
                        }

                    }
                }
            });
        }
    }

    public ScaleAdapter setScaleListener(OnScaleChangedListener listener) {
        this.scaleListener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(ScaleViewHolder holder, int position) {
        // With 70 dp at density 3, that is 210 px, C169 gets a box of 189 by 106 px after
        // truncation.
        if (itemSize == -1) {
            itemSize = ScreenInfoUtil.dpToPx(holder.itemView.getContext(), 70f);
        }
        CROP crop = crops[position];
        ViewGroup.LayoutParams params = holder.cropView.getLayoutParams();
        if (params != null) {
            params.width = (int) (itemSize * crop.widthRatio);
            params.height = (int) (itemSize * crop.heightRatio);
            holder.cropView.setLayoutParams(params);
            holder.cropView.invalidate();
        }
        holder.cropView.setBackgroundResource(crop.resId);
        // set selected
        if (selectedIndex == position) {
            holder.cropView.setSelected(true);
        } else {
            holder.cropView.setSelected(false);
        }
    }

    @Override
    public ScaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScaleViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.item_scale, parent, false));
    }

    @Override
    public int getItemCount() {
        return crops.length;
    }
}
