/*
 * Stacks an optional title above a CollageViewFiltersBar and turns the bar's callbacks into calls
 * on one listener. A filter or restore event sets the current resource and its position. A mix
 * change edits that current resource and sends it again, so the listener always gets the whole
 * choice. Every report goes through report(), while confirm only closes the panel. dispose drops
 * the listener, so later bar events are ignored.
 */
package com.bramerel.suit.square.widget.filterbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.suit.collage.widget.filters.AdjustableFilterRes;
import com.bramerel.suit.collage.widget.filters.CollageViewFiltersBar;
import com.bramerel.suit.collage.widget.filters.FilterAdapter;
import com.galmerix.photocartoonframe.R;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

/**
 * The editors' filter panel: a title over the grouped filter bar. The chosen filter (with its
 * position, its position in its group and the group name) goes to the listener; "none" reports a
 * no-filter resource at position -1, a strength change reports the chosen filter again with the
 * new mix, and OK closes.
 */
public class SquareUILidowFilterView extends LinearLayout {

    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterClick(WBRes res, int position, int positionInGroup, String groupName);

        void onFilterClose();
    }

    private final TextView title;
    private final CollageViewFiltersBar filtersBar;
    private OnSquareUiFilterToolBarViewListener listener;
    /**
     * The resource last chosen or restored. It is null until the first choice, and mix changes
     * made before then are ignored.
     */
    private AdjustableFilterRes current;
    /**
     * -1 means no filter from the list, both at the start and after restoring; report() then sends
     * -1 for both positions and an empty group name.
     */
    private int currentPos = -1;

    public SquareUILidowFilterView(Context context, int curPos) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setText(R.string.filters_filter);
        title.setTextColor(getResources().getColor(R.color.filters_text));
        title.setBackgroundColor(getResources().getColor(R.color.editor_menu_background));
        title.setVisibility(View.GONE);
        addView(title);
        filtersBar = new CollageViewFiltersBar(context);
        addView(filtersBar);
        // The bar is told which position to mark as selected, taken from the constructor argument.
        filtersBar.setFilterSelectedPos(curPos);
        filtersBar.setOnFilterChangeListener(new FilterAdapter.OnFilterChangeListener() {
            @Override
            public void onRestoreOrigin() {
                // A fresh no-filter resource is built on each restore, so a later mix change edits
                // it and not the filter chosen earlier.
                current = new AdjustableFilterRes();
                current.setContext(getContext());
                current.setName("Original");
                current.setFilterType(GPUFilterType.NOFILTER);
                currentPos = -1;
                report();
            }

            @Override
            public void onFilterChanged(AdjustableFilterRes res, int pos) {
                current = res;
                currentPos = pos;
                report();
            }

            @Override
            public void onFilterConfirmClick() {
                if (listener != null) {
                    listener.onFilterClose();
                }
            }

            @Override
            public void onMixValueChanged(int val) {
                if (current != null) {
                    // The mix is written into the current resource itself, so the listener
                    // receives the same object carrying the new strength.
                    current.setMix(val);
                    report();
                }
            }
        });
    }

    private void report() {
        if (listener == null) {
            return;
        }
        // Group lookups run only for a real position; for example, position 7 is sent with the
        // bar's in-group index and group name for position 7.
        if (currentPos < 0) {
            listener.onFilterClick(current, -1, -1, "");
        } else {
            listener.onFilterClick(current, currentPos, filtersBar.getIndexOfGroup(currentPos),
                    filtersBar.getFilterGroupName(currentPos));
        }
    }

    public void setTitleVisiblie(int visibility) {
        title.setVisibility(visibility);
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
    }
}
