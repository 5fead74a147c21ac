/*
 * Stand-in for the AVLoadingIndicatorView library's view (com.wang.avi), which no registry here
 * serves: shows its Indicator (a ring of fading dots unless set otherwise), redrawn each frame
 * while visible; show() and hide() make it visible or gone.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

public class AVLoadingIndicatorView extends View {

    private Indicator indicator = new BallSpinFadeLoaderIndicator();

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator == null) {
            return;
        }
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        indicator.draw(canvas);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
