/*
 * Adapter for a horizontal list of fixed aspect-ratio presets from CROP. It draws each icon scaled
 * by its preset's width and height fractions and tints the selected one. A tap sends the preset's
 * height/width ratio to the CropListener and moves the highlight by refreshing the old and new
 * rows. isFreeAndSetInitial picks the row whose ratio matches a given value. selectedPosition is
 * shared by the click handler, onBindViewHolder and isFreeAndSetInitial, and -1 means nothing is
 * selected.
 */
package com.bramerel.suit.collage.widget.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;

import org.obvivex.sysutillib.util.ScreenUtil;

public class CollageScaleAdapter extends RecyclerView.Adapter<CollageScaleAdapter.CropViewHolder> {
    /**
     * -1 means not yet computed; the first bind sets it to 70dp in pixels, and every icon size is
     * a fraction of it.
     */
    private int cropSizePx = -1;
    private CropListener cropListener;
    private Context context;

    class CropViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        CropViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.template_icon_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    // getAdapterPosition returns -1 (NO_POSITION) while the item is being removed
                    // or rebound; the range check ignores such taps.
                    if (adapterPosition >= 0 && adapterPosition < crops.length) {
                        if (cropListener != null) {
                            // Reports height divided by width, e.g. C169 gives 0.5625 / 1.0 =
                            // 0.5625 and C916 gives 1.0 / 0.5625 ≈ 1.78. The highlight moves only
                            // when a listener is set.
                            cropListener.onCropItem(crops[adapterPosition].height / crops[adapterPosition].width);
                            int selectItem = selectedPosition;
                            selectedPosition = adapterPosition;
                            // Rebinding both rows takes the highlight tint off the old item and
                            // puts it on the new one.
                            notifyItemChanged(selectItem);
                            notifyItemChanged(selectedPosition);
                        }
                    }
                }
            });
        }
    }

    private CROP[] crops = CROP.values();

    private int selectedPosition = -1;

    public CollageScaleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull CropViewHolder holder, int i) {
        if (cropSizePx == -1) {
            int itemViewWidth = ScreenUtil.dip2px(holder.itemView.getContext(), 70);
            cropSizePx = itemViewWidth;
        }

        final CROP crop = crops[i];
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        if (layoutParams != null) {
            // Sizes are truncated to int; with cropSizePx 210, C169 becomes 210 × 118 (0.5625 ×
            // 210 = 118.125).
            layoutParams.width = (int) (cropSizePx * crop.width);
            layoutParams.height = (int) (cropSizePx * crop.height);
            holder.image.setLayoutParams(layoutParams);
            holder.image.invalidate();
        }

        holder.image.setImageResource(crop.resId);
        if (selectedPosition == i) {
            holder.image.setColorFilter(context.getResources().getColor(R.color.collage_icon_highlight_color));
        } else {
            holder.image.setColorFilter(context.getResources().getColor(R.color.collage_icon_normal_color));
        }
    }

    @NonNull
    @Override
    public CropViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collage_canvas_view_item, viewGroup, false);
        return new CropViewHolder(view);
    }

    public CollageScaleAdapter setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
        return this;
    }

    @Override
    public int getItemCount() {
        return crops.length;
    }

    /**
     * Compares each preset's height/width with ratio within 0.01. The preset ratios (1, 1.25,
     * 0.5625, 1.78, 1.33, 0.75, 1.5, 0.67, 0.5, 2) lie further apart than that, so at most one
     * matches, e.g. 0.75 picks C43 (0.574575 / 0.76611). With no match it falls back to row 0
     * (C11). The old row is refreshed if the selection changed, and the returned index is used for
     * scrolling.
     */
    public int isFreeAndSetInitial(float ratio) {
        int oldPosition = selectedPosition;
        selectedPosition = -1;
        for (int i = 0; i < crops.length; i++) {
            if (Math.abs(crops[i].height / crops[i].width - ratio) < 0.01f) {
                selectedPosition = i;
                notifyItemChanged(i);
            }
        }
        if (selectedPosition == -1) {
            selectedPosition = 0;
            notifyItemChanged(0);
        }
        if (oldPosition >= 0 && oldPosition != selectedPosition) {
            notifyItemChanged(oldPosition);
        }
        return selectedPosition;
    }

    /**
     * width and height are fractions of cropSizePx used for the icon size, and their quotient
     * height/width is the ratio reported on a tap.
     */
    enum CROP {
        C11(R.drawable.collage_icon_canvas_11, 0.645f, 0.645f),
        C45(R.drawable.collage_icon_canvas_45, 0.696776f, 0.87097f),
        C169(R.drawable.collage_icon_canvas_169, 1.000f, 0.5625f),
        C916(R.drawable.collage_icon_canvas_916, 0.5625f, 1.000f),
        C34(R.drawable.collage_icon_canvas_34, 0.574575f, 0.7661f),
        C43(R.drawable.collage_icon_canvas_43, 0.76611f, 0.574575f),
        C23(R.drawable.collage_icon_canvas_23, 0.52687f, 0.7903f),
        C32(R.drawable.collage_icon_canvas_32, 0.7903f, 0.52687f),
        C21(R.drawable.collage_icon_canvas_21, 1.000f, 0.5f),
        C12(R.drawable.collage_icon_canvas_12, 0.5f, 1.000f),;

        private int resId;
        private float width;
        private float height;

        CROP(int resId, float width, float height) {
            this.resId = resId;
            this.width = width;
            this.height = height;
        }

    }

    /**
     * Receives the tapped preset's height divided by its width.
     */
    public interface CropListener {
        void onCropItem(float height_div_width);
    }
}
