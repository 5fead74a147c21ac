/*
 * A View that draws a frame border over a width by height area. changeRes copies the chosen
 * resource into eld_boder_res and, for image borders, builds a bitmap scaled to the width. onDraw
 * stretches a cached bitmap when there is one; otherwise it renders the border pieces directly
 * through FrameProcess.processBorder, using the alpha, hue and size progress fields. getBitmap
 * renders the same border offscreen and caches the result. Callers must set the public width and
 * height, because the view does not read them from its layout; createBitmap needs both to be
 * positive.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import bitmaputil.BitmapUtil;

import org.obvivex.sysresource.resource.WBRes;

import gradient.ui.ColorFilterUtils;

public class FrameViewProcess extends View {
    public int width, height;
    private Context mContext;
    private FrameBorderRes res;
    private Bitmap bitmap = null;
    private boolean isResChange = false;
    Paint paint = new Paint();
    Matrix matrix = new Matrix();
    /**
     * Read once from OnlineFrameManager at construction; when true, local frames also take the
     * user's adjustments.
     */
    boolean localAdjust = false;
    /**
     * The defaults are hue 50 (no shift), size 80 (scale 0.8) and alpha 100 (opaque), the same
     * values resetAdjust restores.
     */
    private int hueProgress = 50;
    private int sizeProgress = 80;
    private boolean sizeChange = false;
    private int alphaProgress = 100;

    /**
     * A copy of the current resource's fields; dispose clears res but not this copy, so onDraw and
     * getBitmap can still draw from it.
     */
    FrameBorderRes eld_boder_res = null;
    public FrameViewProcess(Context context) {
        super(context);
        mContext = context;
        OnlineFrameManager onlineFrameManager = OnlineFrameManager.getInstance(context);
        localAdjust = onlineFrameManager.isLocalAdjust();
    }

    public FrameViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        OnlineFrameManager onlineFrameManager = OnlineFrameManager.getInstance(mContext);
        localAdjust = onlineFrameManager.isLocalAdjust();
    }

    /****
     * 当更换边框形状后的响应
     ***/
    public void changeRes(FrameBorderRes res) {

        this.res = res;
        // The previous bitmap is recycled before it is replaced, so no caller should still hold
        // the old one.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;

        if (this.res == null) {
            eld_boder_res = null;
        } else {
            eld_boder_res = new FrameBorderRes();
            eld_boder_res.setContext(getContext());
            eld_boder_res.setImageType(res.getImageType());
            eld_boder_res.setName(res.getName());
            eld_boder_res.setLeftUri(res.getLeftUri());
            eld_boder_res.setRightUri(res.getRightUri());
            eld_boder_res.setTopUri(res.getTopUri());
            eld_boder_res.setBottomUri(res.getBottomUri());

            eld_boder_res.setLeftTopCornorUri(res.getLeftTopCornorUri());
            eld_boder_res.setLeftBottomCornorUri(res.getLeftBottomCornorUri());

            eld_boder_res.setRightTopCornorUri(res.getRightTopCornorUri());
            eld_boder_res.setRightBottomCornorUri(res.getRightBottomCornorUri());

            // Only IMAGE borders get a prebuilt bitmap, scaled to width; the source is recycled
            // when scaleBitmap returns a different object. Other border types leave bitmap null,
            // so onDraw draws their pieces live.
            if (res.getBorderType() != null
                    && res.getBorderType() == FrameBorderRes.BorderType.IMAGE) {
                Bitmap b = res.getLocalImageBitmap();
                bitmap = BitmapUtil.scaleBitmap(b, width);
                if (b != bitmap) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
        }
        isResChange = true;
        invalidate();
    }

    // 释放
    public void dispose() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;
        res = null;
    }


    public Bitmap getBitmap() {
        // Once built, this bitmap is also what onDraw draws; setHue, setSizeProgress and
        // setAlphaProgress do not clear it, only changeRes and dispose do.
        if (bitmap == null || bitmap.isRecycled()) {
            if (eld_boder_res != null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                // Maps 0–100 to 0–255 with integer division; e.g. 50 gives 12750 / 100 = 127.
                paint.setAlpha(alphaProgress * 255 / 100);
                // Maps 0–100 to a shift of -180 to 180 degrees; 50 gives 0, 75 gives 90 and 0
                // gives -180.
                float h = (hueProgress - 50) * 1.0f / 50 * 180;
                paint.setColorFilter(ColorFilterUtils.createHueFilter(h));
                FrameProcess.processBorder(mContext, width, height, eld_boder_res, canvas, paint, sizeProgress * 0.01f);
            }
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {

            // A height of 0 falls back to a square area, width by width.
            if (height == 0) {
                height = width;
            }
            Paint paint = new Paint();
            Rect dstRect = new Rect(0, 0, width, height);

            canvas.drawBitmap(bitmap, null, dstRect, paint);
        } else {
            if (eld_boder_res != null) {
                Paint paint = new Paint();
                // Online frames, or any frame when local adjust is on, are drawn with the user's
                // alpha, hue and size. Otherwise the progress fields are reset to their defaults
                // and the frame is drawn with a plain paint at a fixed 0.8 scale.
                if (eld_boder_res.getImageType() == WBRes.LocationType.ONLINE || localAdjust) {
                    paint.setAlpha(alphaProgress * 255 / 100);
                    float h = (hueProgress - 50) * 1.0f / 50 * 180;
                    paint.setColorFilter(ColorFilterUtils.createHueFilter(h));
                    FrameProcess.processBorder(mContext, width, height, eld_boder_res, canvas, paint, sizeProgress * 0.01f);
                } else {
                    sizeProgress = 80;
                    hueProgress = 50;
                    alphaProgress = 100;
                    FrameProcess.processBorder(mContext, width, height, eld_boder_res, canvas, paint, 0.8f);
                }
            }
        }
    }

    /*********************边框调整开始 **********/

    public void setHue(int hueProgress) {
        this.hueProgress = hueProgress;
        sizeChange = false;
        invalidate();
    }


    public void setSizeProgress(int sizeProgress) {
        this.sizeProgress = sizeProgress;
        sizeChange = true;
        invalidate();
    }


    public void setAlphaProgress(int alphaProgress) {
        this.alphaProgress = alphaProgress;
        sizeChange = false;
        invalidate();
    }

    public FrameBorderRes getCurrentRes() {
        return res;
    }

    /**
     * 重置调整参数
     */
    public void resetAdjust() {
        // Restores the same defaults the fields start with, then redraws.
        hueProgress = 50;
        sizeProgress = 80;
        alphaProgress = 100;
        sizeChange = false;
        invalidate();
    }

}
