/*
 * A grid layout manager whose smooth scrolls end with the target item centered in the list rather
 * than merely made visible. The four-argument overload also records both positions in static
 * fields shared by every instance.
 */
package com.bramerel.suit.collage.template;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TemplateCenterLayoutManager extends GridLayoutManager {
    static int lastPosition = 0;
    static int targetPosition = 0;

    public TemplateCenterLayoutManager(Context context, int spanCount, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns the distance from the view's center to the box's center and ignores
         * snapPreference. A box of 0..1000 and a view at 100..300 give 500 - 200 = 300, which
         * moves the view 300 pixels toward the end.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int last, int target) {
        lastPosition = last;
        targetPosition = target;
        smoothScrollToPosition(recyclerView, state, target);
    }
}
