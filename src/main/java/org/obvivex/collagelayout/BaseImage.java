/*
 * Holds a user bitmap and a transform matrix for one collage image, applying translate, scale and
 * rotate steps while keeping its mapped corner and center points in step with the matrix. Each
 * transform method posts onto mMatrix and then calls updatePoints, which maps the five source
 * points and moves mMidPointF, so later scale and rotate calls pivot on the image's current
 * center. Rotation deltas fed through rotateWithDegrees are applied freely until the accumulated
 * angle comes within about six degrees of a multiple of 90, where the image snaps to that
 * multiple. saveMatrix takes a snapshot of the matrix that restoreMatrix can later roll back to.
 */
package org.obvivex.collagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseImage implements ISupportOperation {
    /**
     * Owned by this object: setUserImage recycles the previous bitmap before replacing it, so a
     * bitmap must not be used elsewhere once a new one has been passed in.
     */
    protected Bitmap mUserImage;

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    /**
     * 缩放比例： 1.0代表原始比例
     */
    protected float mTotalScale = 1.0f;

    /**
     * Ring of the last three rotation deltas, written at mRotateTimes % 3 by rotateOrientation; it
     * starts at zero, so no direction is reported until three deltas have been stored.
     */
    private final float[] mDegrees = new float[]{0, 0 ,0};
    /**
     * 图片的边界
     */
    private RectF mImageBound;

    protected int mMode;
    /**
     * Angle actually applied to mMatrix through rotateWithDegrees, kept modulo 360; it lags
     * mRotateDegrees while the gesture sits inside a snap zone.
     */
    protected float mRealRotateDegrees;

    private boolean isFocus;
    /**
     * Snapshot written by saveMatrix; it stays null until the first save, and restoreMatrix does
     * nothing while it is null.
     */
    protected Matrix mLastMatrix;

    /**
     * 图片的中点
     */
    protected final PointF mMidPointF = new PointF();
    /**
     * 最大缩放比例
     */
    protected float mMaxScale = CollageHelper.MAX_SCALE;
    /**
     * 最小缩放比例
     */
    protected float mMinScale = CollageHelper.MIN_SCALE;

    /**
     * Raw angle summed from every delta, modulo 360; Java's % keeps the sign of the sum, so the
     * value lies in (-360, 360).
     */
    protected float mRotateDegrees = 0f;

    public BaseImage(@NonNull Context context, @NonNull Bitmap image) {
        setUserImage(image);
    }

    /**
     * 判断图片是否可以旋转
     *
     * @param degrees 当前事件下的旋转角度(+/-)
     * @return 返回可不可以旋转
     */
    private boolean canRotate(float degrees) {
        // True only when |mRotateDegrees| lies in [i*90+6, (i+1)*90-6) for some quarter i, that
        // is, at least six degrees from every multiple of 90: 50 passes, while 86 and 93 both fall
        // in the band around 90.
        float absDegrees = Math.abs(mRotateDegrees);
        for (int i = 0; i < 4; i++) {
            if (!(absDegrees >= i * 90 + EventHelper.MIN_ROTATE_DEGREES && absDegrees < (i + 1) * 90 - EventHelper.MIN_ROTATE_DEGREES)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取应该被还原的角度,因为旋转的时候mRealRotateDegrees和mDegrees不一致，如果一直旋转不放手，mRealRotateDegrees=0
     *
     * @return 返回角度（+/-）
     */
    private float getResetDegrees(float degrees) {
        // An accumulated angle of exactly zero has nothing to snap to.
        if (mRotateDegrees == 0) {
            return 0f;
        }
        
        float resetDegrees = 0f;
        float absDegrees = Math.abs(mRotateDegrees);
            // Picks the multiple of 90, from 90 to 360, whose six-degree band holds
            // |mRotateDegrees|, so 86 and 93 both give 90; values under 6 match no step and leave
            // the result at 0, turning the image back to its unrotated angle.
            for (int i = 1; i <= 4; i++) {
                float stepDegrees = i * 90;
                if (absDegrees > stepDegrees - EventHelper.MIN_ROTATE_DEGREES
                        && absDegrees <= stepDegrees
                        || absDegrees > stepDegrees && absDegrees < stepDegrees + EventHelper.MIN_ROTATE_DEGREES) {
                    resetDegrees = stepDegrees;
                    break;
                }
            }


        // The sign of the accumulated angle is kept, so -87 resets to -90.
        if (mRotateDegrees > 0) {
            return resetDegrees;
        } else {
            return -resetDegrees;
        }
    }

    /**
     * 检测当前旋转方向
     *
     * @param degrees 当前事件下的旋转角度(+/-)
     */
    private RotateOrientation rotateOrientation(float degrees) {
        // Three deltas of the same sign in a row are needed for a direction; any mix of signs, or
        // a zero still in the buffer, gives None.
        mRotateTimes++;
        mDegrees[mRotateTimes % 3] = degrees;
        if (mDegrees[0] > 0 && mDegrees[1] > 0 && mDegrees[2] > 0) {
            return RotateOrientation.Clockwise;
        } else if (mDegrees[0] < 0 && mDegrees[1] < 0 && mDegrees[2] < 0) {
            return RotateOrientation.AntiClockwise;
        } else {
            return RotateOrientation.None;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, @Nullable Paint dotPaint) {
        // Without a paint nothing is drawn; with one, only the current center point is marked.
        if (dotPaint != null) {
            // 画中点
            canvas.drawPoint(mMidPointF.x, mMidPointF.y, dotPaint);
        }
    }

    public void postScale(float scaleX, float scaleY) {
        // Scaling pivots on the mapped center, so the image grows or shrinks about where it
        // currently sits rather than about the canvas origin.
        mMatrix.postScale(scaleX, scaleY, mMidPointF.x, mMidPointF.y);
        updatePoints();
        mIsScale = true;
    }

    protected void restoreMatrix() {
        if(mLastMatrix != null) {
            // Points must be remapped after the matrix is replaced, or mMidPointF would still hold
            // the center of the discarded transform.
            mMatrix.set(mLastMatrix);
            updatePoints();
        }
    }

    @Override
    public void rotate(float degrees) {
        // Rotates about the mapped center, so the image turns in place.
        mMatrix.postRotate(degrees, mMidPointF.x, mMidPointF.y);
        updatePoints();
        mIsRotation = true;
    }

    protected void rotateWithDegrees(float degrees) {
        // Trace with mRealRotateDegrees at 80 and a delta of 6: the total becomes 86, canRotate
        // fails, the reset angle is 90, so the image turns a further 10 degrees and both angles
        // become 90; a next delta of 3 gives 93, which also resets to 90 and turns nothing.
        mRotateDegrees += degrees;
        mRotateDegrees %= 360;
        if (canRotate(degrees)) {
            // 如果当前的旋转度数可以被采样，那么就赋值
            mRealRotateDegrees += degrees;
            mRealRotateDegrees %= 360;
            rotate(degrees);
        } else {
            // 如果当前旋转度数不能被采样
            // 当你旋转的时候一直不放手，会出现mRealRotateDegrees=0
            // 重置的角度
            float resetDegrees = getResetDegrees(degrees);

            // 防止不必要的旋转
            if (Math.abs(mRealRotateDegrees) > 0) {
                // Reached only once some sampled rotation has been applied; when the image already
                // rests on the reset angle nothing turns.
                if (mRealRotateDegrees != resetDegrees) {
                    float needRotateDegrees = resetDegrees - mRealRotateDegrees;
                    rotate(needRotateDegrees);
                    mRealRotateDegrees = resetDegrees;
                    // Resyncing the raw angle to the snapped one makes the next delta count from
                    // the snap angle instead of the earlier total.
                    mRotateDegrees = mRealRotateDegrees;
                }
            }
        }
    }

    protected void saveMatrix() {
        // Allocated on first save and reused afterwards, so each save overwrites the previous
        // snapshot.
        if(mLastMatrix == null) {
            mLastMatrix = new Matrix();
        }
        mLastMatrix.set(mMatrix);
    }

    @Override
    public void scale(float dScale, float dScale1) {

        // Only dScale is checked against the limits; with the defaults 0.05 and 10, a total of 9.5
        // times 1.1 gives 10.45 and the whole step is dropped rather than clamped.
        float tempScale = mTotalScale * dScale;
        if (!(tempScale < mMinScale || tempScale > mMaxScale)) {
            mTotalScale *= dScale;
            postScale(dScale, dScale1);
        }
    }

    public void setUserImage(@NonNull Bitmap image) {
        // Releases the old bitmap before taking the new one; callers still holding the old one
        // must not draw it again.
        if(this.mUserImage != null && !this.mUserImage.isRecycled()) {
            this.mUserImage.recycle();
        }
        mUserImage = image;
        int width = mUserImage.getWidth();
        int height = mUserImage.getHeight();
        if(mImageBound == null) {
            mImageBound = new RectF();
        }
        mImageBound.set(0, 0, width, height);

        // Source points are the four corners from the top-left going clockwise, followed by the
        // center, ten floats in all; updatePoints reads the mapped center from indices 8 and 9.
        if(mSrcPoints == null) {
            mSrcPoints = new float[] {
                    0, 0,
                    width, 0,
                    width, height,
                    0, height,
                    width / 2.0f, height / 2.0f
            };
        }else{
            mSrcPoints[0] = 0;
            mSrcPoints[1] = 0;
            mSrcPoints[2] = width;
            mSrcPoints[3] = 0;
            mSrcPoints[4] = width;
            mSrcPoints[5] = height;
            mSrcPoints[6] = 0;
            mSrcPoints[7] = height;
            mSrcPoints[8] = width / 2.0f;
            mSrcPoints[9] = height / 2.0f;
        }
        // Created only on the first call; on later calls the mapped points keep their old values
        // until the next updatePoints.
        if(mDstPoints == null) {
            mDstPoints = mSrcPoints.clone();
        }
    }

    /**
     * Untransformed corner and center coordinates in bitmap pixels, filled by setUserImage.
     */
    protected float mSrcPoints[];
    /**
     * mSrcPoints mapped through mMatrix by updatePoints.
     */
    protected float mDstPoints[];
    protected Matrix mMatrix = new Matrix();

    /**
     * Set by translate, scale and rotate and read together by isChanged; nothing in this class
     * clears them.
     */
    protected boolean mIsTranslate = false;
    protected boolean mIsRotation = false;
    protected boolean mIsScale = false;
    /**
     * Count of rotateOrientation calls; its value modulo 3 picks the mDegrees slot to overwrite.
     */
    private int mRotateTimes = 0;

    @Override
    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        updatePoints();
        mIsTranslate = true;
    }

    protected void updatePoints(){
        // Each transform method calls this after changing the matrix, so the mapped points and
        // center match mMatrix once it returns.
        mMatrix.mapPoints(mDstPoints, mSrcPoints);
        mMidPointF.set(mDstPoints[8], mDstPoints[9]);
    }

    public Matrix getMatrix(){
        // Returns the live matrix rather than a copy; anyone changing it directly must call
        // updatePoints for mDstPoints and mMidPointF to follow.
        return mMatrix;
    }

    public Bitmap getUserImage() {
        return mUserImage;
    }

    public boolean isChanged(){
        return mIsTranslate || mIsScale || mIsRotation;
    }

    enum RotateOrientation {
        None,
        Clockwise,
        AntiClockwise
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }


    /**
     * Takes the maximum first; the new limits bind only later scale calls and do not adjust the
     * current mTotalScale.
     */
    public void setScale(float maxScale, float minScale) {
        mMaxScale = maxScale;
        mMinScale = minScale;
    }
}
