/*
 * Draws each item as a 36 dp rounded swatch inside a frame padded by 3 dp on every side. The
 * selected frame gets a white rounded background, which shows only in that 3 dp margin as a ring
 * around the swatch. A tap looks up the holder's current adapter position, moves the selection
 * there and then tells the listener. Subclasses decide only which drawable a swatch shows.
 */
package org.obvivex.systext.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.doodle.view.bottomview.RoundRectImageView;

import java.util.List;

/**
 * A row of colour swatches with one selected item, framed in white. SolidColorAdapter and
 * GradientColorAdapter say what a swatch shows and what a tap hands on.
 */
abstract class ColorSwatchAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told which item was tapped. */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    protected final List<T> items;
    private OnItemClickListener<T> listener;
    /**
     * Starts with nothing selected; only setSelectedPosition changes it, and it keeps the value
     * inside 0..getItemCount()-1 or NO_POSITION.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    ColorSwatchAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract Drawable swatch(T item);

    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /** -1 (or any position outside the list) selects nothing. */
    public void setSelectedPosition(int position) {
        // Both the old and the new row are rebound so their rings update. Example: with 20 items
        // and 2 selected, passing 5 refreshes rows 2 and 5; passing 99 clears the selection and
        // refreshes only row 2.
        int old = selectedPosition;
        selectedPosition = position >= 0 && position < getItemCount() ? position : RecyclerView.NO_POSITION;
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a density of 2 the swatch is 72 px and the padding 6 px, so each frame is 84 px
        // square.
        float density = parent.getResources().getDisplayMetrics().density;
        int size = Math.round(36 * density);
        int pad = Math.round(3 * density);
        FrameLayout frame = new FrameLayout(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size + pad * 2, size + pad * 2);
        frame.setLayoutParams(lp);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(new RoundRectImageView(parent.getContext()), new FrameLayout.LayoutParams(size, size));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the frame.
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // The image is the frame's only child, added in onCreateViewHolder.
        RoundRectImageView image = (RoundRectImageView) frame.getChildAt(0);
        image.setImageDrawable(swatch(items.get(position)));
        boolean selected = position == selectedPosition;
        // A transparent ring for unselected rows clears the white left over from a recycled row
        // that was selected.
        GradientDrawable ring = new GradientDrawable();
        ring.setCornerRadius(8 * frame.getResources().getDisplayMetrics().density);
        ring.setColor(selected ? Color.WHITE : Color.TRANSPARENT);
        frame.setBackground(ring);
        frame.setSelected(selected);
        frame.setOnClickListener(v -> {
            // The position is read at tap time because the bound position can be stale after items
            // move; NO_POSITION means the holder is being removed, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection moves before the listener runs, so a listener that reads the selection
            // sees the new one.
            setSelectedPosition(pos);
            if (listener != null) {
                listener.onItemClick(items.get(pos), pos);
            }
        });
    }
}
