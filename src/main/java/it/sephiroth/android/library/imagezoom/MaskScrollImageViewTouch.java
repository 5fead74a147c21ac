/*
 * An ImageViewTouch that always uses matrix scaling. Each time the drawable changes, it rebuilds a
 * repeating BitmapShader from the drawable's bitmap and installs it on its paint. It also records
 * the view's size on every layout, can hold a separate mask bitmap, and applies pan offsets
 * directly as translations.
 */
package it.sephiroth.android.library.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class MaskScrollImageViewTouch extends ImageViewTouch {
    private Bitmap mask;
    private Shader maskShader;
    private Paint paint;
    private Bitmap sourceBitmap;

    private RectF viewRect = new RectF();

    private Shader createMaskShader(Bitmap bitmap) {

        if (bitmap == null) return null;
        // REPEAT on both axes tiles the bitmap beyond its edges instead of stretching its edge
        // pixels.
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public MaskScrollImageViewTouch(Context context) {
        super(context, null);
        init();
    }

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    public Bitmap getMask() {
        return mask;
    }


    public void setMask(Bitmap mask) {
        // Setting a new mask recycles the previous one unless it is already recycled. That bitmap
        // must not be drawn again afterwards, and this includes passing the current mask back in.
        if (this.mask != null && !this.mask.isRecycled()) {
            this.mask.recycle();
            this.mask = null;
        }

        this.mask = mask;
    }


    public void setMyMinScale(final float min) {
        super.setMinScale(min);

    }

    @Override
    protected void onDrawableChanged(Drawable bitmap) {

        if (bitmap == null) {
            // Clearing the drawable also removes the shader, so the paint never keeps a shader
            // built from the old bitmap.
            maskShader = null;
            paint.setShader(null);
            super.onDrawableChanged(bitmap);
            return;
        } else {
            // The cast requires a drawable that implements IBitmapDrawable. Any other non-null
            // drawable throws ClassCastException here.
            sourceBitmap = ((it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable) bitmap).getBitmap();
            maskShader = createMaskShader(sourceBitmap);
            paint.setShader(maskShader);
        }

        super.onDrawableChanged(bitmap);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored in the view's own coordinates. For example, left 10 and right 310 give a width of
        // 300.
        viewRect.set(0, 0, right - left, bottom - top);
    }




    @Override
    protected void panBy(double finalX, double finalY) {
        getBitmapRect();
        mScrollPoint.set((float) finalX, (float) finalY);
        // The offsets are applied exactly as given. This override does no clamping against the
        // bitmap bounds.
        postTranslate(mScrollPoint.x, mScrollPoint.y);
    }

}
