package org.obvivex.instasticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A picture laid on the sticker canvas. Its content spans 0..getWidth() x 0..getHeight() in its
 * own coordinates; the canvas places it with a matrix kept in its StickerEntry.
 */
public class Sticker {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Draws the content through matrix. A missing or recycled bitmap draws nothing.
     */
    public void draw(Canvas canvas, Matrix matrix, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
