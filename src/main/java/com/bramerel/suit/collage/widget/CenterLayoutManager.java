package com.bramerel.suit.collage.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list layout that centres the item it scrolls to, taking the last and the new position as
 * the template list does; only the new one drives the scroll.
 */
public class CenterLayoutManager extends org.obvivex.systext.view.CenterLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int last, int target) {
        smoothScrollToPosition(recyclerView, state, target);
    }
}
