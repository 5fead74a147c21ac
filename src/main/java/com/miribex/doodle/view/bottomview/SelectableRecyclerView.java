package com.miribex.doodle.view.bottomview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

/**
 * A RecyclerView with spacing item decoration and layout helpers.
 */
public class SelectableRecyclerView extends RecyclerView {

    private final int spacing;

    private int selectedPosition = -1;

    public SelectableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SelectableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.spacing = DensityUtil.getScreenWidth(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Sets the orientation of the layout manager, creating a LinearLayoutManager if none is set.
     *
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL
     */
    public void setOrientation(int orientation) {
        // An existing layout manager must be a LinearLayoutManager. It is kept, and only its
        // orientation changes.
        LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
        if (layout == null) {
            layout = new LinearLayoutManager(getContext()) {
                @Override
                public void onLayoutChildren(Recycler recycler, State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception ignored) {
                    }
                }
            };
            setLayoutManager(layout);
        }
        layout.setOrientation(orientation);
    }

    /**
     * Sets the view's layout size.
     *
     * @param width the desired width
     * @param height the desired height
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Existing params are edited in place and no layout is requested here. setLayoutParams in
        // the else branch requests one itself.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }

    /**
     * Adds vertical/horizontal spacing with middle spacing.
     *
     * @param vertical vertical spacing
     * @param middle horizontal spacing, split on both sides of each item
     */
    public void setSpace(int vertical, int middle) {
        // Example: middle 20 gives 10 on each side of every item plus 10 extra at the edges, so
        // there are 20 between items and 20 at both ends. Odd values lose 1 to integer division.
        // Each call adds another decoration, and RecyclerView sums their offsets.
        addItemDecoration(new SpacingDecoration(vertical, middle / 2, middle / 2));
    }

    /**
     * Adds vertical/horizontal spacing with half-sized padding.
     *
     * @param vertical vertical spacing
     * @param middle outer horizontal spacing of the first and last items
     * @param end horizontal spacing between items
     */
    public void setSpace(int vertical, int middle, int end) {
        // Example: middle 30 and end 20 give 10 per side and an edge offset of 20, so there are 20
        // between items and 30 at both ends.
        addItemDecoration(new SpacingDecoration(vertical, middle - end / 2, end / 2));
    }

    /**
     * Spacing decoration with vertical, edge, and horizontal offsets.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        /** Vertical spacing between items. */
        private final int verticalOffset;
        /** Extra horizontal spacing for edge items. */
        private final int edgeOffset;
        /** Horizontal offset on each side of every item. */
        private final int horizontalOffset;

        SpacingDecoration(int vertical, int middle, int horizontal) {
            this.verticalOffset = vertical;
            this.edgeOffset = middle;
            this.horizontalOffset = horizontal;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The vertical offset goes on both top and bottom, so adjacent rows are 2 *
            // verticalOffset apart.
            outRect.top = outRect.bottom = verticalOffset;
            outRect.left = outRect.right = horizontalOffset;
            // Edge offsets go on left and right only, which fits a horizontal list. A view being
            // removed may report NO_POSITION and then gets no edge offset.
            int index = parent.getChildAdapterPosition(view);
            if (index == 0) {
                outRect.left += edgeOffset;
            }
            if (index == state.getItemCount() - 1) {
                outRect.right += edgeOffset;
            }
        }
    }
}
