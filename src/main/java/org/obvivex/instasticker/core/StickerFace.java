/*
 * Makes a sized sticker into a photo with a frame. The reported width and height include the
 * margins, so StickerEntry's hit tests, corners and bounds cover the frame too. Drawing paints the
 * frame and shadow in the sticker's own space, then draws the photo offset by the left and top
 * margins.
 */
package org.obvivex.instasticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Sticker of the free collage: a photo framed by margins in borderColor, with an optional drop
 * shadow. Photos of the collage itself are "free puzzle" faces, tagged with the key of their
 * photo.
 */
public class StickerFace extends BaseSticker {
    public int borderColor = Color.WHITE;
    public float marginTop;
    public float marginBottom;
    public float marginLeft;
    public float marginRight;
    /**
     * The photo size recorded by setBitmap. A null bitmap leaves the last values in place.
     */
    public int width;
    public int height;
    /**
     * Marks the collage's own photos; StickerCanvasView.clearFreePuzzleStickers removes the
     * entries that have this set.
     */
    private final boolean freePuzzle;
    private final int keyIndex;
    private boolean showShadow;

    public StickerFace(boolean freePuzzle, int keyIndex) {
        super(0);
        this.freePuzzle = freePuzzle;
        this.keyIndex = keyIndex;
    }

    public boolean getIsFreePuzzleBitmap() {
        return freePuzzle;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setIsShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    @Override
    public int getWidth() {
        // Rounded to whole pixels: a 200 px photo with 10.5 px margins on each side gives 221.
        return Math.round(super.getWidth() + marginLeft + marginRight);
    }

    @Override
    public int getHeight() {
        return Math.round(super.getHeight() + marginTop + marginBottom);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, Paint paint) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        boolean framed = marginLeft + marginRight + marginTop + marginBottom > 0;
        if (framed || showShadow) {
            canvas.save();
            // The sticker matrix is applied to the canvas, so the frame rectangle can be given in
            // sticker coordinates and then scales and turns with the sticker.
            canvas.concat(matrix);
            RectF frame = new RectF(0, 0, getWidth(), getHeight());
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(framed ? borderColor : Color.TRANSPARENT);
            if (showShadow) {
                // The shadow blur equals the left margin, but is at least 4 before the matrix
                // applies, and the shadow is half-transparent black. Without a frame, the
                // rectangle is filled white under the photo to carry the shadow.
                framePaint.setShadowLayer(Math.max(4f, marginLeft), 0, 0, 0x80000000);
                if (!framed) {
                    framePaint.setColor(Color.WHITE);
                }
            }
            canvas.drawRect(frame, framePaint);
            canvas.restore();
        }
        Matrix m = new Matrix();
        // The margins shift the photo inside the frame before the sticker matrix places it.
        m.setTranslate(marginLeft, marginTop);
        m.postConcat(matrix);
        canvas.drawBitmap(bitmap, m, paint);
    }
}
