/*
 * Shows a list of DoodleColor swatches on top of SelectableAdapter, which owns the item list and
 * the selected position. Each row is inflated from the color item layout. Clicking a swatch calls
 * setSelectedPosition with the row's layout position. The base class then rebinds the old and new
 * rows, and each rebind reaches updateSelection to show or hide that row's check mark.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.doodle.doodleitem.color.DoodleColor;
import com.miribex.doodle.view.bottomview.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import res.LayoutIds;
import res.ViewIds;

/**
 * 颜色列表
 */
public class ColorAdapter extends SelectableAdapter {
    public ColorAdapter(List items) {
        // Copies the caller's list, so later changes to it do not alter the rows shown here; a
        // null list throws at this point.
        super(new ArrayList(items));
    }

    @Override
    protected void updateSelection(View view, boolean isSelected) {
        ImageView checkMark = (ImageView) view.findViewById(ViewIds.selectedMark);
        if (isSelected) {
            checkMark.setVisibility(View.VISIBLE);
        } else {
            checkMark.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, Object item) {
        bindColor(holder, (DoodleColor) item);
    }

    /**
     * Returns early for holders of another type and for null items, which the base class passes
     * for positions past the list.
     */
    protected void bindColor(RecyclerView.ViewHolder holder, DoodleColor item) {
        if (holder instanceof ColorViewHolder) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            if (item == null) {
                return;
            }

            // Only COLOR entries set a background; for any other type the view is left as it was.
            if (item.getType() == DoodleColor.Type.COLOR) {
                colorViewHolder.colorView.setBackgroundColor(item.getColor());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout for the type
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.colorItem, parent, false);
        return new ColorViewHolder(v);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {
        RoundRectImageView colorView;
        ImageView checkMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (RoundRectImageView) itemView.findViewById(ViewIds.itemIcon);
            checkMark = (ImageView) itemView.findViewById(ViewIds.selectedMark);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition can be -1 while a layout is pending, and
                    // setSelectedPosition ignores such out-of-range values.
                    setSelectedPosition(getLayoutPosition());
                }
            });
        }
    }
}
