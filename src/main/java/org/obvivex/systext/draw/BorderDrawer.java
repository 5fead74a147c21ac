package org.obvivex.systext.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The outline ("side traces") of a text sticker: the glyphs stroked in their own colour and width
 * under the text. The style panel's colour index, opacity (0–100) and size (0–100) are kept for
 * showing the panel again.
 */
public class BorderDrawer extends TextStyleDrawer {
    private boolean showSideTraces;
    private float width = 0.000001f;
    private int borderSize;
    private int borderColorIndex = -1;
    private int borderOpacity = 100;

    public BorderDrawer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean isShowSideTraces() {
        return showSideTraces;
    }

    public void setShowSideTraces(boolean show) {
        this.showSideTraces = show;
    }

    public float getWidth() {
        return width;
    }

    /** width in pixels, size as the panel's slider position. */
    public void setWidth(float width, int size) {
        this.width = width;
        this.borderSize = size;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public int getBorderColorIndex() {
        return borderColorIndex;
    }

    public void setBorderColorIndex(int index) {
        this.borderColorIndex = index;
    }

    public int getBorderOpacity() {
        return borderOpacity;
    }

    public void setBorderOpacity(int opacity) {
        this.borderOpacity = opacity;
    }

    void set(BorderDrawer other) {
        super.set(other);
        showSideTraces = other.showSideTraces;
        width = other.width;
        borderSize = other.borderSize;
        borderColorIndex = other.borderColorIndex;
        borderOpacity = other.borderOpacity;
    }

    public void draw(Canvas canvas, char[] chars, float[] xs, float[] ys) {
        if (!showSideTraces) {
            return;
        }
        paint.setColor(paintColor());
        paint.setStrokeWidth(width * 2);
        drawGlyphs(canvas, chars, xs, ys, 0, 0);
    }
}
