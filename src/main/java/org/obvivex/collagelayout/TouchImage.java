/*
 * A touch handle: a point, an orientation and an icon bitmap drawn so that its centre sits on the
 * point. updatePoint stores a new position and updatePoints rebuilds the matrix (translate, centre
 * offset, rotate about the centre). It also maps the icon's four corners into mRectPointList,
 * which contain uses for hit testing and getTouchImagePath turns into a closed path. Nothing is
 * laid out until setTouchIcon supplies the icon. isRemovable checks a proposed move against min
 * and max limits measured as a fraction of the container size.
 */
package org.obvivex.collagelayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.collagelayout.util.AlgorithmUtil;

public class TouchImage {

    public enum Orientation {
        Horizontal, Vertical
    }

    private static final float IconScale = 1.0f;
    private static final String TAG = TouchImage.class.toString();
    //图片触摸点左上角为原点
    private final int mIndex;
    private final PointF mPoint;
    private final Matrix mMatrix;
    private final Orientation mOrientation;
    private List<PointF> mRectPointList;
    /**
     * Icon corners in x,y pairs, clockwise from top-left, followed by the icon centre, giving 10
     * floats in all.
     */
    private float[] mSrcPoints;
    private float[] mDstPoints;
    private float mMinPointValue = -3060f;
    private float mMaxPointValue = 3060f;
    private Bitmap mTouchIcon;
    private float mDegrees = 0f;
    private PointF mMidPointF;
    private Path mPath = null;
    private Paint mPaint = null;

    public TouchImage(@NonNull PointF point, Orientation orientation, int index) {
        mOrientation = orientation;
        mIndex = index;
        mPoint = new PointF();
        mMatrix = new Matrix();
        updatePoint(point);
    }

    /**
     * Returns false until setTouchIcon has run, because the corner list is built only then.
     */
    public boolean contain(float x, float y) {
        if (mRectPointList == null) return false;
        return AlgorithmUtil.pointInPolygon(x, y, mRectPointList);
    }

    public void drawIcon(@NonNull Canvas canvas) {
        if (mTouchIcon != null) {
            canvas.drawBitmap(mTouchIcon, mMatrix, getPaint());
        }
    }

    public Paint getPaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setFilterBitmap(true);
        }
        return mPaint;
    }

    /**
     * Must only be called after setTouchIcon, since mRectPointList is null before then. The same
     * Path object is reset and returned on every call.
     */
    public Path getTouchImagePath() {
        if (mPath == null) {
            mPath = new Path();
        }

        mPath.reset();
        for (int i = 0; i < mRectPointList.size(); i++) {
            PointF point = mRectPointList.get(i);
            if (i == 0) {
                mPath.moveTo(point.x, point.y);
            } else {
                mPath.lineTo(point.x, point.y);
            }
        }
        mPath.close();
        return mPath;
    }

    /**
     * Example: horizontal, x=100, translate=50, width=500 gives value 0.3, which is refused only
     * if 0.3 is at or above the max. A zero translate is always allowed.
     */
    public boolean isRemovable(float translate, float containerWidth, float containerHeight) {
        float value;
        if (mOrientation == Orientation.Horizontal) {
            value = (mPoint.x + translate) / containerWidth;
        } else {
            value = (mPoint.y + translate) / containerHeight;
        }

        if (translate > 0) {
            if (value >= mMaxPointValue) {
                return false;
            }
        }

        if (translate < 0) {
            return !(value <= mMinPointValue);
        }
        return true;
    }

    /**
     * Only the first icon is taken; later calls return at once, so a handle's icon cannot be
     * changed.
     */
    public void setTouchIcon(@NonNull Bitmap touchIcon) {
        if (mTouchIcon != null) {
            return;
        }
        mTouchIcon = touchIcon;
        int width = touchIcon.getWidth();
        int height = touchIcon.getHeight();

        if (mSrcPoints == null) {
            mSrcPoints = new float[10];
            mSrcPoints[0] = 0;
            mSrcPoints[1] = 0;

            mSrcPoints[2] = width;
            mSrcPoints[3] = 0;

            mSrcPoints[4] = width;
            mSrcPoints[5] = height;

            mSrcPoints[6] = 0;
            mSrcPoints[7] = height;

            mSrcPoints[8] = width / 2f;
            mSrcPoints[9] = height / 2f;
            // mDstPoints gets the same length; its values are overwritten by mapPoints.
            mDstPoints = mSrcPoints.clone();
        }
        updatePoints();
    }

    /**
     * Replaces the whole matrix, dropping the centre offset and rotation until updatePoints runs
     * again.
     */
    public void setTranslate(float transX, float transY) {
        mMatrix.setTranslate(transX, transY);
    }

    public void updatePoint(PointF point){
        mPoint.set(point);
        updatePoints();
    }

    public void updatePoints() {
        // Without an icon there is no size to centre on, so the layout waits until setTouchIcon
        // calls this.
        if (mTouchIcon == null) {
            return;
        }

        final int width = mTouchIcon.getWidth();
        final int height = mTouchIcon.getHeight();

        mMatrix.setTranslate(mPoint.x, mPoint.y);
        // Example: point (200,100) and a 40x20 icon give a translation of (180,90), which puts the
        // icon centre on the point.
        mMatrix.postTranslate(-width / 2f, -height / 2f);
        // This first mapping only finds the centre in mDstPoints[8..9], which is the pivot for the
        // rotation.
        mMatrix.mapPoints(mDstPoints, mSrcPoints);

        if(mMidPointF == null){
            mMidPointF = new PointF();
        }

        mMidPointF.set(mDstPoints[8], mDstPoints[9]);
        mMatrix.postScale(1.0f, 1.0f, mMidPointF.x, mMidPointF.y);
        mMatrix.postRotate(mDegrees, mMidPointF.x, mMidPointF.y);
        // The points are mapped again so that the corners include the rotation.
        mMatrix.mapPoints(mDstPoints, mSrcPoints);

        // Later calls update the existing PointF objects in place, so callers holding the list see
        // the new corners.
        if(mRectPointList == null){
            mRectPointList = new ArrayList<>();
            mRectPointList.add(new PointF(mDstPoints[0], mDstPoints[1]));
            mRectPointList.add(new PointF(mDstPoints[2], mDstPoints[3]));
            mRectPointList.add(new PointF(mDstPoints[4], mDstPoints[5]));
            mRectPointList.add(new PointF(mDstPoints[6], mDstPoints[7]));
        }else{
            mRectPointList.get(0).set(mDstPoints[0], mDstPoints[1]);
            mRectPointList.get(1).set(mDstPoints[2], mDstPoints[3]);
            mRectPointList.get(2).set(mDstPoints[4], mDstPoints[5]);
            mRectPointList.get(3).set(mDstPoints[6], mDstPoints[7]);
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public float getMaxPointValue() {
        return mMaxPointValue;
    }

    public float getMinPointValue() {
        return mMinPointValue;
    }

    public PointF getPoint() {
        return mPoint;
    }

    public Orientation orientation() {
        return mOrientation;
    }

    /**
     * Takes effect only on the next updatePoints call.
     */
    public void setDegrees(float degrees) {
        mDegrees = degrees;
    }

    public void setMaxPointValue(float maxPointValue) {
        mMaxPointValue = maxPointValue;
    }

    public void setMinPointValue(float minPointValue) {
        mMinPointValue = minPointValue;
    }

}
