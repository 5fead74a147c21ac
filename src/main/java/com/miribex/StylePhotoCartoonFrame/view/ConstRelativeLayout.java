/*
 * A RelativeLayout that lays out its children again at its current bounds whenever a layout is
 * requested, and that pins its own height to the first non-zero height it gets.
 * invalidateLayoutTree keeps a view and its ancestors out of the next layout pass.
 */
package com.miribex.StylePhotoCartoonFrame.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ConstRelativeLayout extends RelativeLayout {


    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view, normally the UI thread.
     */
    private Handler handler = new Handler();

    public ConstRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Zero means not yet captured; a first size change with height 0 leaves it at 0, so a later
     * one is captured instead.
     */
    private int fixedHeight = 0;

    private final Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            // Uses the current width and height as EXACTLY specs, so the children are laid out
            // again while this view keeps its size.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();

        // super.requestLayout runs first, then relayoutTask is queued; each call queues another
        // run.
        post(relayoutTask);
    }

    public void invalidateLayoutTree(View objView) {
        try {
            if (this.indexOfChild(objView) != -1) {
                // cleanupLayoutState is applied to the given view only when it is a direct child,
                // but to every View ancestor.
                this.cleanupLayoutState(objView);
            }
            ViewParent objParent = objView.getParent();
            // Non-View parents are skipped but still walked through, and the loop ends at the
            // root, whose parent is null.
            while (objParent != null) {
                if (objParent instanceof View) {
                    this.cleanupLayoutState((View) objParent);
                }
                objParent = objParent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Other names of invalidateLayoutTree, used by the square editors. */
    public void clearLayoutState(View objView) {
        invalidateLayoutTree(objView);
    }

    public void cleanLayoutState(View objView) {
        invalidateLayoutTree(objView);
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        // Keep the height of the first layout for all later ones
        if (fixedHeight == 0)
            fixedHeight = h;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Built as FrameLayout params from the new width and the captured height, and
                // posted so it runs after the current size change.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, fixedHeight);
                setLayoutParams(lp);
            }
        });
    }


}
