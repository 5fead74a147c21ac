package org.obvivex.systext.draw;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The drop shadow of a text sticker: the glyphs (thickened by the outline width) drawn in the
 * shadow colour, moved away from the text in the chosen direction and blurred. Angle and blur are
 * the panel's 0–100 slider positions: the angle turns the offset by 3.6 degrees a step from the
 * lower right, the blur softens up to a quarter of the text size.
 */
public class ShadowDrawer extends TextStyleDrawer {
    private final float distance;
    private boolean showShadow;
    private float size;
    private int shadowAngle;
    private int shadowBlur;
    private int shadowColorIndex = -1;
    private int shadowOpacity = 100;

    public ShadowDrawer(int dx, int dy) {
        distance = (float) Math.hypot(dx, dy);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean show) {
        this.showShadow = show;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(int angle) {
        this.shadowAngle = angle;
    }

    public int getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(int blur) {
        this.shadowBlur = blur;
    }

    public int getShadowColorIndex() {
        return shadowColorIndex;
    }

    public void setShadowColorIndex(int index) {
        this.shadowColorIndex = index;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int opacity) {
        this.shadowOpacity = opacity;
    }

    void set(ShadowDrawer other) {
        super.set(other);
        showShadow = other.showShadow;
        size = other.size;
        shadowAngle = other.shadowAngle;
        shadowBlur = other.shadowBlur;
        shadowColorIndex = other.shadowColorIndex;
        shadowOpacity = other.shadowOpacity;
    }

    public void draw(Canvas canvas, char[] chars, float[] xs, float[] ys) {
        if (!showShadow) {
            return;
        }
        paint.setColor(paintColor());
        paint.setStrokeWidth(size * 2);
        float radius = shadowBlur / 100f * paint.getTextSize() / 4f;
        paint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null);
        double a = Math.toRadians(45 + shadowAngle * 3.6);
        float d = Math.max(distance, paint.getTextSize() / 12f);
        drawGlyphs(canvas, chars, xs, ys, (float) (d * Math.cos(a)), (float) (d * Math.sin(a)));
    }
}
