/*
 * Lays out a list of user bitmaps inside the polygon or vector masks of a TemplateInfo, draws
 * them, and turns touch gestures into focus changes, image panning, edge dragging and image
 * swapping. Setters such as setTemplateStyle, setLayoutSize and updateOuterWidth go through
 * invalidateLayout to updateLayout. updateLayout scales each template mask to view pixels, adjusts
 * it by the inner gap, and gives the matching CollageImage its mask path, mask bitmap, focus path
 * and edge handles; only then does it set mCanDrawUI so onDraw paints anything. onTouch splits
 * each event into onTouchDown, onTouchMove, onTouchUp or dragTouchImage, and a Handler-posted task
 * marks long presses. All state about images and handles lives in the CollageManager and
 * TouchPointManager singletons, which this view reads and writes throughout. Images must be loaded
 * and a template with the same number of masks must be set before the view can draw.
 */
package org.obvivex.collagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.obvivex.collagelayout.template.TemplateInfo;
import org.obvivex.collagelayout.util.AlgorithmUtil;
import org.obvivex.collagelayout.vector.VectorModel;

/**
 * The view registers itself as its own touch listener in init, and onTouch always returns true, so
 * it consumes every event it receives.
 */
public class CollageLayout extends View implements View.OnTouchListener {

    /**
     * Direction for translate; each value moves the focused image DEFAULT_TRANSLATE_DISTANCE (10)
     * pixels along one axis, negative for left and up.
     */
    public enum OrientationEnum {
        MOVE_L, MOVE_R, MOVE_U, MOVE_D
    }

    private static final String TAG = CollageLayout.class.toString();
    /**
     * Step used by scale: zoom in multiplies by 1.1 and zoom out by 0.9.
     */
    private static final float DEFAULT_ZOOM = 0.1f;
    private static final int DEFAULT_TRANSLATE_DISTANCE = 10;

    /**
     * Set true only at the end of updateLayout, and set false whenever images are added, replaced
     * or removed, so onDraw skips drawing until masks match the current images.
     */
    private boolean mCanDrawUI = false;
    /**
     * Edge handle grabbed by the current press; while it is non-null, ACTION_MOVE resizes masks
     * through dragTouchImage instead of panning an image.
     */
    private TouchImage mTouchImage;

    // 保存View的实际宽度
    private int mViewWidth;
    // 保存View的实际高度
    private int mViewHeight;

    /**
     * Scale limits handed to every CollageImage in updateLayout, so a change through setScale only
     * takes effect on the next layout.
     */
    private float mMaxScale;
    private float mMinScale;

    /**
     * Image under the latest press; it may be unfocused, so callers check isFocus as well as null.
     */
    private CollageImage mFocusCollageImage;
    /**
     * Image focused by an earlier tap; onTouchUp compares it with mFocusCollageImage so a second
     * tap on a focused image can toggle its focus off.
     */
    private CollageImage mLastFocusCollageImage;
    /**
     * Set by swapFocusCollageImage; while true, the next press only chooses a swap target and the
     * release performs the swap.
     */
    private boolean mReadyExchangedImage = false;
    private CollageImage mExchangeableCollageImage;
    private DashPathEffect mDashPathEffect;
    private CornerPathEffect mCornerPathEffect;
    private boolean mStartAdjust = false;
    private int mCornerRadius;
    /**
     * Makes the next onDraw rebuild every mask bitmap with the current corner effect; onDraw
     * clears it when done.
     */
    private boolean mIsUpdateRadius = false;
    /**
     * Offset of the layout area inside the view, applied with canvas.translate in onDraw and
     * getOutputImage and passed to every image.
     */
    private float mLeftMargin = 0;
    private float mTopMargin = 0;
    /**
     * mIsUpdateStyle and mIsUpdateRatio choose which fit mode setCollagePath passes to each image.
     */
    private boolean mIsUpdateStyle = false;
    private boolean mIsUpdateRatio = false;


    // 外部框大小（单位像素）
    private float mOuterWidth;
    // 相邻图片之间的边框大小（单位像素）
    private float mInnerWidth;

    // 边界边框宽度和边框
    private float mBorderWidth;
    private Color mBorderColor;

    private TemplateInfo mTemplateInfo = null;
    private CollageLayoutListener mCollageLayoutListener = null;

    // paint
    private Paint mLinePaint;
    /**
     * Paints are created lazily by their getters, which also reset the path effect on each call to
     * match the template and gesture state.
     */
    private Paint mBuildMaskPaint;
    private Paint mDrawMaskPaint;
    private Paint mFocusPaint;
    private float mFocusWidth;
    private int mFocusColor;
    // 拖动TouchImage时置为true，按下时重置为false。
    private boolean mStartDragTouchImage = false;

    /**
     * One-shot callback: onDraw calls it after the next draw and then clears it.
     */
    private OnDrawListener mOnDrawListener = null;

    /**
     * Pixels per template unit, computed in updateLayout and reused when handles are dragged.
     */
    private float mScaleX = 1;
    private float mScaleY = 1;
    /**
     * Inner gap converted to the inset applied to each template polygon, already multiplied by the
     * layout zoom.
     */
    private float mRealInnerWidth = 0.0f;

    /**
     * Every constructor calls init, which sets defaults and registers the touch listener.
     */
    public CollageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CollageLayout(Context context) {
        super(context);
        init();
    }

    public CollageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void updateBorderPaint(int width, int color) {
    }

    /**
     * Per-gesture flags: mIsDoubleTap blocks moves until release, mIsLongPressed switches to swap
     * tracking, and mIsFirstLongPressed makes initLongPressed act once per gesture.
     */
    private boolean mIsDoubleTap = false;
    private boolean mIsLongPressed = false;
    private boolean mIsFirstLongPressed = false;
    /**
     * Position of the press; dragTouchImage overwrites it on every move so each drag step is
     * measured from the previous event.
     */
    private PointF mLastDownPoint = new PointF();
    private long mTouchDownTime = 0L;
    /**
     * Copy of the last plain tap's ACTION_UP, obtained in onTouch, used as the time reference for
     * double-tap detection.
     */
    private MotionEvent mLastDownEvent = null;
    private final Handler mHandler = new Handler();
    /**
     * Posted with LONG_PRESSED_TIMEOUT on ACTION_DOWN and removed on a second finger, any move, or
     * release, so it fires only for a finger held still.
     */
    private final Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            mIsLongPressed = true;
            initLongPressed();
        }
    };

    /**
     * Runs from the timer and on every move while a long press is active; the mIsFirstLongPressed
     * guard makes the zoom-in animation, clearing of all focus and listener callback happen only
     * once per gesture.
     */
    private void initLongPressed() {
        if (!mIsFirstLongPressed && null != mFocusCollageImage) {
            if (null != mCollageLayoutListener) {
                mCollageLayoutListener.onLongPressed(true);
            }
            mIsFirstLongPressed = true;
            mFocusCollageImage.setLongPressed(true);
            mFocusCollageImage.invalidateForLongPress(this, ZoomEnum.ZOOM_IN);
            CollageManager.getInstance().clearAllFocus();
            mLastFocusCollageImage = null;
            onLostFocusEvent();
        }
    }

    /**
     * Long press, which leads to swapping, is allowed only when the template has more than one
     * mask, since a swap needs a partner.
     */
    private boolean isAllowLongPress() {
        if (null == mTemplateInfo) {
            return false;
        }
        List<TemplateInfo.MaskPointInfo> points = mTemplateInfo.getPoints();
        if (null == points) {
            return false;
        }
        return points.size() > 1;
    }

    /**
     * Counts as a double tap when the new press comes less than DOUBLE_TAP_TIMEOUT after the
     * stored earlier event; either argument being null gives false.
     */
    private boolean isDoubleTap(MotionEvent lastDownEvent, MotionEvent event) {
        return lastDownEvent != null
                && event != null
                && event.getEventTime() - lastDownEvent.getEventTime() < EventHelper.DOUBLE_TAP_TIMEOUT;
    }

    /**
     * Checks run in a fixed order: exchange mode, then an edge handle on the focused image, then a
     * double tap on the focused image, and only then a fresh hit test; each earlier match returns
     * before the later ones.
     */
    private void onTouchDown(MotionEvent event) {

        final float downX = event.getX();
        final float downY = event.getY();

        mLastDownPoint.set(downX, downY);
        mTouchDownTime = System.currentTimeMillis();

        // In exchange mode the press only chooses the target under the finger (possibly null) and
        // is not forwarded to any image.
        if (mFocusCollageImage != null && mReadyExchangedImage) {
            // 进入图片交换状态
            mExchangeableCollageImage = CollageManager.getInstance().getCollage(downX, downY);
            return;
        }
        // The assignment stores the handle, if any, that routes later moves to dragTouchImage; the
        // long-press timer is cancelled because a handle drag must not start a swap.
        if (mFocusCollageImage != null &&
                (mTouchImage = TouchPointManager.getInstance().getTouchPoint(mFocusCollageImage, downX, downY)) != null) {
            mHandler.removeCallbacks(mLongPressTask);
            // 更新移动范围。
            if (null != mTemplateInfo) {
                // Limits how far this handle may move, using the current gap and scale; without a
                // template the code falls through to the later checks.
                CollageHelper.makeMoveArea(mTemplateInfo.getPoints(), mTouchImage, 0, 0, mRealInnerWidth, mScaleX, mScaleY);
                return;
            }
        }
        // A double tap counts only when the press lands on the already focused image; clearing
        // mLastDownEvent keeps a third quick tap from counting again.
        if (mFocusCollageImage != null && mLastDownEvent != null &&
                CollageManager.getInstance().getCollage(downX, downY) == mFocusCollageImage) {
            // 判断是否双击
            mIsDoubleTap = isDoubleTap(mLastDownEvent, event);
            //双击时重置缩放
            mLastDownEvent = null;
            if (mIsDoubleTap) {
                mHandler.removeCallbacks(mLongPressTask);
                // Resets the image to its fitted position only when the user has panned, zoomed or
                // rotated it.
                if (mFocusCollageImage.isChanged()) {
                    mFocusCollageImage.userImageFitMask(CollageImage.OP_MODE_ENUM.MODE_RESET);
                }
                return;
            }
        }
        // Hit test; the result is null when the press lands in a gap or margin, and then the image
        // is not forwarded the event.
        mFocusCollageImage = CollageManager.getInstance().getCollage(downX, downY);
        if (mFocusCollageImage != null) {
            mFocusCollageImage.onTouch(event);
        }
    }

    /**
     * Does nothing while no image is under the gesture.
     */
    private void onTouchMove(MotionEvent event) {
        if (mFocusCollageImage == null) {
            return;
        }
        // Backup long-press check for when the timer was cancelled by small moves: it applies only
        // with one finger, before the image has moved, and EventHelper decides from distance and
        // time since the press.
        if (isAllowLongPress() && !mIsLongPressed && !mFocusCollageImage.isTouchMove() && mFocusCollageImage.mode() == BaseImage.MODE_SINGLE) {
            mIsLongPressed = EventHelper.isLongPressed(mLastDownPoint.x, mLastDownPoint.y,
                    event.getX(), event.getY(), mTouchDownTime, System.currentTimeMillis(), EventHelper.LONG_PRESSED_TIMEOUT);
        }

        // While long pressed, the image under the finger becomes the only exchangeable target;
        // moving back over the pressed image or over a gap clears the target.
        if (mIsLongPressed) {
            initLongPressed();
            CollageImage collageImage = CollageManager.getInstance().getCollage(event.getX(), event.getY());
            if (collageImage != null && collageImage != mFocusCollageImage && collageImage != mExchangeableCollageImage) {
                if (null != mExchangeableCollageImage) {
                    mExchangeableCollageImage.setExchangeable(false);
                }
                mExchangeableCollageImage = collageImage;
                collageImage.setExchangeable(true);
            } else if (collageImage == null || collageImage == mFocusCollageImage) {
                if (null != mExchangeableCollageImage) {
                    mExchangeableCollageImage.setExchangeable(false);
                    mExchangeableCollageImage = null;
                }
            }
        } else {
            // Panning an unfocused image focuses it; clearing mLastFocusCollageImage sends
            // onTouchUp down its other branch, which records this image without toggling its focus
            // off.
            if (!mFocusCollageImage.isFocus() && mFocusCollageImage.isTouchMove()) {
                CollageManager.getInstance().setFocusCollageImage(mFocusCollageImage);
                mLastFocusCollageImage = null;
            }
        }
    }

    /**
     * On release either finishes a long-press or exchange gesture, or toggles focus for a tap.
     */
    private void onTouchUp(MotionEvent event) {
        if (mFocusCollageImage == null) {
            return;
        }

        if (mIsLongPressed || mReadyExchangedImage) {
            // 检查交换是否成功
            if (null != mExchangeableCollageImage) {
                // Swaps only when a target was chosen; the listener gets both images' positions in
                // the CollageManager list, read after the swap.
                CollageHelper.swapCollageImage(mFocusCollageImage, mExchangeableCollageImage);
                if (null != mCollageLayoutListener) {
                    mCollageLayoutListener.onSwapFinish(getImageIndex(mFocusCollageImage), getImageIndex(mExchangeableCollageImage));
                }
            }
            // The pressed image leaves long-press state and both references are dropped, so
            // onTouch then resets the collage state.
            mFocusCollageImage.reset();
            if (null != mCollageLayoutListener) {
                mCollageLayoutListener.onLongPressed(false);
            }
            mFocusCollageImage = null;
            mExchangeableCollageImage = null;
        } else {
            // Tapping the same image again unfocuses it if it is focused and was not moved, or
            // focuses it if not; tapping a different image focuses it and remembers it for the
            // next tap.
            if (mFocusCollageImage == mLastFocusCollageImage) {
                if (mFocusCollageImage.isFocus() && !mFocusCollageImage.isTouchMove()) {
                    // 失去焦点
                    focusCollageImage(mFocusCollageImage, false);
                    mLastFocusCollageImage = null;
                } else if (!mFocusCollageImage.isFocus()) {
                    // 获得焦点
                    focusCollageImage(mFocusCollageImage, true);
                }
            } else {
                // 获得焦点
                if (!mFocusCollageImage.isFocus()) {
                    focusCollageImage(mFocusCollageImage, true);
                }
                mLastFocusCollageImage = mFocusCollageImage;
            }
            mFocusCollageImage.onTouch(event);
        }
    }

    /**
     * Position of the image in the CollageManager list.
     */
    private int getImageIndex(@NonNull CollageImage collageImage) {
        return CollageManager.getInstance().indexOf(collageImage);
    }

    private void onLostFocusEvent() {
        if (null != mCollageLayoutListener) {
            mCollageLayoutListener.onUnselect();
        }
    }

    /**
     * Focusing reports the image's bitmap through onSelect; unfocusing reports onUnselect.
     */
    private void focusCollageImage(@NonNull CollageImage focusCollageImage, boolean isFocus) {
        if (isFocus) {
            CollageManager.getInstance().setFocusCollageImage(focusCollageImage);
            if (null != mCollageLayoutListener) {
                mCollageLayoutListener.onSelect(focusCollageImage.getUserImage());
            }
        } else {
            CollageManager.getInstance().removeFocusCollageImage(focusCollageImage);
            onLostFocusEvent();
        }
    }

    /**
     * A radius of zero or less removes the corner effect, so masks keep sharp corners.
     */
    private void createCornerPathEffect(float radius) {
        if (radius > 0) {
            mCornerPathEffect = new CornerPathEffect(radius);
        } else {
            mCornerPathEffect = null;
        }
    }

    /**
     * Shared dash of 8 pixels on and 8 off, created on first use.
     */
    private DashPathEffect getDashPathEffect() {
        if (mDashPathEffect == null) {
            mDashPathEffect = new DashPathEffect(new float[]{8, 8}, 0);
        }
        return mDashPathEffect;
    }

    /**
     * View size starts at -1, which updateLayout treats as unknown, so nothing is laid out until
     * setLayoutSize gives a real size.
     */
    private void init() {
        mOuterWidth = CollageHelper.INIT_OUTER_PADDING;
        mInnerWidth = 4;
        mBorderWidth = CollageHelper.INIT_BORDER_WIDTH;
        mMaxScale = CollageHelper.MAX_SCALE;
        mMinScale = CollageHelper.MIN_SCALE;
        mViewWidth = -1;
        mViewHeight = -1;
        mFocusColor = Color.parseColor("#2A2A2A");
        mFocusWidth = CollageHelper.FOCUS_BORDER_WIDTH;
        mIsUpdateStyle = false;
        setOnTouchListener(this);
    }

    private void updateLayout() {
        updateLayout(1);
    }

    /**
     * zoom scales gaps and margins for export at another size; the method returns without changes
     * until a template, a view size and at least one image exist.
     */
    private void updateLayout(float zoom) {
        if (mTemplateInfo == null || mViewWidth == -1 || mViewHeight == -1 || CollageManager.getInstance().getCollageCount() == 0) {
            return;
        }
        List<TemplateInfo.MaskPointInfo> pointInfoList = mTemplateInfo.getPoints();
        // 获得模板配置的所有图片框蒙板坐标
        List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();

        // Masks and images are paired by index, so their counts must match or the method throws.
        if (pointInfoList.size() != collageImages.size()) {
            throw new IllegalArgumentException("模板类型和用户图片数量不匹配！");
        }
        // The gap is adjusted by aspect ratio: a 1000x500 view (ratio 2) with gap 4 gives 4 / 2 =
        // 2, and a 500x1000 view (ratio 0.5) gives 4 * 0.5 = 2; shape templates always use a gap
        // of 4.
        float ratio = mViewWidth * 1.0f / mViewHeight;
        float with = mInnerWidth;
        if (mTemplateInfo.isShape()) {
            with = 4f;
        }
        mRealInnerWidth = 0.0f;
        if (with > 0) {
            if (ratio > 1) { // 宽图
                mRealInnerWidth = with / ratio;
            } else {
                mRealInnerWidth = with * ratio;
            }
        }
        mRealInnerWidth = mRealInnerWidth * zoom;

        // 初始化位置为(0,0)
        this.mLeftMargin = 0;
        this.mTopMargin = 0;
        int viewWidth = mViewWidth;
        int viewHeight = mViewHeight;
        // Shape templates use a centered square: for a 1000x800 view with outer width 20, ratio
        // 1.25 gives 20 / 1.25 = 16 per side, so the square is 800 - 32 = 768, with margins 116
        // and 16.
        if (mTemplateInfo.isShape()) {
            int minValue = Math.min(mViewWidth, mViewHeight);
            // 设置控件变成正方形
            if (mOuterWidth > 0) {
                minValue = (int) (minValue - ((ratio > 1) ? (mOuterWidth / ratio) : (mOuterWidth * ratio)) * zoom * 2);
            }
            viewWidth = minValue;
            viewHeight = minValue;
            mLeftMargin = (mViewWidth - viewWidth) / 2.0f;
            mTopMargin = (mViewHeight - viewHeight) / 2.0f;
        } else if (mOuterWidth >= 0) {
            int outerW = (int) (mOuterWidth * zoom);

            int outerH = Math.round(mOuterWidth * zoom / ratio);

            viewWidth = viewWidth - outerW * 2;
            viewHeight = viewHeight - outerH * 2;

            mLeftMargin = outerW;
            mTopMargin = outerH;
        }
        // All handles are rebuilt from scratch below, so old handles never survive a relayout.
        TouchPointManager.getInstance().clearAllTouchPoint();
        mScaleX = viewWidth / CollageHelper.MASK_VIEW_WIDTH;
        mScaleY = viewHeight / CollageHelper.MASK_VIEW_HEIGHT;

        List<PointF> scalePoint = new ArrayList<>();
        List<PointF> tempPoint = new ArrayList<>();

        for (int i = 0; i < pointInfoList.size(); i++) {
            scalePoint.clear();
            tempPoint.clear();
            // 得到按比例缩放后的蒙版坐标，tempPoint为原始坐标
            TemplateInfo.MaskPointInfo maskPointInfo = pointInfoList.get(i);
            // Collects both the scaled points, used for drawing, and the original template points,
            // which setInnerWidth needs.
            maskPointInfo.getPoint().forEach(maskPoint -> {
                PointF pointF = maskPoint.getPoint();
                scalePoint.add(maskPoint.makeScalePoint(mScaleX, mScaleY));
                tempPoint.add(pointF);
            });
            CollageImage collageImage = collageImages.get(i);
            collageImage.setScale(mMaxScale, mMinScale);
            collageImage.setLinePaint(getLinePaint());
            List<PointF> points = scalePoint;
            // Offsets the polygon by the gap through AlgorithmUtil.scalePolygon; image-shape
            // templates keep their scaled points unchanged.
            if (mRealInnerWidth > 0 && (!(mTemplateInfo.isImageShape()))) {
                points = AlgorithmUtil.scalePolygon(scalePoint, -mRealInnerWidth);
                CollageHelper.setInnerWidth(tempPoint, scalePoint, points);
            }
            // 设置图片蒙版真实坐标。
            setCollagePath(collageImage, points);

            // Only non-shape templates get draggable edge handles, and an image with none gets no
            // entry in TouchPointManager.
            if (!mTemplateInfo.isShape()) {
                List<TouchImage> currentTouch = CollageHelper.makeTouchPointF(maskPointInfo, points);
                if (currentTouch != null && currentTouch.size() > 0) {
                    TouchPointManager.getInstance().addTouchPoint(collageImage, currentTouch);
                }
            }
            // 设置蒙版图以及蒙版Mask坐标
            Bitmap maskBitmap = null;
            // Shape masks come from the asset template/mask/<name>.xml, parsed by VectorModel at
            // the image's size; on an IOException the trace is printed and the image gets a null
            // mask bitmap.
            if (mTemplateInfo.isShape() && maskPointInfo.getName() != null && !maskPointInfo.getName().isEmpty()) {
                try {
                    String maskPath = String.format(Locale.ENGLISH, "template/mask/%s.xml", maskPointInfo.getName());

                    InputStream imageStream = getContext().getAssets().open(maskPath);
                    VectorModel.getInstance().setTemplateStyle(imageStream, collageImage.width(), collageImage.height());
                    imageStream.close();
                    maskBitmap = VectorModel.getInstance().buildMaskBitmap();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 设置不规则图的FocusPath
                setFocusPath(collageImage, points, true);
            } else {
                // Polygon masks are rasterized from the mask path with the build paint, so the
                // current corner rounding is baked into the bitmap.
                maskBitmap = CollageHelper.createMaskImage(collageImage.getMaskPath(), getBuildMaskPaint());
                // 设置规则图的FocusPath
                setFocusPath(collageImage, points, false);
            }
            collageImage.setMaskImage(maskBitmap);
            collageImage.setLayoutParam(mLeftMargin, mTopMargin);
        }
        // Clearing mIsUpdateStyle means only the first layout after a template change resets each
        // image to fit.
        mCanDrawUI = true;
        mIsUpdateStyle = false;
    }

    /**
     * Sets the mask, then refits the user image with one mode chosen by priority: ratio change,
     * then handle drag, then style change, otherwise MODE_OTHER.
     */
    private void setCollagePath(CollageImage collageImage, List<PointF> usePoint) {
        collageImage.setMaskPath(CollageHelper.createMaskPath(usePoint));
        collageImage.setMaskPoints(usePoint);

        if (mIsUpdateRatio) {
            collageImage.userImageFitMask(CollageImage.OP_MODE_ENUM.MODE_CHANGE_RATIO);
        } else if (mStartDragTouchImage) {
            collageImage.userImageFitMask(CollageImage.OP_MODE_ENUM.MODE_DRAG);
        } else if (mIsUpdateStyle) {
            collageImage.userImageFitMask(CollageImage.OP_MODE_ENUM.MODE_RESET);
        } else {
            collageImage.userImageFitMask(CollageImage.OP_MODE_ENUM.MODE_OTHER);
        }
    }

    /**
     * Vector masks use VectorModel's current path moved to the image position and replace the mask
     * points with points taken from it; polygons use scalePolygon with 1 - focusWidth / 2, e.g.
     * focus width 3 gives -0.5.
     */
    private void setFocusPath(@NonNull CollageImage collageImage, List<PointF> usePoint, boolean isUseVector) {
        Path focusPath;
        if (isUseVector) {
            focusPath = VectorModel.getInstance().getPath();
            focusPath.offset(collageImage.left(), collageImage.top());
            collageImage.setMaskPoints(VectorModel.getMaskPointList(focusPath));
        } else {
            float delta = 1 - mFocusWidth / 2;
            List<PointF> tmp = AlgorithmUtil.scalePolygon(usePoint, delta);
            focusPath = CollageHelper.createMaskPath(tmp);
        }
        collageImage.setFocusPath(focusPath);
    }

    /**
     * Rebuilds every mask after an edge drag; unlike updateLayout it keeps the existing handles
     * and repositions them, and it skips everything if masks and images differ in count.
     */
    private void updateLayoutForDrag(TouchImage.Orientation orientation, int index, float dragValue) {
        List<TemplateInfo.MaskPointInfo> pointInfoList = mTemplateInfo.getPoints();
        List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();
        if (null == pointInfoList || pointInfoList.size() == 0 || pointInfoList.size() != collageImages.size()) {
            return;
        }
        List<PointF> tmpPoint = new ArrayList<>();
        List<PointF> usePoint = new ArrayList<>();
        for (int i = 0; i < pointInfoList.size(); i++) {
            tmpPoint.clear();
            usePoint.clear();
            TemplateInfo.MaskPointInfo maskPointInfo = pointInfoList.get(i);
            // 修改蒙版坐标
            maskPointInfo.getPoint().forEach(new Consumer<TemplateInfo.MaskPoint>() {
                @Override
                public void accept(TemplateInfo.MaskPoint maskPoint) {
                    dragMaskPoint(orientation, index, dragValue, usePoint, tmpPoint, maskPoint);
                }
            });
            List<PointF> points = usePoint;
            if (mRealInnerWidth > 0) {
                // 通过负值扩展多边形
                points = AlgorithmUtil.scalePolygon(usePoint, -mRealInnerWidth);
                CollageHelper.setInnerWidth(tmpPoint, usePoint, points);
            }

            CollageImage collageImage = collageImages.get(i);
            // 设置图片蒙版真实坐标
            setCollagePath(collageImage, points);

            setFocusPath(collageImage, points, false);

            // Handles are moved in place to follow the new polygon edges.
            List<TouchImage> touchImageList = TouchPointManager.getInstance().getAllTouchPoint(collageImage);
            CollageHelper.makeTouchPointF(maskPointInfo, points, touchImageList);
            Bitmap maskBitmap = CollageHelper.createMaskImage(collageImage.getMaskPath(), getBuildMaskPaint());
            collageImage.setMaskImage(maskBitmap);
        }
    }

    /**
     * Only points whose horizontal index (for a horizontal handle) or vertical index matches the
     * dragged handle index, and is positive, get a moved origin point; every point's scaled point
     * is collected for the new polygon.
     */
    void dragMaskPoint(TouchImage.Orientation orientation, int index,
                               float dragValue, List<PointF> usePoint,
                               List<PointF> tmpPoint, TemplateInfo.MaskPoint maskPoint) {
        PointF currPoint = maskPoint.getPoint();
        PointF newCurrPoint = currPoint;
        if (orientation == TouchImage.Orientation.Horizontal) {
            if (maskPoint.getH() > 0 && maskPoint.getH() == index) {
                newCurrPoint = maskPoint.makeNewOriginPoint(mScaleX, mScaleY, dragValue, 0);
            }
        } else {
            if (maskPoint.getV() > 0 && maskPoint.getV() == index) {
                newCurrPoint = maskPoint.makeNewOriginPoint(mScaleX, mScaleY, 0, dragValue);
            }
        }
        PointF point = maskPoint.getScalePoint();
        usePoint.add(point);
        tmpPoint.add(newCurrPoint);
    }


    /**
     * Semi-transparent blue dashed stroke (6 on, 10 off) passed to each image in updateLayout.
     */
    private Paint getLinePaint() {
        if (mLinePaint == null) {
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setAntiAlias(true);
            mLinePaint.setStrokeWidth(mFocusWidth);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.argb(150, 0, 0, 200));
            mLinePaint.setPathEffect(new DashPathEffect(new float[]{6, 10}, 0));
        }
        return mLinePaint;
    }

    /**
     * Solid black fill used to rasterize masks; shape templates never get corner rounding here.
     */
    private Paint getBuildMaskPaint() {
        if (mBuildMaskPaint == null) {
            mBuildMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBuildMaskPaint.setAntiAlias(true);
            mBuildMaskPaint.setStyle(Paint.Style.FILL);
            mBuildMaskPaint.setColor(Color.BLACK);
            mBuildMaskPaint.setDither(true);
            /*
             *   Paint.FILTER_BITMAP_FLAG，用来降低Bitmap的锯齿和变形，使得绘制出来的Bitmap更加平滑；
             *   Paint.DITHER_FLAG,用来对低于屏幕分辨率的图像进行抖动处理；
             *   Paint.ANTI_ALIAS_FLAG，用来对图像进行抗锯齿处理。
             *   Paint.SUBPIXEL_TEXT_FLAG，为文字显示优化的特定对象
             */

        }
        if (mTemplateInfo.isShape()) {
            mBuildMaskPaint.setPathEffect(null);
        } else {
            mBuildMaskPaint.setPathEffect(mCornerPathEffect);
        }
        return mBuildMaskPaint;
    }

    /**
     * Outline paint for every image in onDraw: polygon templates get a dashed focus-colored
     * outline while adjusting, long pressing or in exchange mode and a transparent one otherwise;
     * shape templates only switch the path effect and keep the current color.
     */
    private Paint getDrawMaskPaint() {
        if (mDrawMaskPaint == null) {
            mDrawMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mDrawMaskPaint.setAntiAlias(true);//抗锯齿
            mDrawMaskPaint.setStyle(Paint.Style.STROKE);
            mDrawMaskPaint.setStrokeWidth(mFocusWidth);
            mDrawMaskPaint.setColor(Color.TRANSPARENT);
        }

        if (mTemplateInfo.isShape()) {
            if (mIsLongPressed || mReadyExchangedImage) {
                mDrawMaskPaint.setPathEffect(getDashPathEffect());
            } else if (mCornerPathEffect != null) {
                mDrawMaskPaint.setPathEffect(null);
            }
        } else {
            // An adjust that is only changing the corner radius does not show dashes.
            boolean isAdjust = (mStartAdjust && !mIsUpdateRadius);
            if (isAdjust || mIsLongPressed || mReadyExchangedImage) {
                if (mCornerPathEffect != null) {
                    mDrawMaskPaint.setPathEffect(new ComposePathEffect(getDashPathEffect(), mCornerPathEffect));
                } else {
                    mDrawMaskPaint.setPathEffect(getDashPathEffect());
                }
                mDrawMaskPaint.setColor(mFocusColor);
            } else {
                mDrawMaskPaint.setColor(Color.TRANSPARENT);
                mDrawMaskPaint.setPathEffect(mCornerPathEffect);
            }
        }
        return mDrawMaskPaint;
    }

    /**
     * Stroke for the focus border or the lifted long-pressed image; corner rounding is applied
     * only to non-shape templates.
     */
    private Paint getFocusPaint(int color) {
        if (mFocusPaint == null) {
            mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFocusPaint.setAntiAlias(true);
            mFocusPaint.setStrokeWidth(mFocusWidth);
            mFocusPaint.setStyle(Paint.Style.STROKE);
        }
        mFocusPaint.setColor(color);
        if (mTemplateInfo.isShape()) {
            mFocusPaint.setPathEffect(null);
        } else {
            mFocusPaint.setPathEffect(mCornerPathEffect);
        }
        return mFocusPaint;
    }

    /**
     * 设置控件布局大小
     *
     * @param vWidth  总宽度
     * @param vHeight 总高度
     */
    public void setLayoutSize(int vWidth, int vHeight) {
        if (mViewWidth == vWidth && mViewHeight == vHeight) {
            return;
        }
        ViewGroup.LayoutParams p = getLayoutParams();
        p.width = vWidth;
        p.height = vHeight;
        requestLayout();

        mViewWidth = vWidth;
        mViewHeight = vHeight;
        mIsUpdateRatio = true;
        invalidateLayout();
        mIsUpdateRatio = false;
    }

    /**
     * Appends images; drawing stays off until the next updateLayout pairs them with masks.
     */
    public void addUserImages(@NonNull List<Bitmap> images) {
        CollageManager.getInstance().addUserImages(getContext(), images);
        mCanDrawUI = false;
    }

    public void setTouchIcon(@NonNull Bitmap basicIcon,
                             @NonNull Bitmap bigIcon) {
        TouchPointManager.getInstance().setTouchIcon(basicIcon, bigIcon);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears all images from the shared manager when the view leaves the window.
        super.onDetachedFromWindow();
        CollageManager.getInstance().removeAllCollageImage();
    }

    /**
     * Normal images are drawn first, then the focused or long-pressed image on top, so it is never
     * covered; with several focused, the last in the list wins.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCanDrawUI) {
            return;
        }
        canvas.translate(mLeftMargin, mTopMargin);
        List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();
        Paint createMask = getDrawMaskPaint();
        Paint mCornerPath;

        CollageImage focusCollageImage = null;
        for (CollageImage collageImage : collageImages) {
            // After a radius change every mask bitmap is rebuilt before drawing.
            if (mIsUpdateRadius) {
                Bitmap maskBitmap = CollageHelper.createMaskImage(collageImage.getMaskPath(), getBuildMaskPaint());
                collageImage.setMaskImage(maskBitmap);
            }

            if (collageImage.isFocus() || collageImage.isLongPressed()) {
                focusCollageImage = collageImage;
            }

            if (collageImage.isLongPressed()) {
                // 长按状态不绘制当前图片，单独绘制到最上层
                continue;
            }
            collageImage.draw(canvas, createMask);
        }
        // A long-pressed image is redrawn whole above the others; a focused one gets a border and
        // its edge handle icons, but no icons in exchange mode.
        if (focusCollageImage != null) {
            if (focusCollageImage.isLongPressed()) {
                mCornerPath = getFocusPaint(Color.TRANSPARENT);
                focusCollageImage.draw(canvas, mCornerPath);
            } else {
                mCornerPath = getFocusPaint(mFocusColor);
                focusCollageImage.drawFocusBorder(canvas, mCornerPath);
            }
            if (!focusCollageImage.isLongPressed() && !mReadyExchangedImage) {
                focusCollageImage.drawTouchIcon(canvas);
            }
        }

        if (null != mOnDrawListener) {
            mOnDrawListener.onFinish();
        }
        mOnDrawListener = null;
        mIsUpdateRadius = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_MASK strips the pointer index so second-finger events match ACTION_POINTER_DOWN.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Each new press clears the drag state; while a long press is active further presses
            // are ignored.
            case MotionEvent.ACTION_DOWN:
                mStartDragTouchImage = false;
                mTouchImage = null;
                if (!mIsLongPressed) {
                    if (isAllowLongPress()) {
                        mHandler.postDelayed(mLongPressTask, EventHelper.LONG_PRESSED_TIMEOUT);
                    }
                    onTouchDown(event);
                }
                break;
            // A second finger cancels the pending long press, since two-finger gestures zoom
            // instead.
            case MotionEvent.ACTION_POINTER_DOWN:
                mHandler.removeCallbacks(mLongPressTask);
                if (!mIsLongPressed) {
                    onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mHandler.removeCallbacks(mLongPressTask);
                // Moves are ignored in exchange mode and for the rest of a double-tap gesture.
                if (!mReadyExchangedImage && !mIsDoubleTap) {
                    if (null != mTouchImage) {
                        dragTouchImage(mTouchImage, event);
                    } else {
                        onTouchMove(event);
                        if (null != mFocusCollageImage) {
                            mFocusCollageImage.onTouch(event);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPressTask);
                // A handle drag or double tap ends here without the focus logic and without
                // storing a reference for the next double tap.
                if (null != mTouchImage || mIsDoubleTap) {
                    mIsDoubleTap = false;
                } else {
                    mLastDownEvent = null;
                    // Only a tap that did not move the image and was not a long press becomes the
                    // double-tap reference.
                    if (mFocusCollageImage != null && !mFocusCollageImage.isTouchMove()) {
                        if (!mIsLongPressed) {
                            mLastDownEvent = MotionEvent.obtain(event);
                            mFocusCollageImage.onTouch(event);
                        }
                    }
                    onTouchUp(event);
                    mIsLongPressed = false;
                    mIsFirstLongPressed = false;
                    mReadyExchangedImage = false;
                }
                break;
        }
        // A tap on empty space after a focused image reports the loss of selection once.
        if (mFocusCollageImage == null && mLastFocusCollageImage != null
                && mLastFocusCollageImage.isFocus()) {
            onLostFocusEvent();
            mLastFocusCollageImage = null;
        }
        if (mFocusCollageImage == null) {
            CollageManager.getInstance().resetCollageState();
        }
        // Redraws after every event so focus, dashes and drag results show immediately.
        invalidate();
        return true;
    }

    private void invalidateLayout() {
        updateLayout();
        invalidate();
    }

    public void setFocusColor(int focusColor) {
        this.mFocusColor = focusColor;
    }

    /**
     * The drag amount is the change along the handle's axis since the previous event: a last x of
     * 100 and a new x of 106 gives 6; the handle decides through isRemovable whether that step
     * stays within its range.
     */
    private void dragTouchImage(@NonNull TouchImage touchImage, MotionEvent event) {
        if (!mStartDragTouchImage) {
            mStartDragTouchImage = true;
        }
        float dragX;
        if (touchImage.orientation() == TouchImage.Orientation.Horizontal) {
            dragX = event.getX() - mLastDownPoint.x;
        } else {
            dragX = event.getY() - mLastDownPoint.y;
        }
        mLastDownPoint.set(event.getX(), event.getY());
        if (touchImage.isRemovable(dragX, mScaleX, mScaleY)) {
            updateLayoutForDrag(touchImage.orientation(), touchImage.getIndex(), dragX);
        }
    }

    /**
     * Renders at the current view size into a new ARGB_8888 bitmap.
     */
    public Bitmap getOutImage() {
        Bitmap bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        getOutputImage(canvas, mViewWidth, mViewHeight);
        return bitmap;
    }

    /**
     * Temporarily swaps in the output size with scale min(w / current, h / current); e.g. 1000x500
     * to 2000x800 gives min(2, 1.6) = 1.6, which scales corners, gaps and margins, and draws
     * without outline paint.
     */
    public void getOutputImage(@NonNull Canvas canvas, int width, int height) {
        int currWidth = mViewWidth;
        int currHeight = mViewHeight;
        if (currWidth != width || currHeight != height) {
            mViewWidth = width;
            mViewHeight = height;
            float scale = Math.min(width * 1.0f / currWidth, height * 1.0f / currHeight);
            if (mCornerRadius > 0) {
                createCornerPathEffect(mCornerRadius * scale);
            }
            updateLayout(scale);
        }
        canvas.save();
        canvas.translate(mLeftMargin, mTopMargin);
        List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();
        collageImages.forEach(new Consumer<CollageImage>() {
            @Override
            public void accept(CollageImage collageImage) {
                collageImage.draw(canvas, null);
            }
        });

        canvas.restore();
        // Restores the view size, corner effect and layout, then redraws after 500 ms so the
        // on-screen view shows the restored layout.
        if (currWidth != width || (currHeight != height)) {
            mViewWidth = currWidth;
            mViewHeight = currHeight;
            if (mCornerRadius > 0) {
                createCornerPathEffect(mCornerRadius);
            }
            updateLayout();
            postInvalidateDelayed(500);
        }
    }

    /*===========================================================================================
                                    public method
    ===========================================================================================*/

    /**
     * 外矩形调整空间
     *
     * @param outerWidth 占比
     * @param innerWidth 内部间隔
     * @param cornerSize 圆角大小
     */
    public void setInitValue(float outerWidth, float innerWidth, int cornerSize) {
        setInitValue(outerWidth, innerWidth, cornerSize, 0);
    }

    /**
     * Stores values without relaying out; the outer width is doubled, so 10 becomes a 20-pixel
     * margin at the next invalidateLayout.
     */
    public void setInitValue(float outerWidth, float innerWidth, int cornerSize, float borderWidth) {
        mOuterWidth = outerWidth * 2;
        mInnerWidth = innerWidth;
        mCornerRadius = cornerSize;
        mBorderWidth = borderWidth;
        createCornerPathEffect(cornerSize);
    }

    /**
     * 外部边框变化。
     */
    public void updateOuterWidth(float outerWidth) {
        // Doubled like in setInitValue, then relaid out at once.
        mOuterWidth = outerWidth * 2;
        invalidateLayout();
    }

    /**
     * 修改图片间隙宽度。
     */
    public void updateInnerWidth(float innerWidth) {
        mInnerWidth = innerWidth;
        invalidateLayout();
    }

    /**
     * 在模板的基础上强制修改圆角半径。
     * 注意：开始调整需要调用startAdjust方法，结束调用stopAdjust();
     *
     * @param cornerValue 圆角半径
     */
    public void updateCornerRadius(int cornerValue) {
        this.mCornerRadius = cornerValue;
        mIsUpdateRadius = true;
        createCornerPathEffect(cornerValue);
        invalidate();
    }

    /**
     * For polygon templates, shows dashed outlines from the next draw; stopAdjust redraws without
     * them.
     */
    public void startAdjust() {
        mStartAdjust = true;
    }

    public void stopAdjust() {
        mStartAdjust = false;
        invalidate();
    }

    /**
     * Rebuilds the layout from the current values.
     */
    public void resetAdjust() {
        invalidateLayout();
    }

    /**
     * 修改边框宽度和颜色。
     * NOTO 待实现
     *
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public void updateBorder(float borderWidth, int borderColor) {
        this.mBorderWidth = borderWidth;
    }

    /**
     * 设置拼图样式：
     * 修改当前图片间距、每张图片圆角、创建蒙版、创建蒙版路径，外部边框。
     * 创建 TouchPoint。
     */
    public void setTemplateStyle(@NonNull TemplateInfo templateInfo) {
        if (mTemplateInfo == templateInfo) {
            return;
        }
        mTemplateInfo = templateInfo;
        mIsUpdateStyle = true;
        invalidateLayout();
    }


    /*===========================================================================================
                                    public focus method
    ===========================================================================================*/

    /**
     * 设置焦点框大小
     *
     * @param focusWidth 默认：1.5
     */
    public void setFocusWidth(float focusWidth) {
        // The value is multiplied by scaledDensity and applied to paints already created; focus
        // paths use it from the next layout.
        mFocusWidth = focusWidth * getResources().getDisplayMetrics().scaledDensity;
        if (mLinePaint != null) {
            mLinePaint.setStrokeWidth(mFocusWidth);
        }
        if (mDrawMaskPaint != null) {
            mDrawMaskPaint.setStrokeWidth(mFocusWidth);
        }
        if (mFocusPaint != null) {
            mFocusPaint.setStrokeWidth(mFocusWidth);
        }
    }

    /**
     * Unfocuses the image but keeps it as mFocusCollageImage, and leaves exchange mode.
     */
    public void removeFocus() {
        if (mFocusCollageImage != null) {
            mFocusCollageImage.setFocus(false);
            mLastFocusCollageImage = null;
            mExchangeableCollageImage = null;
            mReadyExchangedImage = false;
            CollageManager.getInstance().resetCollageState();
            invalidate();
        }
    }

    /**
     * Stored only; images receive the limits on the next layout.
     */
    public void setScale(float maxScale, float minScale) {
        // 设置缩放最大小值。
        this.mMaxScale = maxScale;
        this.mMinScale = minScale;
    }

    public boolean isFocusImage() {
        return mFocusCollageImage != null && mFocusCollageImage.isFocus();
    }

    public Bitmap getFocusImage() {
        return mFocusCollageImage != null && mFocusCollageImage.isFocus() ? mFocusCollageImage.getUserImage() : null;
    }

    /**
     * Returns the position of the last touched image even when it is not focused, or -1 when none.
     */
    public int getFocusImageIndex() {
        if (mFocusCollageImage != null) {
            return CollageManager.getInstance().indexOf(mFocusCollageImage);
        }
        return -1;
    }

    /**
     * Only acts on a focused image.
     */
    public void scale(ZoomEnum zoomin) {
        if (mFocusCollageImage != null && mFocusCollageImage.isFocus()) {
            float scale = zoomin == ZoomEnum.ZOOM_IN ? 1 + DEFAULT_ZOOM : 1 - DEFAULT_ZOOM;
            mFocusCollageImage.scale(scale, scale);
            invalidate();
        }
    }

    /**
     * @param move 移动方向：平移移动距离为固定值。
     */
    public void translate(OrientationEnum move) {
        if (mFocusCollageImage != null && mFocusCollageImage.isFocus()) {
            int orientationX = 0;
            int orientationY = 0;
            switch (move) {
                case MOVE_L:
                    orientationX = -DEFAULT_TRANSLATE_DISTANCE;
                    break;
                case MOVE_R:
                    orientationX = DEFAULT_TRANSLATE_DISTANCE;
                    break;
                case MOVE_U:
                    orientationY = -DEFAULT_TRANSLATE_DISTANCE;
                    break;
                case MOVE_D:
                    orientationY = DEFAULT_TRANSLATE_DISTANCE;
                    break;
            }
            mFocusCollageImage.translate(orientationX, orientationY);
            invalidate();
        }
    }

    /**
     * 逆时针旋转
     *
     * @param angle 旋转角度
     */
    public void rotationImage(int angle) {
        if (mFocusCollageImage != null && mFocusCollageImage.isFocus()) {
            mFocusCollageImage.rotate(angle);
            invalidate();
        }
    }

    /**
     * Unlike the other focus actions this does not check isFocus.
     */
    public void resetFocusFilter() {
        if (mFocusCollageImage != null) {
            mFocusCollageImage.resetFilter();
            invalidate();
        }
    }

    public void resetAllFilter() {
        CollageManager.getInstance().getCollageList().forEach(collageImage -> {
            if (null != collageImage) {
                collageImage.resetFilter();
            }
        });
        invalidate();
    }

    /**
     * 绘制完成后通过 onDrawListener 回调。
     */
    public void setFilterInfo(@NonNull Bitmap filterChangeImage,
                              int index,
                              float mix,
                              OnDrawListener onDrawListener) {
        if (mFocusCollageImage != null) {
            this.mOnDrawListener = onDrawListener;
            mFocusCollageImage.setFilterInfo(filterChangeImage, index, mix);
            invalidate();
        }
    }

    /**
     * Collects filter info from images that use a filter, in list order.
     */
    public List<FilterInfo> getAllFilterInfo() {
        List<CollageImage> collageList = CollageManager.getInstance().getCollageList();
        List<FilterInfo> filterInfos = new ArrayList<>();
        collageList.forEach(collageImage -> {
            FilterInfo filterInfo = collageImage.getFilterInfo();
            if (filterInfo.isUseFilter()) {
                filterInfos.add(filterInfo);
            }
        });
        return filterInfos;
    }

    /**
     * 在没有设置滤镜或者未选中的情况下得到的都是默认值
     */
    public int getFilterIndex(boolean foucusImage) {
        if (!foucusImage && isFocusImage()) {
            return mFocusCollageImage.getFilterInfo().getIndex();
        }
        List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();
        if (null == collageImages || collageImages.size() == 0 || !collageImages.get(0).isUseFilter()) {
            return -1;
        }
        return collageImages.get(0).getFilterInfo().getIndex();
    }

    /**
     * Mix of the focused image if it uses a filter, else of the first image if it does, else 0.
     */
    public float getFilterMix() {
        if (isFocusImage() && mFocusCollageImage.isUseFilter()) {
            return mFocusCollageImage.getFilterInfo().getMix();
        } else if (!CollageManager.getInstance().getCollageList().isEmpty()
                && CollageManager.getInstance().getCollageList().get(0).isUseFilter()) {
            return CollageManager.getInstance().getCollageList().get(0).getFilterInfo().getMix();
        }
        return 0;
    }

    /**
     * With no focused image, true if any image uses a filter.
     */
    public boolean isUseFilter() {
        if (mFocusCollageImage != null && mFocusCollageImage.isFocus()) {
            return mFocusCollageImage.isUseFilter();
        } else {
            List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();
            for (CollageImage c : collageImages) {
                if (c.isUseFilter()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 绘制完成后通过 onDrawListener 回调。
     */
    public void updateAllFilterImage(@NonNull List<Bitmap> allFilterImage, int index, float mix, OnDrawListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
        List<CollageImage> collageImages = CollageManager.getInstance().getCollageList();
        for (int i = 0; i < allFilterImage.size(); i++) {
            Bitmap bitmap = allFilterImage.get(i);
            collageImages.get(i).setFilterInfo(bitmap, index, mix);
        }
        invalidate();
    }

    public void removeAllCollageImage() {
        CollageManager.getInstance().removeAllCollageImage();
    }

    /**
     * Returns the removed position or -1; drawing stays off, and a later updateLayout throws
     * unless the template mask count matches the new image count.
     */
    public int removeFocusCollageImage() {
        int removeIndex = -1;
        if (null != mFocusCollageImage) {
            removeIndex = CollageManager.getInstance().indexOf(mFocusCollageImage);
            CollageManager.getInstance().removeCollageImage(mFocusCollageImage);
            mFocusCollageImage = null;
            mLastFocusCollageImage = null;
            mCanDrawUI = false;
        }
        return removeIndex;
    }

    /**
     * Enters exchange mode: every unfocused image is marked as a target, the next press chooses
     * one, and onTouchUp swaps it with the image held in mFocusCollageImage.
     */
    public void swapFocusCollageImage() {
        mReadyExchangedImage = true;
        mTouchImage = null;
        CollageManager.getInstance().getCollageList().forEach(new Consumer<CollageImage>() {
            @Override
            public void accept(CollageImage collageImage) {
                if (!collageImage.isFocus()) {
                    collageImage.setExchangeable(true);
                }
            }
        });

        onLostFocusEvent();
        invalidate();
    }

    /**
     * A negative x scale mirrors the focused image.
     */
    public void flipHorizontal() {
        if (mFocusCollageImage != null && mFocusCollageImage.isFocus()) {
            mFocusCollageImage.postScale(-1f, 1f);
            invalidate();
        }
    }

    public void flipVertical() {
        if (mFocusCollageImage != null && mFocusCollageImage.isFocus()) {
            mFocusCollageImage.postScale(1f, -1f);
            invalidate();
        }
    }

    /**
     * Returns the image's position or -1, refits the new bitmap to the mask, and redraws only the
     * image's bounds.
     */
    public int replaceFocusCollageImage(@NonNull Bitmap newUserImage) {
        int replaceIndex = -1;
        if (mFocusCollageImage != null) {
            mFocusCollageImage.setUserImage(newUserImage);
            mFocusCollageImage.resetFilter();
            replaceIndex = CollageManager.getInstance().indexOf(mFocusCollageImage);
            mFocusCollageImage.resetImageFitMask();
            invalidate(mFocusCollageImage.getBoundRect());
        }
        return replaceIndex;
    }

    /*===========================================================================================
                                    public load user Image method
    ===========================================================================================*/
    public void setInitImages(@NonNull List<Bitmap> userImages) {
        CollageManager.getInstance().removeAllCollageImage();
        CollageManager.getInstance().addUserImages(getContext(), userImages);
        mCanDrawUI = false;
    }

    /**
     * Bitmaps in the same order as the collage list.
     */
    public List<Bitmap> getUserImages() {
        List<Bitmap> bitmapList = new ArrayList<>();
        CollageManager.getInstance().getCollageList().forEach(collageImage -> bitmapList.add(collageImage.getUserImage()));
        return bitmapList;
    }

    /*===========================================================================================
                                   CollageListener
    ===========================================================================================*/
    public void setCollageLayoutListener(@NonNull CollageLayoutListener collageLayoutListener) {
        this.mCollageLayoutListener = collageLayoutListener;
    }

    /**
     * ZoomEnum selects the scale step; scale compares the constant itself and does not read the
     * index.
     */
    public enum ZoomEnum {
        ZOOM_IN(1), ZOOM_OUT(2),;
        int mIndex;

        ZoomEnum(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

}
