/*
 * Stand-in for the AVLoadingIndicatorView library's animated drawable (com.wang.avi), which no
 * registry here serves: draws one frame of the animation for a given time.
 */
package com.wang.avi;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class Indicator extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator() {
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** Draws the frame for the given time in milliseconds. */
    protected abstract void draw(Canvas canvas, long timeMs);

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, android.os.SystemClock.uptimeMillis());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
