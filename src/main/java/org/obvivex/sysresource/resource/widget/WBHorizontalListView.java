/*
 * Lays out all of the adapter's items side by side in a LinearLayout inside a
 * HorizontalScrollView. setAdapter attaches a DataSetObserver, and each change or invalidation
 * re-runs fill. fill asks the adapter for each position's view, passing the current child at that
 * position as convertView. It swaps in any different view that comes back and drops children past
 * the new count. Each filled view gets a click listener that forwards its position to the
 * OnItemClickListener.
 */
package org.obvivex.sysresource.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal row of the adapter's item views that scrolls sideways. A tap on an item reaches
 * the AdapterView.OnItemClickListener with the item's position (the parent argument is null).
 */
public class WBHorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * A single observer instance, so the same object can be unregistered when the adapter is
     * replaced.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content's width, so it can grow wider than this view and scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old adapter stops its later changes from refilling the row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter the count is 0, so fill removes every child.
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Scrolls so that the given x offset is at the left edge. */
    public void scrollToX(int x) {
        smoothScrollTo(x, 0);
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            // The existing child at i is offered for reuse; when the adapter returns a different
            // view, that view takes the old one's slot so order matches positions.
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
            // The loop index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Trims leftovers after a shrink, e.g. 5 children with a count of 3 removes the last two.
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
