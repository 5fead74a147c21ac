package org.obvivex.instasticker.core;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A sticker on the canvas with its placement. The three matrices given when it is added are
 * combined once: the scale and the rotation (or flip) act about the sticker's centre, then the
 * translation moves it. Later moves, scales and rotations act on the combined matrix.
 */
public class StickerEntry {
    private final Sticker sticker;
    private final Matrix matrix = new Matrix();

    public StickerEntry(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        this.sticker = sticker;
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        matrix.setTranslate(-cx, -cy);
        if (scale != null) {
            matrix.postConcat(scale);
        }
        if (rotate != null) {
            matrix.postConcat(rotate);
        }
        matrix.postTranslate(cx, cy);
        if (translate != null) {
            matrix.postConcat(translate);
        }
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** The sticker as a free-collage face. */
    public StickerFace getFace() {
        return (StickerFace) sticker;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getCenter() {
        float[] c = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        matrix.mapPoints(c);
        return new PointF(c[0], c[1]);
    }

    public RectF getBounds() {
        RectF r = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        matrix.mapRect(r);
        return r;
    }

    /** True when the view point (x, y) falls on the sticker's (possibly rotated) rectangle. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    /** Scales by factor and turns by degrees about the sticker's centre. */
    public void scaleAndRotate(float factor, float degrees) {
        PointF c = getCenter();
        matrix.postScale(factor, factor, c.x, c.y);
        matrix.postRotate(degrees, c.x, c.y);
    }
}
