package com.bramerel.suit.square.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.suit.collage.widget.sticker.CollageTextStickerView;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.syssnap.DragSnapView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import leak.LeakRes;

/**
 * The square editor's canvas: the background (colour, gradient, image, blur or mosaic of the
 * photo, with a hue shift), the photo over it (pinch zoom and drag through imagezoom, buttons for
 * zoom, rotation, flips and reset; shadow, overlay, mosaic margin, filter and adjust effects), a
 * light and a leak over both, a border and an eight-piece frame round the edge; above them the sticker and text layer and the snap-text layer. The
 * screen and the output bitmap are drawn by the same code.
 */
public class SquareMainView extends FrameLayout {

    /** The plain background colour the editor picked last (-1 is white). */
    public int bgColor = -1;

    private final PictureView pictureView;
    private final StickerCanvasView stickerCanvasView;
    private final CollageTextStickerView showTextStickerView;
    private final DragSnapView dragSnapView;
    private Drawable squareBackground = new ColorDrawable(Color.WHITE);
    private float hueValue;
    private boolean strawable;
    private int shadow;
    private boolean isOverlay;
    private int mosaicIntensity;

    /** The photo as the editor handed it, turned and mirrored; effects start from it. */
    private Bitmap srcBitmap;
    /** The photo as shown: srcBitmap through the filter and the adjust filter. */
    private Bitmap pictureBitmap;
    /** The turns and mirrors made since the photo was set; Original undoes them. */
    private final Matrix turns = new Matrix();
    private GPUFilterRes filterRes;
    private GPUImageFilter adjustFilter;
    private Bitmap lightBitmap;
    private LeakRes leakRes;
    private Bitmap leakBitmap;
    /** Eight pieces, top, bottom, left, right, then the corners lt, rt, lb, rb. */
    private Bitmap[] borderPieces;
    private Bitmap[] framePieces;
    private int frameSize = 50;
    private int frameHue = 50;
    private int frameAlpha = 100;
    private boolean frameVisible = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SquareMainView(Context context) {
        this(context, null);
    }

    public SquareMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pictureView = new PictureView(context);
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        addView(pictureView, new LayoutParams(-1, -1));
        stickerCanvasView = new StickerCanvasView(context);
        addView(stickerCanvasView, new LayoutParams(-1, -1));
        showTextStickerView = new CollageTextStickerView(context, null);
        showTextStickerView.setStickerCanvasView(stickerCanvasView);
        addView(showTextStickerView, new LayoutParams(-1, -1));
        dragSnapView = new DragSnapView(context);
        addView(dragSnapView, new LayoutParams(-1, -1));
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /** The layer that takes image, doodle and text stickers (drawn on the sticker canvas). */
    public CollageTextStickerView getShowTextStickerView() {
        return showTextStickerView;
    }

    public DragSnapView getDragSnapView() {
        return dragSnapView;
    }

    /** The photo view: it takes the gestures and keeps the matrix; this view draws it. */
    private static class PictureView extends ImageViewTouch {
        PictureView(Context context) {
            super(context, null);
        }

        void scaleBy(float scale) {
            postScale(scale, getWidth() / 2f, getHeight() / 2f);
            center(true, true);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
        }
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        pictureBitmap = bitmap;
        turns.reset();
        filterRes = null;
        adjustFilter = null;
        pictureView.setImageBitmap(bitmap, null, -1, -1);
        invalidate();
    }

    /** A new photo (an edit of the old one) under the filter and adjust effects already chosen. */
    public void setPictureImageBitmapWithAdjustEffect(Bitmap bitmap) {
        srcBitmap = bitmap;
        applyEffects(null);
    }

    public void setSizeScaleEnable(boolean enable) {
        pictureView.setScaleEnabled(enable);
        pictureView.setScrollEnabled(enable);
    }

    public void setDisplayType(ImageViewTouchBase.DisplayType type) {
        pictureView.setDisplayType(type);
    }

    public void onCanvasResized() {
        pictureView.resetDisplay();
        invalidate();
    }

    public void postScale(float scale) {
        pictureView.scaleBy(scale);
        invalidate();
    }

    /** Turns the photo by degrees (90 clockwise, -90 anticlockwise). */
    public void setSizeRotation(float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        transformSource(m);
    }

    /** Mirrors the photo: 180 left to right, 0 top to bottom. */
    public void setSizeReversal(float degrees) {
        Matrix m = new Matrix();
        if (degrees == 180) {
            m.postScale(-1, 1);
        } else {
            m.postScale(1, -1);
        }
        transformSource(m);
    }

    /** Back to the photo as it first stood on the canvas: its turn, mirror, size and place. */
    public void setOrignial() {
        Matrix back = new Matrix();
        if (turns.invert(back) && !back.isIdentity()) {
            transformSource(back);
        }
        turns.reset();
        pictureView.resetMatrix();
        invalidate();
    }

    private void transformSource(Matrix m) {
        if (srcBitmap == null) {
            return;
        }
        turns.postConcat(m);
        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
        if (pictureBitmap != null) {
            pictureBitmap = Bitmap.createBitmap(
                    pictureBitmap, 0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight(), m, true);
        }
        pictureView.setImageBitmap(pictureBitmap, null, -1, -1);
        invalidate();
    }

    public void setFilter(GPUFilterRes res, OnFilterFinishedListener listener) {
        filterRes = res;
        applyEffects(listener);
    }

    public void setAdjust(GPUImageFilter filter, OnFilterFinishedListener listener) {
        adjustFilter = filter;
        applyEffects(listener);
    }

    /** pictureBitmap = srcBitmap through the filter, then the adjust filter; the zoom is kept. */
    private void applyEffects(final OnFilterFinishedListener listener) {
        if (srcBitmap == null) {
            if (listener != null) {
                listener.postFinished();
            }
            return;
        }
        final GPUImageFilter filter = filterRes == null
                ? null : GPUFilterFactory.createFilterForType(getContext(), filterRes.getFilterType());
        runFilter(srcBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap filtered) {
                runFilter(filtered, adjustFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        pictureBitmap = result;
                        Matrix keep = new Matrix(pictureView.getDisplayMatrix());
                        pictureView.setImageBitmap(result, keep, -1, -1);
                        invalidate();
                        if (listener != null) {
                            listener.postFinished();
                        }
                    }
                });
            }
        });
    }

    private static void runFilter(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        if (filter == null) {
            listener.postFiltered(src);
        } else {
            AsyncGPUFilter23.executeAsyncFilter(src, filter, listener);
        }
    }

    public void setSquareBackground(Drawable drawable) {
        squareBackground = drawable;
        updateBackground();
    }

    public void setHueValue(float hue) {
        hueValue = hue;
    }

    /** Puts the hue shift on the background and redraws it. */
    public void updateBackground() {
        if (squareBackground != null) {
            if (hueValue == 0) {
                squareBackground.setColorFilter(null);
            } else {
                squareBackground.setColorFilter(new ColorMatrixColorFilter(hueMatrix(hueValue)));
            }
        }
        invalidate();
    }

    private static ColorMatrix hueMatrix(float degrees) {
        ColorMatrix m = new ColorMatrix();
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        m.set(new float[] {
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
        return m;
    }

    /** Eyedropper: while on, a touch on the canvas makes the colour under it the background. */
    public void setStrawable(boolean on) {
        strawable = on;
    }

    public void setShadow(int radius) {
        shadow = radius;
        invalidate();
    }

    public void setIsOverlay(boolean overlay) {
        isOverlay = overlay;
        invalidate();
    }

    /** The margin (in photo pixels) that lets the mosaic background show around the photo. */
    public void setMosaicIntensity(int intensity) {
        mosaicIntensity = intensity;
        invalidate();
    }

    public void setMosaicIntensity(int intensity, boolean animate) {
        setMosaicIntensity(intensity);
    }

    /** The light leak drawn over the canvas (screen blend); null takes it off. */
    public void setLightBitmap(WBImageRes res) {
        if (res == null) {
            lightBitmap = null;
            invalidate();
            return;
        }
        res.getImageBitmap(getContext(), new WBImageRes.OnImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                lightBitmap = bitmap;
                invalidate();
            }

            @Override
            public void onImageLoadFaile() {
            }
        });
    }

    public void setLeak(LeakRes res, OnFilterFinishedListener listener) {
        leakRes = res;
        leakBitmap = res == null ? null : res.getLocalImageBitmap();
        invalidate();
        finished(listener);
    }

    public void setLeakRorate(float rotate, OnFilterFinishedListener listener) {
        if (leakRes != null) {
            leakRes.setRotate(rotate);
        }
        invalidate();
        finished(listener);
    }

    public void setLeakStrength(int strength, OnFilterFinishedListener listener) {
        if (leakRes != null) {
            leakRes.setStrength(strength);
        }
        invalidate();
        finished(listener);
    }

    private static void finished(OnFilterFinishedListener listener) {
        if (listener != null) {
            listener.postFinished();
        }
    }

    /** The border round the canvas edge; null takes it off. */
    public void setBorder(FrameBorderRes res, OnFilterFinishedListener listener) {
        borderPieces = loadPieces(res);
        invalidate();
        finished(listener);
    }

    /** The online frame round the canvas edge, with its size, hue and alpha. */
    public void setFrameRes(FrameBorderRes res) {
        framePieces = loadPieces(res);
        frameVisible = true;
        invalidate();
    }

    public void resetFrame() {
        framePieces = null;
        frameSize = 50;
        frameHue = 50;
        frameAlpha = 100;
        invalidate();
    }

    /** 0..100: the frame's thickness, 50 a tenth of the canvas side. */
    public void setFrameSize(int size) {
        frameSize = size;
        invalidate();
    }

    /** 0..100: the frame's hue turn, 50 none. */
    public void setFrameHue(int hue) {
        frameHue = hue;
        invalidate();
    }

    /** 0..100: the frame's opacity. */
    public void setFrameAlpha(int alpha) {
        frameAlpha = alpha;
        invalidate();
    }

    public void setFrameVisible(boolean visible) {
        frameVisible = visible;
        invalidate();
    }

    private Bitmap[] loadPieces(FrameBorderRes res) {
        if (res == null) {
            return null;
        }
        String[] uris = {res.getTopUri(), res.getBottomUri(), res.getLeftUri(), res.getRightUri(),
                res.getLeftTopCornorUri(), res.getRightTopCornorUri(),
                res.getLeftBottomCornorUri(), res.getRightBottomCornorUri()};
        Bitmap[] pieces = new Bitmap[8];
        for (int i = 0; i < 8; i++) {
            pieces[i] = loadPiece(res.getImageType(), uris[i]);
        }
        return pieces;
    }

    private Bitmap loadPiece(WBRes.LocationType type, String uri) {
        if (uri == null) {
            return null;
        }
        if (type == WBRes.LocationType.ASSERT || type == WBRes.LocationType.RES) {
            try (java.io.InputStream in = getContext().getAssets().open(uri)) {
                return BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(uri);
    }

    /** Corners as thickness squares, the sides stretched between them. */
    private static void drawPieces(Canvas canvas, Bitmap[] p, int w, int h, float t, Paint paint) {
        RectF[] places = {
                new RectF(t, 0, w - t, t), new RectF(t, h - t, w - t, h),
                new RectF(0, t, t, h - t), new RectF(w - t, t, w, h - t),
                new RectF(0, 0, t, t), new RectF(w - t, 0, w, t),
                new RectF(0, h - t, t, h), new RectF(w - t, h - t, w, h)};
        for (int i = 0; i < 8; i++) {
            if (p[i] != null && !p[i].isRecycled()) {
                canvas.drawBitmap(p[i], null, places[i], paint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (strawable) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                Bitmap shot = getPictureBitmap(getWidth());
                if (shot != null) {
                    int x = Math.max(0, Math.min(shot.getWidth() - 1, (int) event.getX()));
                    int y = Math.max(0, Math.min(shot.getHeight() - 1, (int) event.getY()));
                    bgColor = shot.getPixel(x, y);
                    setSquareBackground(new ColorDrawable(bgColor));
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawCanvas(canvas);
        super.dispatchDraw(canvas);
    }

    /** Background, photo and leak in view coordinates. */
    private void drawCanvas(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (squareBackground != null) {
            squareBackground.setBounds(0, 0, w, h);
            squareBackground.draw(canvas);
        }
        if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            Matrix matrix = new Matrix(pictureView.getImageViewMatrix());
            if (mosaicIntensity > 0) {
                float side = Math.max(pictureBitmap.getWidth(), pictureBitmap.getHeight());
                float inset = Math.min(w, h) * mosaicIntensity / side;
                matrix.postScale((w - 2 * inset) / w, (h - 2 * inset) / h, w / 2f, h / 2f);
            }
            paint.setXfermode(null);
            if (shadow > 0) {
                RectF rect = new RectF(0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight());
                matrix.mapRect(rect);
                Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shadowPaint.setColor(0x80000000);
                rect.offset(shadow / 2f, shadow / 2f);
                canvas.drawRect(rect, shadowPaint);
            }
            canvas.drawBitmap(pictureBitmap, matrix, paint);
            if (isOverlay && squareBackground != null) {
                // the background laid over the photo in overlay blend
                int layer = canvas.saveLayer(0, 0, w, h, null);
                canvas.drawBitmap(pictureBitmap, matrix, paint);
                Paint blend = new Paint();
                blend.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                Bitmap bg = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
                squareBackground.draw(new Canvas(bg));
                canvas.drawBitmap(bg, 0, 0, blend);
                canvas.restoreToCount(layer);
            }
        }
        if (lightBitmap != null && !lightBitmap.isRecycled()) {
            Paint light = new Paint(Paint.FILTER_BITMAP_FLAG);
            light.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawBitmap(lightBitmap, null, new RectF(0, 0, w, h), light);
        }
        if (leakRes != null && leakBitmap != null && !leakBitmap.isRecycled()) {
            Paint leak = new Paint(Paint.FILTER_BITMAP_FLAG);
            leak.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            leak.setAlpha(Math.max(0, Math.min(255, leakRes.getStrength() * 255 / 100)));
            canvas.save();
            canvas.rotate(leakRes.getRotate(), w / 2f, h / 2f);
            canvas.drawBitmap(leakBitmap, null, new RectF(0, 0, w, h), leak);
            canvas.restore();
        }
        float side = Math.min(w, h);
        if (borderPieces != null) {
            drawPieces(canvas, borderPieces, w, h, side / 10f, paint);
        }
        if (framePieces != null && frameVisible) {
            Paint frame = new Paint(Paint.FILTER_BITMAP_FLAG);
            frame.setAlpha(frameAlpha * 255 / 100);
            if (frameHue != 50) {
                frame.setColorFilter(new ColorMatrixColorFilter(hueMatrix((frameHue - 50) * 3.6f)));
            }
            drawPieces(canvas, framePieces, w, h, side * frameSize / 500f, frame);
        }
    }

    /** The canvas (without the sticker layers) size pixels wide. */
    public Bitmap getPictureBitmap(int size) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || size <= 0) {
            return null;
        }
        int outH = Math.max(1, Math.round(size * (float) h / w));
        Bitmap out = Bitmap.createBitmap(size, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(size / (float) w, outH / (float) h);
        drawCanvas(canvas);
        return out;
    }

    /** The finished picture size pixels wide, as Save writes it: the canvas with every layer. */
    public Bitmap createOutputBitmap(int size) {
        Bitmap out = getPictureBitmap(size);
        if (out == null) {
            return null;
        }
        Canvas canvas = new Canvas(out);
        canvas.scale(out.getWidth() / (float) getWidth(), out.getHeight() / (float) getHeight());
        if (stickerCanvasView.getStickersCount() > 0) {
            canvas.drawBitmap(stickerCanvasView.getResultBitmap(), 0, 0, paint);
        }
        if (dragSnapView.getChildCount() > 0) {
            dragSnapView.draw(canvas);
        }
        return out;
    }

    public void onResume() {
        invalidate();
    }

    public void dispose() {
        stickerCanvasView.release();
        pictureView.dispose();
        srcBitmap = null;
        pictureBitmap = null;
        lightBitmap = null;
    }
}
