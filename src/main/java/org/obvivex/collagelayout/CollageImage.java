/*
 * Represents one collage cell: a user bitmap placed by a matrix inside a polygonal mask, drawn
 * clipped to that mask, and moved by drag, pinch-scale and two-finger rotation. setMaskPath
 * supplies the bounds and guide lines, and setMaskPoints supplies the polygon and its centroid.
 * Both must run before drawing or fitting. userImageFitMask re-fits the matrix against the
 * previous bounds and centroid, then stores the current ones for the next call. During a long
 * press the cell draws a semi-transparent snapshot, and a handler zooms the matrix in 50 ms steps;
 * ending the long press cancels those steps and calls restoreMatrix.
 */
package org.obvivex.collagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.collagelayout.util.AlgorithmUtil;

public class CollageImage extends BaseImage {
    private static final String TAG = CollageImage.class.toString();
    /**
     * Cap for the long-press zoom tracked in totalScale, which runs between 1 and this value.
     */
    private static final float MAX_SCALE = 1.25F;
    /**
     * Last pointer position for single-finger drags, in event coordinates.
     */
    protected PointF mLastSinglePoint = new PointF();
    /**
     * Centroid of the mask polygon; it is the pivot for long-press zoom and the anchor for
     * refitting.
     */
    private PointF mMaskMidPointF;
    private PointF mLastMaskMidPointF;
    private Path mMaskPath;
    private Bitmap mMaskImage;
    private Path mFocusPath;
    private Path mBorderPath;
    private Path mHLinePath;
    private Path mVLinePath;
    private Rect mBound;
    private RectF mBoundF;
    /**
     * Bounds and centroid recorded at the end of the previous userImageFitMask call, so the next
     * call can measure how the mask moved or resized.
     */
    private RectF mLastBoundF;
    private final PointF mLastDistanceVector = new PointF();
    private final PointF mDistanceVector = new PointF();
    private final PointF mFirstPoint = new PointF();
    private final PointF mSecondPoint = new PointF();
    private float mLastDistance;
    private float mLeftMargin = 0;
    private float mTopMargin = 0;
    private List<PointF> mMaskPointList = null;
    /**
     * Becomes true only once a drag passes the 30 px threshold or a two-finger move happens; it
     * gates the guide lines in draw.
     */
    private boolean mIsTouchMove = false;
    private boolean mIsLongPressed = false;
    private boolean mExchangeable = false;
    /**
     * Accumulated long-press zoom, separate from the base class's mTotalScale.
     */
    private float totalScale = 1.f;
    private final Handler mScaleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            View v = (View) msg.obj;
            float ratio = 1;
            // arg1 is a percentage, so the 6 set by getMessage gives a step of 0.06. Zooming in
            // from 1.0 gives 1.06, 1.12, 1.18 and 1.24; the next step reaches about 1.30, so dv is
            // cut by the overshoot to about 0.01.
            float dv = (float) msg.arg1 / 100;
            switch (msg.what) {
                case 1:
                    //放大
                    totalScale += dv;
                    if (totalScale > MAX_SCALE) {
                        dv -= totalScale - MAX_SCALE;
                    }
                    ratio += dv;
                    break;
                case 2:
                    // Zooming out from 1.25 mirrors this: about 1.19, 1.13, 1.07 and 1.01, then a
                    // last step of about 0.99 when totalScale drops below 1.
                    totalScale -= dv;
                    if (totalScale < 1) {
                        dv -= 1.f - totalScale;
                    }
                    ratio -= dv;
                    break;
                default:
                    // Any other message code treats dv itself as the absolute ratio.
                    ratio = dv;
                    break;
            }
            mMatrix.postScale(ratio, ratio, mMaskMidPointF.x, mMaskMidPointF.y);
            v.postInvalidate();
            // The step reschedules itself only while the limit is unreached, so the chain ends on
            // the step that reaches or passes the limit.
            if (((msg.what == 1 && totalScale < MAX_SCALE) || (msg.what == 2 && totalScale > 1))) {
                mScaleHandler.sendMessageDelayed(getMessage(v, msg.what), 50);
            }
            return true;
        }
    });
    private FilterInfo mFilterInfo;
    private Paint mPaint;
    private Paint mLinePaint;
    private Paint mLongPressPaint;
    private final PorterDuffXfermode mXDstIn;
    private Bitmap mLongPressedImage;
    private Canvas mLongPressCanvas;
    private PaintFlagsDrawFilter drawFilter;


    public CollageImage(@NonNull Context context, @NonNull Bitmap bitmap) {
        super(context, bitmap);
        // Margins start at -1 until setLayoutParam supplies the cell's offset in the parent
        // layout.
        float length = (mLeftMargin = -1);
        mTopMargin = length;
        mXDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        initPaint();
        mFilterInfo = new FilterInfo(null, -1, 0.0f);
    }

    private void buildLinePath() {
        if (mHLinePath == null) {
            mHLinePath = new Path();
        }
        mHLinePath.reset();
        // The midpoints add half of the rounded integer bounds to the float bounds' origin, giving
        // one horizontal and one vertical centre line.
        float midHPosition = mBoundF.top + mBound.height() / 2.0f;
        mHLinePath.moveTo(mBoundF.left, midHPosition);
        mHLinePath.lineTo(mBoundF.right, midHPosition);
        mHLinePath.close();
        if (mVLinePath == null) {
            mVLinePath = new Path();
        }
        mVLinePath.reset();
        float midVPosition = mBoundF.left + mBound.width() / 2.0f;
        mVLinePath.moveTo(midVPosition, mBoundF.top);
        mVLinePath.lineTo(midVPosition, mBoundF.bottom);
        mVLinePath.close();
    }

    private void changeRatioFitMask() {
        float old_mask_width = mBound.width();
        float new_mask_width = mLastBoundF.width();
        float old_mask_height = mBound.height();
        float new_mask_height = mLastBoundF.height();
        float[] gsmv = new float[9];
        mMatrix.getValues(gsmv);
        // This shifts the translation by the centroid's movement and keeps the scale. For example,
        // translate x 40, old centroid x 100 and new centroid x 130 give 70.
        gsmv[2] = (gsmv[2] - mLastMaskMidPointF.x) * 1.f + mMaskMidPointF.x;
        gsmv[5] = (gsmv[5] - mLastMaskMidPointF.y) * 1.f + mMaskMidPointF.y;
        mMatrix.setValues(gsmv);
    }

    // 生成长按时显示的用户图片
    private Bitmap createLongPressedShowImage() {
        int w = mBound.width();
        int h = mBound.height();
        float left = mBound.left;
        float top = mBound.top;
        boolean changed = isChanged();
        if (changed) {
            // The first eight values of mDstPoints are read as four x,y pairs. If any pair lies
            // outside the mask, the image is moved so that its midpoint sits on the mask centroid.
            for (int i = 0; i < 8; i += 2) {
                if (!contains(mDstPoints[i], mDstPoints[i + 1])) {
                    mMatrix.postTranslate(mMaskMidPointF.x - mMidPointF.x, mMaskMidPointF.y - mMidPointF.y);
                    break;
                }
            }
        }
        // The snapshot is exactly the integer bounds in size. The translate below maps the bounds'
        // top-left corner to 0,0.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        int id = mLongPressCanvas.saveLayer(mBoundF, mLongPressPaint);
        mLongPressCanvas.setBitmap(bmp);
        mLongPressCanvas.translate(-left, -top);
        // A filtered bitmap, when active, replaces the user bitmap, as in drawUserImage.
        if (mFilterInfo != null && mFilterInfo.isUseFilter()) {
            mLongPressCanvas.drawBitmap(mFilterInfo.getImage(), mMatrix, mLongPressPaint);
        } else {
            mLongPressCanvas.drawBitmap(mUserImage, mMatrix, mLongPressPaint);
        }
        mLongPressCanvas.restoreToCount(id);
        // After rendering, the matrix becomes a plain translate to the bounds' origin, so draw()
        // places the snapshot where the cell is. setLongPressed(false) brings the earlier matrix
        // back through restoreMatrix.
        mMatrix.setTranslate(left, top);
        return bmp;
    }

    private void dragKeepFitMask() {
        if (mLastBoundF != null && !mLastBoundF.equals(mBoundF)) {
            float old_mask_width = mBoundF.width();
            float new_mask_width = mLastBoundF.width();
            float old_mask_height = mBoundF.height();
            float new_mask_height = mLastBoundF.height();

            float old_img_new_mask = mBoundF.width();
            float old_img_new_mask2 = mBoundF.height();
        }
        // This makes the same centroid shift as changeRatioFitMask: the offset from the old
        // centroid is re-anchored on the new one at unchanged scale.
        float[] gsmv = new float[9];
        mMatrix.getValues(gsmv);
        float xxx = (gsmv[2] - mLastMaskMidPointF.x) * 1.f;
        float yyy = (gsmv[5] - mLastMaskMidPointF.y) * 1.f;
        gsmv[2] = mMaskMidPointF.x + xxx;
        gsmv[5] = mMaskMidPointF.y + yyy;
        mMatrix.setValues(gsmv);
        mMatrix.postScale(1.f, 1.f, gsmv[2], gsmv[5]);
    }

    private void drawMask(Canvas canvas) {
        // DST_IN keeps the destination only where the source is opaque, so the already drawn user
        // image survives only inside the mask.
        mPaint.setXfermode(mXDstIn);
        if (mMaskImage != null) {
            // A mask bitmap's alpha is stretched over the integer bounds.
            canvas.drawBitmap(mMaskImage, null, mBound, mPaint);
        } else {
            // Without a mask bitmap, the inverse fill with a transparent colour clears everything
            // outside the path. The toggle after drawing always leaves the path with normal fill,
            // whatever fill it had before.
            mPaint.setColor(Color.TRANSPARENT);
            if (!mMaskPath.isInverseFillType()) {
                mMaskPath.toggleInverseFillType();
            }
            canvas.drawPath(mMaskPath, mPaint);
            mMaskPath.toggleInverseFillType();
        }
        // Clearing the mode keeps later draws with mPaint compositing normally.
        mPaint.setXfermode(null);
    }

    private void drawTestPoint(Canvas canvas, Paint subPaint) {
        subPaint.setStrokeWidth(20.f);
        subPaint.setColor(Color.GREEN);
        super.draw(canvas, subPaint);
        // This restores the 1.5 stroke width, because the caller's paint is changed in place.
        subPaint.setStrokeWidth(1.5f);
    }

    private void drawUserImage(Canvas canvas) {
        if (mFilterInfo != null && mFilterInfo.isUseFilter()) {
            mPaint.setColor(Color.WHITE);
            canvas.drawBitmap(mFilterInfo.getImage(), mMatrix, mPaint);
        } else {
            mPaint.setColor(Color.WHITE);
            canvas.drawBitmap(mUserImage, mMatrix, mPaint);
        }
    }

    private void drawVHLine(@NonNull Canvas canvas) {
        if (mLinePaint == null) {
            return;
        }
        canvas.drawPath(mHLinePath, mLinePaint);
        canvas.drawPath(mVLinePath, mLinePaint);
    }

    private PaintFlagsDrawFilter getDrawFilter() {
        // Created lazily; this filter sets anti-aliasing and bitmap filtering on every paint it is
        // applied to and clears no flags.
        if (drawFilter == null) {
            drawFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        return drawFilter;
    }

    @NonNull
    private Message getMessage(@NonNull View v, int what) {
        Message message = new Message();
        message.what = what;
        message.obj = v;
        // 6 means a 6% step every 50 ms in the scale handler.
        message.arg1 = 6;
        return message;
    }

    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setAntiAlias(true);// 抗锯齿
            mPaint.setDither(true);
        }
        if (mLongPressPaint == null) {
            mLongPressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLongPressPaint.setAntiAlias(true);// 抗锯齿
            mLongPressPaint.setDither(true);
            mLongPressPaint.setColor(Color.WHITE);
            // Alpha 150 of 255 makes the long-press snapshot semi-transparent.
            mLongPressPaint.setAlpha(150);
        }
        // The canvas has no bitmap here; createLongPressedShowImage attaches a new one each time.
        mLongPressCanvas = new Canvas();
    }

    private void otherFitMask() {
        // The scale stays at 1 when there are no previous bounds or they are unchanged.
        float scaleRatio = 1.f;
        if (mLastBoundF != null && !mLastBoundF.equals(mBoundF)) {
            // Width ratio wins when only the width changed; the height ratio is used when only the
            // height changed; otherwise the smaller of the two is used. For example, width 200 to
            // 300 with height 100 to 120 gives min(1.5, 1.2) = 1.2.
            scaleRatio = ((mBoundF.width() * 1.f) / mLastBoundF.width());
            float h = ((mBoundF.height() * 1.f) / mLastBoundF.height());
            if (scaleRatio != 1) {
                if (h == 1) {
                    // 用宽的
                    scaleRatio = scaleRatio;
                } else {
                    scaleRatio = Math.min(scaleRatio, h);
                }
            } else {
                scaleRatio = h;
            }
        }

        //缩放
        float[] gsmv = new float[9];
        mMatrix.getValues(gsmv);
        // The image's offset from the old centroid is scaled and re-anchored on the new centroid.
        // The matrix is then scaled by the same ratio around that new translation point.
        float xxx = (gsmv[2] - mLastMaskMidPointF.x) * scaleRatio;
        float yyy = (gsmv[5] - mLastMaskMidPointF.y) * scaleRatio;
        gsmv[2] = mMaskMidPointF.x + xxx;
        gsmv[5] = mMaskMidPointF.y + yyy;
        mMatrix.setValues(gsmv);
        mMatrix.postScale(scaleRatio, scaleRatio, gsmv[2], gsmv[5]);
    }

    // 缩放到最小的，并且居中
    private void resetFitMask() {
        float maskwidth = mBound.width(); // 容器宽
        float maskheight = mBound.height(); // 容器高
        int width = mUserImage.getWidth(); // 图片宽
        int height = mUserImage.getHeight(); // 图片高
        // 图片 短边，到并且居中
        float ss = Math.min(maskwidth / (width * 1.f), mMaxScale);
        ss = Math.max(ss, Math.min(maskheight / (height * 1.f), mMaxScale));
        float dx = mBound.left + (maskwidth - width * ss) / 2.0f; // 左边
        float dy = mBound.top + (maskheight - height * ss) / 2.0f; // 上边

        mMatrix.reset();
        mMatrix.postScale(ss, ss);
        mMatrix.postTranslate(dx, dy);

        // With these flags cleared, every later userImageFitMask call resets the fit again until
        // the user translates or scales.
        mIsTranslate = false;
        mIsScale = false;
        mIsRotation = false;
        mRotateDegrees = 0.f;
        mRealRotateDegrees = 0.f;
        mTotalScale = 1.f;
    }


    public int bottom() {
        return mBound.bottom;
    }

    public boolean contains(float x, float y) {
        if (mMaskPointList == null) {
            return false;
        }
        // Event coordinates are shifted into layout-local ones before the polygon test; the result
        // is false until setMaskPoints has run.
        PointF point = new PointF(x - mLeftMargin, y - mTopMargin);
        return AlgorithmUtil.pointInPolygon(point, mMaskPointList);
    }

    @Override
    public void draw(@NonNull Canvas canvas, Paint subPaint) {
        super.draw(canvas, subPaint);
        // While long-pressed, only the snapshot is drawn, through the translate-only matrix set at
        // snapshot time plus any zoom steps.
        if (mIsLongPressed) {
            if (mLongPressedImage != null && !mLongPressedImage.isRecycled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawBitmap(mLongPressedImage, mMatrix, mPaint);
            }
        } else {
            // An offscreen layer over the bounds, inset by half a pixel, lets the DST_IN mask
            // clear only this cell's pixels. restoreToCount then composites the result.
            int svid = canvas.saveLayer(mBound.left + 0.5f, mBound.top + 0.5f, mBound.right - 0.5f, mBound.bottom - 0.5f, null, Canvas.ALL_SAVE_FLAG);
            drawUserImage(canvas);
            drawMask(canvas);
            // draw focus
            if (subPaint != null) {
                drawFocusBorder(canvas, subPaint);
            }
            // Guide lines show only during a two-finger move while the rotation is an exact
            // multiple of 90 degrees.
            if (mMode == MODE_MULTIPLE && isTouchMove()) {
                if (mRealRotateDegrees % 90 == 0) {
                    drawVHLine(canvas);
                }
            }
            canvas.restoreToCount(svid);
        }
    }

    public void drawFocusBorder(Canvas canvas, Paint subPaint) {
        // An exchangeable cell is outlined in blue and an unfocused one is hidden; a focused cell
        // keeps the caller's colour. The caller's paint is changed in place.
        if (isExchangeable()) {
            subPaint.setColor(Color.BLUE);
        } else if (!isFocus()) {
            subPaint.setColor(Color.TRANSPARENT);
        }
        // A separately set focus path takes precedence over the mask outline.
        if (mFocusPath != null) {
            canvas.drawPath(mFocusPath, subPaint);
        } else {
            canvas.drawPath(mMaskPath, subPaint);
        }
    }

    public void drawTouchIcon(@NonNull Canvas canvas) {
        // Touch icons belonging to this image come from the TouchPointManager singleton; null
        // entries are skipped.
        List<TouchImage> points = TouchPointManager.getInstance().getAllTouchPoint(this);
        if (points == null || points.size() == 0) {
            return;
        }
        points.forEach(point -> {
            if (point != null) {
                point.drawIcon(canvas);
            }
        });
    }

    public void exchangeUserImage(@NonNull CollageImage target) {
        //Image exchange
        Bitmap temp = mUserImage;
        // Only the bitmaps and the filter states are swapped; each cell keeps its own matrix and
        // mask.
        mUserImage = target.mUserImage;
        target.mUserImage = temp;
        mFilterInfo.exchange(target.getFilterInfo());
    }

    public int height() {
        return mBound.height();
    }

    /**
     * 长按效果
     */
    public void invalidateForLongPress(@NonNull View target, CollageLayout.ZoomEnum opType) {
        // ZOOM_IN starts the zoom from 1 and grows it; ZOOM_OUT starts from MAX_SCALE and shrinks
        // it. A value matching neither case zooms in without resetting totalScale.
        int msgWhat = 1;
        switch (opType) {
            case ZOOM_IN:
                totalScale = 1.f;
                msgWhat = 1;
                break;

            case ZOOM_OUT:
                totalScale = MAX_SCALE;
                msgWhat = 2;
                break;
        }
        Message message = getMessage(target, msgWhat);
        // The first step runs after 50 ms, and the handler then chains the rest.
        mScaleHandler.sendMessageDelayed(message, 50);
    }

    public boolean isUseFilter() {
        return mFilterInfo.isUseFilter();
    }

    public int left() {
        return mBound.left;
    }

    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // first down
                mMode = MODE_SINGLE;
                // A new first finger starts a single-finger gesture; no movement counts until the
                // drag threshold is crossed.
                mLastSinglePoint.set(event.getX(), event.getY());
                mIsTouchMove = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // second down
                if (event.getPointerCount() == 2) {
                    mMode = MODE_MULTIPLE;
                    mFirstPoint.set(event.getX(0), event.getY(0));
                    mSecondPoint.set(event.getX(1), event.getY(1));
                    // 旋转两点距离的向量
                    mLastDistanceVector.set(mFirstPoint.x - mSecondPoint.x, mFirstPoint.y - mSecondPoint.y);
                    // 缩放两点的距离
                    mLastDistance = AlgorithmUtil.calcDistance(mFirstPoint, mSecondPoint);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // When one pointer is left after a pinch, the mode drops back to single, and the
                // anchor is reseeded so the image does not jump.
                if (mMode == MODE_SINGLE || event.getPointerCount() == 1) {
                    if (mMode == MODE_MULTIPLE) {
                        mMode = MODE_SINGLE;
                        mLastSinglePoint.set(event.getX(), event.getY());
                    }
                    // single touch move
                    if (mIsTouchMove) {
                        float dx = event.getX() - mLastSinglePoint.x;
                        float dy = event.getY() - mLastSinglePoint.y;
                        translate(dx, dy);
                        mLastSinglePoint.set(event.getX(), event.getY());
                    } else {
                        // 计算一下直线距离，第一次 抖动要超过30
                        float distance = AlgorithmUtil.calcDistance(new PointF(event.getX(), event.getY()),
                                mLastSinglePoint);
                        // The first drag must move more than 30 px from the down point; after
                        // that, every move translates by its delta.
                        if (distance > 30.f) {
                            float dx = event.getX() - mLastSinglePoint.x;
                            float dy = event.getY() - mLastSinglePoint.y;
                            translate(dx, dy);
                            mLastSinglePoint.set(event.getX(), event.getY());
                            mIsTouchMove = true;
                        }
                    }
                } else {
                    if (mMode == MODE_MULTIPLE && event.getPointerCount() == 2) {
                        // scale and rotation
                        mFirstPoint.set(event.getX(0), event.getY(0));
                        mSecondPoint.set(event.getX(1), event.getY(1));
                        float distance = AlgorithmUtil.calcDistance(mFirstPoint, mSecondPoint);
                        // Scale changes under 2 px are skipped, and the baseline is not moved, so
                        // slow pinches add up. For example, baseline 200 and current 203 give a
                        // scale of 1.015 and a new baseline of 203.
                        if (Math.abs(distance - mLastDistance) >= 2) {
                            float scale = distance / mLastDistance;
                            scale(scale, scale);
                            mLastDistance = distance;
                        }
                        // 本次的向量
                        mDistanceVector.set(mFirstPoint.x - mSecondPoint.x, mFirstPoint.y - mSecondPoint.y);
                        float angle = AlgorithmUtil.calcDegrees(mLastDistanceVector, mDistanceVector);
                        // While the rotation sits on a multiple of 90, twists under 1.2 degrees
                        // are dropped because the baseline vector still advances. Once off-axis,
                        // every angle is applied.
                        if (Math.abs(angle) >= 1.2f || mRealRotateDegrees % 90 != 0) {
                            rotateWithDegrees(angle);
                        }
                        mLastDistanceVector.set(mDistanceVector.x, mDistanceVector.y);
                        mIsTouchMove = true;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP ends the gesture; pointer-up and cancel leave the state as it is.
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;

        }
    }

    protected void reset() {
        mLastSinglePoint.set(0, 0);
        mLastDistanceVector.set(0, 0);
        mDistanceVector.set(0, 0);
        mLastDistance = 0.f;
        mMode = MODE_NONE;
        mIsTouchMove = false;
        // Clearing the long press also cancels queued zoom steps and calls restoreMatrix.
        setLongPressed(false);
    }

    public void resetFilter() {
        mFilterInfo.reset();
    }

    public void resetImageFitMask() {
        // Indices 8 and 9 follow the four corner pairs and hold the image centre in source
        // coordinates.
        mSrcPoints[8] = mUserImage.getWidth() / 2.f;
        mSrcPoints[9] = mUserImage.getHeight() / 2.f;
        // MODE_RESET forces resetFitMask whatever the gesture flags are.
        userImageFitMask(OP_MODE_ENUM.MODE_RESET);
        updatePoints();
    }

    public void resetState() {
        setLongPressed(false);
        setFocus(false);
        setExchangeable(false);
    }

    public void restoreUserImage() {
        mFilterInfo.reset();
    }

    public int right() {
        return mBound.right;
    }

    public void setFilterInfo(Bitmap bitmap, int color, float intensity) {
        mFilterInfo.set(bitmap, color, intensity);
    }

    public void setFocusPath(@NonNull Path path) {
        if (mFocusPath == null) {
            mFocusPath = new Path();
        } else {
            mFocusPath.reset();
        }
        // The path is copied into this cell's own Path, so later changes to the argument do not
        // affect the focus outline.
        mFocusPath.set(path);
    }

    public void setLongPressed(boolean p) {
        if (p == mIsLongPressed) {
            return;
        }
        mIsLongPressed = p;
        if (p) {
            // The snapshot is built once per long press and discarded when the long press ends.
            if (mLongPressedImage == null) {
                mLongPressedImage = createLongPressedShowImage();
            }
        } else {
            // Zoom steps still queued would scale the restored matrix.
            mScaleHandler.removeCallbacksAndMessages(null);
            restoreMatrix();
            if (mLongPressedImage != null && !mLongPressedImage.isRecycled()) {
                mLongPressedImage.recycle();
                mLongPressedImage = null;
            }
        }
    }

    public void setMaskImage(@Nullable Bitmap maskImage) {
        // The cell owns its mask bitmap: the previous one is recycled when it is replaced.
        if (mMaskImage != null && !mMaskImage.isRecycled()) {
            mMaskImage.recycle();
        }
        mMaskImage = maskImage;
    }

    public void setMaskPath(@NonNull Path path) {
        // 形状
        mMaskPath = path;
        if (mBound == null) {
            mBound = new Rect();
        }
        mBound.setEmpty();
        if (mBoundF == null) {
            mBoundF = new RectF();
        }
        // 图形的边框矩形
        mMaskPath.computeBounds(mBoundF, true);
        // The integer bounds are rounded outward, so they always enclose the float bounds.
        mBoundF.roundOut(mBound);
        buildLinePath();
    }

    public void setMaskPoints(@NonNull List<PointF> maskPoints) {
        if (mMaskPointList == null) {
            // The points are copied into the cell's own list; the centroid computed from them is
            // the pivot for zoom and fitting.
            mMaskPointList = new ArrayList<>(maskPoints);
        } else {
            mMaskPointList.clear();
            mMaskPointList.addAll(maskPoints);
        }
        PointF centerOfGravity = AlgorithmUtil.getCenterOfGravityPointF(this.mMaskPointList);
        if (mMaskMidPointF == null) {
            mMaskMidPointF = new PointF();
        }
        mMaskMidPointF.set(centerOfGravity);
        if (isChanged()) {
            updatePoints();
        }
    }

    public int top() {
        return mBound.top;
    }

    @Override
    protected void updatePoints() {
        super.updatePoints();
        if (!isLongPressed()) {
            // The matrix is not saved while long-pressed, so the snapshot's translate-only matrix
            // never replaces the one restoreMatrix brings back.
            saveMatrix();
        }
    }

    /**
     * @param position 操作方式
     */


    public void userImageFitMask(OP_MODE_ENUM position) {
        // 没有 translate zoom
        if (!mIsTranslate && !mIsScale) {
            // Until the user has translated or scaled, every mode falls back to a fresh
            // cover-and-centre fit.
            resetFitMask();
        } else {
            switch (position) {
                case MODE_RESET:
                    resetFitMask();
                    break;
                case MODE_DRAG:
                    dragKeepFitMask();
                    break;
                case MODE_CHANGE_RATIO:
                    changeRatioFitMask();
                    break;
                case MODE_OTHER:
                    otherFitMask();
                    break;
            }
        }
        updatePoints();
        // The current bounds and centroid are recorded only after fitting, because the fitting
        // methods compare against the previous values.
        if (mLastBoundF == null) {
            mLastBoundF = new RectF(mBoundF);
        } else {
            mLastBoundF.set(mBoundF);
        }
        if (mLastMaskMidPointF == null) {
            mLastMaskMidPointF = new PointF();
        }
        mLastMaskMidPointF.set(mMaskMidPointF);
    }

    public int width() {
        return mBound.width();
    }

    public Rect getBoundRect() {
        return mBound;
    }

    public FilterInfo getFilterInfo() {
        return mFilterInfo;
    }

    public Path getFocusPath() {
        return mFocusPath;
    }

    public Bitmap getMaskImage() {
        return mMaskImage;
    }

    public Path getMaskPath() {
        return mMaskPath;
    }

    public List<PointF> getMaskPointList() {
        return mMaskPointList;
    }

    public boolean isExchangeable() {
        return mExchangeable;
    }

    public boolean isLongPressed() {
        return mIsLongPressed;
    }

    public boolean isTouchMove() {
        return mIsTouchMove;
    }

    public float leftMargin() {
        return mLeftMargin;
    }

    public int mode() {
        return mMode;
    }

    public void setBorderPath(@NonNull Path borderPath) {
        this.mBorderPath = borderPath;
    }

    public void setExchangeable(boolean exchangeable) {
        this.mExchangeable = exchangeable;
    }

    public void setLayoutParam(float leftMargin, float topMargin) {
        // These margins are subtracted from touch coordinates in contains.
        mLeftMargin = leftMargin;
        mTopMargin = topMargin;
    }

    public void setLinePaint(@NonNull Paint p) {
        mLinePaint = p;
    }

    public float topMargin() {
        return mTopMargin;
    }


    /**
     * Chooses the fitting strategy in userImageFitMask once the image has been translated or
     * scaled.
     */
    public enum OP_MODE_ENUM {
        MODE_RESET,           //重置
        MODE_DRAG,            //拖拽
        MODE_CHANGE_RATIO,    //改变长宽比例
        MODE_OTHER,           //其他
    }

}
