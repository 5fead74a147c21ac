package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager for lists whose data changes while they lay out: RecyclerView's
 * "inconsistency detected" IndexOutOfBoundsException drops that layout pass instead of the app.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // list changed under the layout pass; the next pass lays it out
        }
    }
}
