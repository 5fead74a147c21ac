/*
 * Draws one photo slot of a collage. onDraw optionally rotates the canvas about the slot centre,
 * paints a shadow under the clip path, and clips to that path. It then draws the zoomable image,
 * through a DST_IN layer when a mask bitmap is set, and outlines the slot when it is selected and
 * frames are shown. updatePath, run by setRadius, derives the clip path drawPath from the template
 * path, so setPath and setIsCanCorner take effect only after one of those calls. getOutputBitmap
 * repeats the same drawing at another size without the outline.
 */
package com.miribex.lib.piplib.resource.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.MaskScrollImageViewTouch;

/**
 * One photo slot of the PIP editor: a zoom/pan image view clipped to a template path (with
 * rounded corners when the slot allows it), optionally cut by a mask bitmap, rotated, and drawn
 * with a shadow. Taps report the slot index to onSelectListener; long presses to the custom
 * long-click listener.
 */
public class LibMaskImageViewTouch extends MaskScrollImageViewTouch {

    public interface OnSelectListener {
        void onReselect(int index);

        void onSelect(int index);
    }

    public interface CustomLongClickListener {
        void onLongClick(int index);
    }

    /**
     * A public field that callers set directly. While it is null, taps do nothing.
     */
    public OnSelectListener onSelectListener;
    private CustomLongClickListener customLongClickListener;
    private int index;
    /**
     * Doubles as the selected state. A tap sets it, but the outline shows only when isShowFrame is
     * also true.
     */
    private boolean drowRectangle = false;
    private boolean longclickEnable = true;
    private boolean isCanCorner = false;
    private boolean isShowFrame = false;
    private boolean isUsingShadow = false;
    /**
     * Half-transparent black: the alpha byte is 0x80.
     */
    private int shadowColor = 0x80000000;
    private int changePadding = 10;
    private int radius = 0;
    private int rotationDegree = 0;
    /**
     * Any value of 0 or less means the base class's own zoom limit is used.
     */
    private float maxZoom = -1f;
    private Path path;
    private Path drawPath;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LibMaskImageViewTouch(Context context) {
        super(context);
        // DST_IN keeps the already-drawn image only where the mask is opaque, scaled by the mask's
        // alpha. Where the mask's alpha is 0, the image is erased.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(0xFFFFC107);
        setDoubleTapEnabled(false);
        setSingleTapListener(new OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (onSelectListener == null) {
                    return;
                }
                // Read before onSelect and setDrowRectangle so that a tap on an already selected
                // slot also reports onReselect. The first tap gives onSelect; the second gives
                // onSelect then onReselect. Nothing here clears the state again; callers do that
                // with setDrowRectangle(false).
                boolean wasSelected = drowRectangle;
                onSelectListener.onSelect(index);
                setDrowRectangle(true);
                if (wasSelected) {
                    onSelectListener.onReselect(index);
                }
            }
        });
    }

    @Override
    protected GestureDetector.OnGestureListener getGestureListener() {
        // Only the long press is overridden; every other gesture keeps the base listener's
        // behaviour.
        return new GestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // longclickEnable false silences long presses without removing the listener.
                if (longclickEnable && customLongClickListener != null) {
                    customLongClickListener.onLongClick(index);
                }
            }
        };
    }

    /** maxZoom is how far the user may zoom in, as a multiple of the fitted size. */
    public void setImageBitmap(Bitmap bitmap, boolean fitToScreen, Matrix matrix, float maxZoom) {
        setFitToScreen(fitToScreen);
        // Stored before the super call, so the limit is already in place while the base class sets
        // up the new bitmap.
        this.maxZoom = maxZoom;
        // Passing -1 leaves both zoom limits to the base class's own computation, and
        // computeMaxZoom below supplies the upper one.
        super.setImageBitmap(bitmap, matrix, -1f, -1f);
    }

    @Override
    protected float computeMaxZoom() {
        return maxZoom > 0 ? maxZoom : super.computeMaxZoom();
    }

    /** The slot sits at a margin inside the PIP canvas; its image is placed in its own bounds. */
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        // Only the size is passed on; the offset is dropped. A viewport of 20, 30, 220, 330
        // becomes 0, 0, 200, 300.
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    public void setImageBitmap(Bitmap bitmap, boolean fitToScreen) {
        setImageBitmap(bitmap, fitToScreen, null, -1f);
    }

    /** Sets a new bitmap keeping the user's zoom and pan. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        // mSuppMatrix holds the user's zoom and pan. It is copied first so the new bitmap gets the
        // same transform even if the base class resets its own matrix while setting the bitmap.
        Matrix keep = new Matrix(mSuppMatrix);
        super.setImageBitmap(bitmap, keep, -1f, -1f);
    }

    public void setFitToScreen(boolean fit) {
        setDisplayType(fit ? DisplayType.FIT_TO_SCREEN : DisplayType.NONE);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCustomeLongClickListener(CustomLongClickListener listener) {
        this.customLongClickListener = listener;
    }

    public Boolean getDrowRectangle() {
        return drowRectangle;
    }

    public void setDrowRectangle(boolean drow) {
        this.drowRectangle = drow;
        invalidate();
    }

    public void setlongclickEnable(Boolean enable) {
        this.longclickEnable = enable;
    }

    public void resetMask() {
        setMask(null);
    }

    public void setIsCanCorner(boolean canCorner) {
        this.isCanCorner = canCorner;
    }

    public void setIsShowFrame(boolean showFrame) {
        this.isShowFrame = showFrame;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /** Rebuilds the clip path from the template path, rounding its corners by radius. */
    public void updatePath() {
        if (path == null) {
            drawPath = null;
        } else if (isCanCorner && radius > 0) {
            // CornerPathEffect rounds each corner by radius, and getFillPath turns the result into
            // a plain path. That matters because clipPath does not apply path effects, so the
            // rounding has to be built into the path itself.
            Paint round = new Paint();
            round.setStyle(Paint.Style.FILL);
            round.setPathEffect(new CornerPathEffect(radius));
            drawPath = new Path();
            round.getFillPath(path, drawPath);
        } else {
            // A copy, so later edits to the template path do not change the clip.
            drawPath = new Path(path);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updatePath();
    }

    public void updateRadius(int radius) {
        // setRadius does not redraw by itself; this also invalidates.
        setRadius(radius);
        invalidate();
    }

    public void release() {
        setImageBitmap(null);
        setMask(null);
    }

    public void setRotationDegree(int degree) {
        this.rotationDegree = degree;
    }

    public void setIsUsingShadow(boolean using) {
        this.isUsingShadow = using;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    /** Shadow spread in pixels. */
    public void setChangePadding(int padding) {
        this.changePadding = padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paired with the final restore, which undoes the rotation and the clip before the next
        // draw.
        canvas.save();
        if (rotationDegree != 0) {
            canvas.rotate(rotationDegree, getWidth() / 2f, getHeight() / 2f);
        }
        // The shadow is drawn before clipping, so the blur outside the path stays visible. Its
        // blur radius is changePadding. The filled shape inside the path is then covered by the
        // image.
        if (isUsingShadow && drawPath != null && changePadding > 0) {
            shadowPaint.setColor(shadowColor);
            shadowPaint.setShadowLayer(changePadding, 0, 0, shadowColor);
            canvas.drawPath(drawPath, shadowPaint);
        }
        if (drawPath != null) {
            canvas.clipPath(drawPath);
        }
        Bitmap mask = getMask();
        if (mask != null && !mask.isRecycled()) {
            // The layer isolates the image, so DST_IN cuts only the image and not what lies
            // beneath the view.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.onDraw(canvas);
            // The mask is stretched to the full view bounds, whatever its own size.
            canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
            canvas.restoreToCount(layer);
        } else {
            super.onDraw(canvas);
        }
        if (drowRectangle && isShowFrame) {
            // The 2 px inset is half of the 4 px stroke, so the outline stays inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, framePaint);
        }
        canvas.restore();
    }

    /** Renders this slot as it shows on screen, scaled to width x height. */
    public Bitmap getOutputBitmap(int width, int height) {
        // Returns null before layout has given the view a size, or for a non-positive target size.
        if (getWidth() <= 0 || getHeight() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        boolean highlighted = drowRectangle;
        // The outline is hidden during the render and then restored to what it was.
        drowRectangle = false;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A 400×300 view rendered at 800×600 scales by 2 on both axes.
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        // draw() runs the full view drawing, including the rotation, clip and mask in onDraw.
        draw(canvas);
        drowRectangle = highlighted;
        return out;
    }
}
