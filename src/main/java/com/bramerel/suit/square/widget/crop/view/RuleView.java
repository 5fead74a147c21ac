package com.bramerel.suit.square.widget.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmerix.photocartoonframe.R;

/**
 * The crop screen's angle ruler, the content of a MyHorizontalScrollView. Its value runs from 0
 * to 18 (9 is the centre) and is the one under the middle of the scroll view: scrolling the ruler
 * reports the new value, setDefaultScaleValue scrolls it to a value. A long tick marks each whole
 * value, a short one each fifth.
 */
public class RuleView extends View {

    public interface RuleScaleListener {
        void onRuleScaleChanged(float scale);
    }

    private static final int MAX_VALUE = 18;
    private static final int TICKS_PER_VALUE = 5;

    private final float unitWidth;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MyHorizontalScrollView scrollView;
    private RuleScaleListener listener;
    private int lastScrollX = -1;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        unitWidth = 40 * density;
        tickPaint.setColor(getResources().getColor(R.color.cut_rule_tick));
        tickPaint.setStrokeWidth(density);
    }

    public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
        requestLayout();
    }

    public void setOnRuleScaleListener(RuleScaleListener listener) {
        this.listener = listener;
    }

    /** Called with the scroll view's offsets; reports the value now under its middle. */
    public void setScrollerChanged(int l, int t, int oldl, int oldt) {
        invalidate();
        if (l == lastScrollX) {
            return;
        }
        lastScrollX = l;
        if (listener != null) {
            listener.onRuleScaleChanged(Math.max(0, Math.min(MAX_VALUE, l / unitWidth)));
        }
    }

    /** Scrolls the ruler to the value without reporting it. */
    public void setDefaultScaleValue(float value) {
        lastScrollX = Math.round(value * unitWidth);
        if (scrollView != null) {
            final int x = lastScrollX;
            scrollView.scrollTo(x, 0);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(x, 0);
                }
            });
        }
        invalidate();
    }

    private int viewportWidth() {
        if (scrollView != null && scrollView.getWidth() > 0) {
            return scrollView.getWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(MAX_VALUE * unitWidth) + viewportWidth();
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = viewportWidth() / 2f;
        float height = getHeight();
        for (int i = 0; i <= MAX_VALUE * TICKS_PER_VALUE; i++) {
            float x = start + i * unitWidth / TICKS_PER_VALUE;
            float length = i % TICKS_PER_VALUE == 0 ? height / 2 : height / 4;
            canvas.drawLine(x, height - length, x, height, tickPaint);
        }
        float middle = (scrollView != null ? scrollView.getScrollX() : 0) + start;
        canvas.drawLine(middle, 0, middle, height, tickPaint);
    }
}
