/* Stand-in for the AVLoadingIndicatorView library's ring of fading dots (see Indicator). */
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.wang.avi.Indicator;

/**
 * Dots only fade, timed from the clock; the library's dots also shrink and regrow.
 */
public class BallSpinFadeLoaderIndicator extends Indicator {

    private static final int DOTS = 8;
    private static final long TURN_MS = 1000;

    @Override
    protected void draw(Canvas canvas, long timeMs) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float dot = radius / 5f;
        int lead = (int) ((timeMs % TURN_MS) * DOTS / TURN_MS);
        int alpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            int age = (lead - i + DOTS) % DOTS;
            paint.setAlpha(alpha * (DOTS - age) / DOTS);
            canvas.drawCircle(b.exactCenterX() + (float) ((radius - dot) * Math.cos(angle)),
                    b.exactCenterY() + (float) ((radius - dot) * Math.sin(angle)), dot, paint);
        }
        paint.setAlpha(alpha);
    }
}
