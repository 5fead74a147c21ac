/*
 * Animates the inherited pen panel between two heights as the tool area opens and closes. The
 * panel shrinks on onToolsOpened and grows on onToolsClosed. Both heights are read once in the
 * constructor from the panel's layout params. The expanded flag starts false, so the first
 * onToolsClosed expands and an onToolsOpened before it does nothing. Each animation starts from
 * the panel's current measured height and sets the flag as it begins.
 */
package com.miribex.doodle.view.bottomview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.ViewIds;

public class PensExpandableView extends PensView {
    private int collapsedHeight;
    private int expandedHeight;
    /**
     * Added directly to the collapsed height in pixels, with no density scaling.
     */
    private int expandDistance = 150;
    private boolean expanded;

    public PensExpandableView(Context context, float density, PenListener listener) {
        super(context, density, listener);
        initHeights();
    }

    /**
     * Collapse the panel
     */
    private void collapse() {
        if (contentView == null) {
            return;
        }
        // Starting from the measured height lets a collapse that interrupts an expansion continue
        // from the current size without jumping.
        int startHeight = contentView.getHeight();
        ValueAnimator collapseAnimator = ValueAnimator.ofInt(startHeight, collapsedHeight);
        collapseAnimator.setDuration(100); // Set the duration of the animation
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = val;
                contentView.setLayoutParams(layoutParams);
            }
        });

        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set when the animation starts, not when it ends, so an onToolsOpened arriving
                // mid-animation finds expanded false and starts no second collapse.
                expanded = false;
            }
        });
        collapseAnimator.start();
    }

    /**
     * Expand the panel
     */
    private void expand() {
        if (contentView == null) {
            return;
        }
        int startHeight = contentView.getHeight();
        int endHeight = expandedHeight;

        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // The same layout params object is changed in place, and requestLayout makes the
                // new height take effect.
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = height;
                contentView.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                expanded = true;
            }
        });
        animator.start();
    }

    /**
     * Initialize the heights of the panel
     */
    private void initHeights() {
        if (contentView == null) {
            // Used when PensView has not set contentView; if no penPanel exists, both heights stay
            // 0 and expand and collapse do nothing.
            contentView = findViewById(ViewIds.penPanel);
        }
        if (contentView == null) {
            return;
        }
        // The panel's parent must be a ConstraintLayout for this cast to succeed.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView
                .getLayoutParams();
        // Whatever the layout declares becomes the collapsed height; for example, 200 px gives an
        // expanded height of 350 px.
        collapsedHeight = layoutParams.height;
        expandedHeight = collapsedHeight + expandDistance;
    }

    @Override
    protected void onToolsOpened() {
        // The guard makes repeated open events while already collapsed start no animation.
        if (expanded) {
            collapse();
        }
    }

    @Override
    protected void onToolsClosed() {
        if (!expanded) {
            expand();
        }
    }
}
