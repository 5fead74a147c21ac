/*
 * Draws its image clipped to rounded corners. onDraw turns the current drawable into a bitmap,
 * getRoundBitmap masks it with a rounded rectangle inset by the padding, and the result is scaled
 * onto the view bounds. One Paint serves both the masking and the final draw, so its transfer mode
 * is cleared in between, and with no drawable the normal image view drawing runs.
 */
package com.miribex.doodle.view.bottomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A rounded-rectangle image view that clips image content to a rounded rect.
 */
public class RoundRectImageView extends androidx.appcompat.widget.AppCompatImageView {
    /** Corner radius in pixels. */
    private int cornerRadius = 20;

    /**
     * Reused on each draw; getRoundBitmap sets SRC_IN on it, and onDraw clears that with reset.
     */
    private Paint paint;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context cxt, AttributeSet attrs) {
        this(cxt, attrs, 0);
    }

    public RoundRectImageView(Context cxt, AttributeSet attrs, int def) {
        super(cxt, attrs, def);
        paint = new Paint();
    }

    /**
     * Clips the source bitmap to a rounded rectangle inside the view's padding.
     *
     * @param bitmap the source bitmap
     * @param pixels the corner radius in pixels
     * @return the clipped bitmap
     */
    private Bitmap getRoundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Padding is applied in bitmap pixels, so the mask inset follows the bitmap size rather
        // than the view size.
        Rect rect = new Rect(getPaddingLeft(),
                getPaddingTop(),
                bitmap.getWidth() - getPaddingRight(),
                bitmap.getHeight() - getPaddingBottom());

        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Transparent start, so everything outside the rounded rect stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps the bitmap's pixels only where the opaque white rounded rect was drawn; the
        // white itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            Bitmap bitmap;
            // A solid color becomes a view-sized bitmap filled with it.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                int color = ((ColorDrawable) drawable).getColor();
                bitmap.eraseColor(color);
            } else if (drawable instanceof BitmapDrawable) {
                // Bitmap drawables keep their own size and are scaled to the view in the final
                // draw.
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Other drawables (vector, shape, ...) are rendered into a view-sized bitmap.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                super.onDraw(new Canvas(bitmap));
            }

            Bitmap roundBitmap = getRoundBitmap(bitmap, cornerRadius);
            Rect src = new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight());
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            // Clears the SRC_IN mode left by getRoundBitmap; without this the final draw would
            // blend with what the canvas already holds.
            paint.reset();
            canvas.drawBitmap(roundBitmap, src, dst, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
