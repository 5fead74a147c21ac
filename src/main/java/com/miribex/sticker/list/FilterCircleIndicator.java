/*
 * Draws count dots centred in the view, with the dot at index current in white and the rest in
 * grey. setViewPager sets the count and the starting index, then registers a page listener that
 * keeps current equal to the page position modulo count, so a pager with more pages than dots
 * still maps each page onto a dot.
 */
package com.miribex.sticker.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under the store's banner pager, one per banner, the current one filled.
 */
public class FilterCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public FilterCircleIndicator(Context context) {
        super(context);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        // The count > 0 guard avoids a modulo by zero, and with no dots current stays 0.
        current = count > 0 ? viewPager.getCurrentItem() % count : 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (FilterCircleIndicator.this.count > 0) {
                    // For example, position 7 with 3 dots selects dot 1.
                    current = position % FilterCircleIndicator.this.count;
                    invalidate();
                }
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height and the centres are 4 radii apart, so each gap
        // equals one dot width. With height 16 and 3 dots, radius 4 and step 16 give centres
        // spread over 32 px, so x starts at (width - 32) / 2.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
