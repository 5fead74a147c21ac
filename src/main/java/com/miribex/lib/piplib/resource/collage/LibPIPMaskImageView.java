/*
 * Draws a photo slot in three layers: the shadow bitmap stretched over the whole view, then the
 * parent's own drawing, then the border bitmap stretched on top. The setters only store a bitmap
 * or an alpha and invalidate, and onDraw reads that state, skipping any bitmap that is null or
 * already recycled.
 */
package com.miribex.lib.piplib.resource.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A PIP slot that also draws the template's shadow image under the photo (with adjustable
 * alpha) and its border image over it.
 */
public class LibPIPMaskImageView extends LibMaskImageViewTouch {
    private Bitmap borderImage;
    private Bitmap shadowImage;
    private final Paint shadowImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public LibPIPMaskImageView(Context context) {
        super(context);
    }

    public void setBorderImage(Bitmap border) {
        this.borderImage = border;
        invalidate();
    }

    public void setShadowImage(Bitmap shadow) {
        this.shadowImage = shadow;
        invalidate();
    }

    /**
     * The alpha goes only to the shadow paint, so the border paint keeps its default opacity.
     */
    public void setShadowAlpha(int alpha) {
        shadowImagePaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void resetMask() {
        // Both extra layers are dropped here without an invalidate, so they disappear on the next
        // redraw.
        super.resetMask();
        borderImage = null;
        shadowImage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect all = new Rect(0, 0, getWidth(), getHeight());
        if (shadowImage != null && !shadowImage.isRecycled()) {
            canvas.drawBitmap(shadowImage, null, all, shadowImagePaint);
        }
        // The order of these three draws sets the stacking, with the parent's photo between shadow
        // and border.
        super.onDraw(canvas);
        if (borderImage != null && !borderImage.isRecycled()) {
            canvas.drawBitmap(borderImage, null, all, borderPaint);
        }
    }
}
