/*
 * A LinearLayoutManager whose smoothScrollToPosition uses TemplateCenterLayoutManager's
 * CenterSmoothScroller rather than the default scroller.
 */
package org.obvivex.systext.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.template.TemplateCenterLayoutManager;

/**
 * List layout whose smooth scrolls end with the target item in the middle of the list.
 */
public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on each call, with the RecyclerView's context.
        TemplateCenterLayoutManager.CenterSmoothScroller scroller =
                new TemplateCenterLayoutManager.CenterSmoothScroller(recyclerView.getContext());
        // The target must be set before startSmoothScroll, which starts the scroll at once.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
