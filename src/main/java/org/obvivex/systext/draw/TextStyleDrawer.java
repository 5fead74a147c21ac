package org.obvivex.systext.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Common part of the outline and shadow drawers: a paint that follows the text's typeface, size,
 * bold and italic, and draws the glyphs at the positions DrawTextHandler hands over.
 */
abstract class TextStyleDrawer {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    protected int color = 0xFF000000;
    protected int alpha = 255;

    public void setTextBold(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    public void setTextItalic(float skewX) {
        paint.setTextSkewX(skewX);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTextTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Alpha from 0 to 255, applied over the colour's own. */
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /** Takes over other's paint, colour and alpha. */
    void set(TextStyleDrawer other) {
        paint.set(other.paint);
        color = other.color;
        alpha = other.alpha;
    }

    protected int paintColor() {
        return (color & 0x00FFFFFF) | ((Math.round(((color >>> 24) * alpha) / 255f)) << 24);
    }

    protected void drawGlyphs(Canvas canvas, char[] chars, float[] xs, float[] ys, float dx, float dy) {
        for (int i = 0; i < chars.length; i++) {
            canvas.drawText(chars, i, 1, xs[i] + dx, ys[i] + dy, paint);
        }
    }
}
