/*
 * Hosts a collage editor built from one inflated layout: a background image view, a CollageLayout
 * holding the user photos, a frame overlay and a sticker canvas, stacked in one RelativeLayout.
 * Most public methods pass spacing, radius, flip, filter and template changes on to the
 * CollageLayout, while the background, frame and sticker state is kept here. Sticker events from
 * the canvas update the current sticker and are then relayed to every registered spreader.
 * getOutputImage redraws the layers into one bitmap at a requested width, and reset recycles the
 * bitmaps this view owns and returns to a white background.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bramerel.suit.collage.R;
import gradient.ui.ColorFilterUtils;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameViewProcess;
import com.bramerel.suit.collage.widget.sticker.CollageOnlineSticker;
import com.bramerel.suit.collage.widget.sticker.CollageStickerRecord;
import com.bramerel.suit.collage.widget.sticker.CollageTextStickerView;

import java.util.ArrayList;
import java.util.List;

import bitmaputil.BitmapUtil;

import org.obvivex.collagelayout.CollageLayout;
import org.obvivex.collagelayout.CollageLayout.OrientationEnum;
import org.obvivex.collagelayout.CollageLayout.ZoomEnum;
import org.obvivex.collagelayout.CollageLayoutListener;
import org.obvivex.collagelayout.FilterInfo;
import org.obvivex.collagelayout.OnDrawListener;
import org.obvivex.collagelayout.template.TemplateInfo;
import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerStateCallback;

import util.DensityUtil;

/**
 * Acts as the StickerStateCallback of its own sticker canvas, set in initView, so sticker
 * selection and edit-button events arrive here before any spreader sees them.
 */
public class CollageLayoutView extends RelativeLayout implements StickerStateCallback {
    private CollageLayout mCollageLayout;
    /**
     * Display density rounded up to a bucket of 1, 2 or 3 in initView; spacing levels are
     * multiplied by it.
     */
    private float mDensity;
    private ImageView mBgView;
    private OnLongPressedListener mOnLongPressedListener;
    private onPhotoEditorClickListener mPhotoEditorClickListener;
    /**
     * Drawn behind the collage on screen and redrawn by getOutputImage; starts as a white
     * ColorDrawable and is set to null when setBackgroundColor replaces it.
     */
    private Drawable mBackgroundDrawable;
    private Bitmap backgroundBitmap;
    /**
     * Last color given to setBackgroundColor; white at start.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Filter object last passed to setFilter, compared by identity to skip repeats;
     * restoreOriginImage clears it.
     */
    private GPUImageFilter mLastFilterRes;
    /**
     * Frame resource currently applied, kept so onLayout can apply it again at the new size.
     */
    private FrameBorderRes mBorderRes;
    private FrameViewProcess mFrameView;
    private StickerCanvasView mStickerCanvasView;
    /**
     * Receivers that get each sticker event after this view has handled it.
     */
    private List<StickerStateCallback> stickerStateCallSpreaders;
    /**
     * Sticker last selected or touched on the canvas; the edit button deletes this one.
     */
    private Sticker mCurrentFace;
    private CollageTextStickerView mShowTextStickerView;
    private ImageView borderView;
    private PopupWindow popupwindow;
    private Bitmap picBitmap;
    private Bitmap mProcessedBitmap;
    private final Context mContext;
    /**
     * Factor of 0.35 applied to the inner spacing only, so inner gaps grow more slowly than outer
     * ones for the same level.
     */
    private float mInnerScale;
    /**
     * Sticker bitmaps handed to addSticker; this view recycles them when a sticker is deleted or
     * on reset.
     */
    private final List<Bitmap> stickerBitmapList = new ArrayList<>();

    /**
     * Reports a filter run: onStart before filtering begins, onCompleted(true) after only the
     * focused image was filtered, onCompleted(false) after all images were.
     */
    public interface OnAllFiltersChange {

        void onStart();

        void onCompleted(boolean isFocusFilter);
    }

    public interface OnLongPressedListener {

        void onLongPressed(boolean isFocus);
    }

    /**
     * Receives selection changes and swaps from the collage; this view passes null as the root
     * layout argument.
     */
    public interface onPhotoEditorClickListener {
        void addEditorBar(RelativeLayout imgRootLayout);

        void removeEditorBar(RelativeLayout imgRootLayout);

        void onSwapFinish(int index1, int index2);
    }

    /**
     * Each constructor stores the context and builds the child views through initView.
     */
    public CollageLayoutView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CollageLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CollageLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 添加布局拼图图片集合
     */
    public void addCollageImages(List<Bitmap> bitmaps) {
        mCollageLayout.addUserImages(bitmaps);
    }

    /**
     * 添加边框
     */
    public void addFrame(FrameBorderRes material) {
        // A null resource, or one named "ori" or "b00", is handled as no frame: the width is set
        // to 0 and the resource to null.
        if (material == null || "ori".equals(material.getName()) || "b00".equals(material.getName())) {
            mFrameView.width = 0;
            mFrameView.changeRes(null);
        } else {
            // The frame takes this view's current size, so it only fits once the view has been
            // laid out; onLayout applies it again on later size changes.
            mFrameView.width = getWidth();
            mFrameView.height = getHeight();
            mFrameView.changeRes(material);
        }
        // Read back from the frame view rather than taken from material, and kept for onLayout.
        mBorderRes = mFrameView.getCurrentRes();
        mFrameView.invalidate();
    }

    /**
     * 添加贴纸
     *
     * @param bitmap 贴纸bitmap
     */
    public void addSticker(Bitmap bitmap, String stickerGroupName) {
        CollageOnlineSticker sticker = new CollageOnlineSticker(getWidth());
        sticker.groupName = stickerGroupName;
        if (!TextUtils.isEmpty(stickerGroupName)) {
            // Group names are recorded only when non-empty; editButtonClicked removes the record
            // again for CollageOnlineSticker instances.
            CollageStickerRecord.recordSticker(stickerGroupName);
        }
        sticker.setBitmap(bitmap);
        // Scales the sticker to a third of the view width and shifts it a third in from the left
        // and top; e.g. a sticker 600 wide in a 900-wide view gets scale 0.5 and is moved to x =
        // 300.
        float scaleValue = (getWidth() / 3.f) / sticker.getWidth();
        Matrix touchMatrix = new Matrix();
        Matrix moveMatrix = new Matrix();
        Matrix zoomMatrix = new Matrix();
        zoomMatrix.postScale(scaleValue, scaleValue);
        moveMatrix.postTranslate(getWidth() / 3.f, getHeight() / 3.f);
        // Kept so the bitmap can be recycled when the sticker is deleted or on reset.
        stickerBitmapList.add(bitmap);
        mStickerCanvasView.addSticker(sticker, touchMatrix, moveMatrix, zoomMatrix);
        mStickerCanvasView.refreshStickers();
        mStickerCanvasView.invalidate();
    }

    /**
     * Spreaders added here receive the events forwarded by stickerSelected, noStickerSelected,
     * onDoubleClicked and editButtonClicked; initView creates the list.
     */
    public void addTextStickerCanvas(StickerStateCallback stickerStateCallSpreader) {
        if (stickerStateCallSpreaders != null)
            stickerStateCallSpreaders.add(stickerStateCallSpreader);
    }

    /**
     * 改变内间距
     *
     * @param innerWidth 间距等级
     */
    public void changeInnerWidth(int innerWidth) {
        // The level is scaled by the bucketed density and then by mInnerScale; e.g. level 4 at
        // density 2 gives 8, then 2.8 px.
        float value = (innerWidth * mDensity);
        mCollageLayout.updateInnerWidth(value * mInnerScale);
    }

    /**
     * 改变外间距
     *
     * @param outerWidth 间距等级
     */
    public void changeOuterWidth(int outerWidth) {
        // No extra scale is applied here, unlike the inner width; level 4 at density 2 gives 8 px.
        float value = (outerWidth * mDensity);
        mCollageLayout.updateOuterWidth(value);
    }

    /**
     * 拼图改变圆角
     */
    public void changeRadius(int radius) {
        // The radius is read as dp and converted to pixels for the layout.
        int cornerRadius = DensityUtil.dipToPx(mContext, radius);
        mCollageLayout.updateCornerRadius(cornerRadius);
    }

    public void clearStickerStateCallSpreader() {
        if (stickerStateCallSpreaders != null) {
            stickerStateCallSpreaders.clear();
        }
    }

    public int deleteFocusImage() {
        return mCollageLayout.removeFocusCollageImage();
    }

    /**
     * 图片翻转
     */
    public void doReversal(int type) {
        // Only 0 and -180 are acted on: 0 flips vertically and -180 flips horizontally; any other
        // value does nothing.
        if (type == 0) {
            mCollageLayout.flipVertical();
        } else if (type == -180) {
            mCollageLayout.flipHorizontal();
        }
    }

    @Override
    public void editButtonClicked() {

        try {
            // Deleting a sticker takes four steps: remove it from the canvas, drop its group
            // record, recycle its bitmap if this view holds it, then forget it.
            if (mCurrentFace != null) {
                if (mStickerCanvasView != null) {
                    mStickerCanvasView.removeCurrentSticker();
                }
                if (mCurrentFace instanceof CollageOnlineSticker) {
                    CollageOnlineSticker sticker = (CollageOnlineSticker) mCurrentFace;
                    String groupName = sticker.groupName;
                    if (!TextUtils.isEmpty(groupName)) {
                        CollageStickerRecord.removeSticker(groupName);
                    }
                }
                Bitmap bitmap = mCurrentFace.getBitmap();
                // Bitmaps are matched by identity against those from addSticker, so only those are
                // recycled here.
                for (int i = 0; i < stickerBitmapList.size(); i++) {
                    if (bitmap == stickerBitmapList.get(i)) {
                        stickerBitmapList.remove(bitmap);
                        bitmap.recycle();
                        bitmap = null;
                    }
                }

                mCurrentFace = null;


            }
            // Spreaders are notified even when no sticker was current.
            if (stickerStateCallSpreaders != null) {
                for (StickerStateCallback stickerStateCallSpreader : stickerStateCallSpreaders) {
                    stickerStateCallSpreader.editButtonClicked();
                }
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed; if one is thrown before the loop above, the
            // spreaders are not notified.
            e.printStackTrace();
        }
    }

    public List<FilterInfo> getAllFilterInfo() {
        return mCollageLayout.getAllFilterInfo();
    }

    public int getFilterIndex(boolean isGlobalFilter) {
        return mCollageLayout.getFilterIndex(isGlobalFilter);
    }

    /**
     * Same as getFilterIndex(false).
     */
    public int getFilterIndex() {
        return mCollageLayout.getFilterIndex(false);
    }

    public float getFilterMix() {
        return mCollageLayout.getFilterMix();
    }

    public int getFocusImageIndex() {
        return mCollageLayout.getFocusImageIndex();
    }

    /**
     * 获取拼图bitmap
     */
    public Bitmap getOutImage() {
        return mCollageLayout.getOutImage();
    }

    /**
     * 返回拼图图片
     */
    public Bitmap getOutputImage(int width) {
        // The output keeps the view's aspect ratio at the requested width but never goes below the
        // view size; e.g. a 1000x1500 view with width 2000 gives 2000x3000, while width 500 gives
        // 1000x1500.
        int selfWidth = getWidth();
        int selfHeight = getHeight();
        try {
            Paint paint = new Paint();
            int w, h;
            w = width;
            float scale = selfHeight * 1.0f / selfWidth;
            h = Math.round(w * scale);
            if (w < selfWidth) {
                w = selfWidth;
                h = selfHeight;
            }
            Bitmap resultBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Rect backgroundSrcRect;
            if (mBackgroundDrawable != null) {
                int sw = mBackgroundDrawable.getIntrinsicWidth();
                int sh = mBackgroundDrawable.getIntrinsicHeight();
                int left = 0;
                int top = 0;
                // The background is cropped, centred, to the output aspect: if the source is
                // relatively wider, equal margins are cut left and right, otherwise top and
                // bottom. E.g. 800x600 into 1000x1500 gives left = (800 - 400) * 0.5 = 200, so the
                // source rect is 200..600 by 0..600.
                if (sw > 0 && sh > 0) {
                    if (sw * h > w * sh) {
                        left = (int) (((sw - w / (float) h * sh) * 0.5f));
                    } else {
                        top = (int) (((sh - sw * (h / (float) w)) * 0.5f));
                    }
                    // Canvas state is saved so each branch can restore it to this count after
                    // drawing.
                    int sc = canvas.getSaveCount();
                    canvas.save();
                    backgroundSrcRect = mBackgroundDrawable.copyBounds();
                    if (mBackgroundDrawable instanceof BitmapDrawable) {
                        // A repeating bitmap is tiled at view size into a temporary bitmap, which
                        // is then stretched over the output, so the tiles scale up with it.
                        if (((BitmapDrawable) mBackgroundDrawable).getTileModeX() == TileMode.REPEAT) {
                            Config config = Config.ARGB_8888;
                            // Opacity -1 is PixelFormat.OPAQUE, so a 16-bit config without alpha
                            // is enough for the temporary bitmap.
                            if (mBackgroundDrawable.getOpacity() == -1) {
                                config = Config.RGB_565;
                            }
                            Bitmap bitmap2 = Bitmap.createBitmap(getWidth(), getHeight(), config);
                            Canvas canvas2 = new Canvas(bitmap2);
                            mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
                            mBackgroundDrawable.draw(canvas2);
                            canvas.drawBitmap(bitmap2, null, new Rect(0, 0, w, h), null);
                            canvas.restoreToCount(sc);
                            if (bitmap2 != null && !bitmap2.isRecycled()) {
                                bitmap2.recycle();
                            }

                        } else {
                            Config config = Config.ARGB_8888;
                            if (mBackgroundDrawable.getOpacity() == -1) {
                                config = Config.RGB_565;
                            }
                            // A non-tiled bitmap is rendered at its intrinsic size, and the
                            // centred crop is stretched over the whole output.
                            Bitmap bitmap = Bitmap.createBitmap(sw, sh, config);
                            Canvas canvas1 = new Canvas(bitmap);

                            CollageLayoutView.this.mBackgroundDrawable.setBounds(0, 0, sw, sh);
                            mBackgroundDrawable.draw(canvas1);
                            canvas.drawBitmap(bitmap, new Rect(left, top, sw - left, sh - top), new Rect(0, 0, w, h), null);

                            canvas.restoreToCount(sc);
                            if (bitmap != null && bitmap.isRecycled() == false) {
                                bitmap.recycle();
                            }
                        }
                    } else {
                        // Other drawables with a positive intrinsic size are stretched directly
                        // over the output.
                        mBackgroundDrawable.setBounds(0, 0, w, h);
                        mBackgroundDrawable.draw(canvas);
                        canvas.restoreToCount(sc);
                    }
                } else {
                    // Drawables without an intrinsic size, such as a ColorDrawable, fill the
                    // output and then get their earlier bounds back, so the on-screen view is
                    // unaffected.
                    backgroundSrcRect = mBackgroundDrawable.copyBounds();
                    mBackgroundDrawable.setBounds(0, 0, w, h);
                    mBackgroundDrawable.draw(canvas);
                    if (mBackgroundDrawable != null) {
                        mBackgroundDrawable.setBounds(backgroundSrcRect);
                    }
                }
            } else {
                backgroundSrcRect = null;
            }
            // Bounds copied before drawing are restored, so the shared drawable keeps its
            // on-screen size.
            if (backgroundSrcRect != null) {
                if (mBackgroundDrawable != null) {
                    mBackgroundDrawable.setBounds(backgroundSrcRect);
                }
            }
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            // The layout draws the collage layer over the background at the output size.
            mCollageLayout.getOutputImage(canvas, w, h);
            if (mFrameView != null) {
                // The frame bitmap is stretched over the whole output and recycled here once it
                // has been drawn.
                Bitmap frameBit = mFrameView.getBitmap();
                if (frameBit != null && !frameBit.isRecycled()) {
                    canvas.drawBitmap(frameBit, null, new Rect(0, 0, w, h), new Paint());
                    if (!frameBit.isRecycled()) {
                        frameBit.recycle();
                    }
                }
            }
            // Stickers go on top, scaled from the canvas's own size to the output; this bitmap is
            // also recycled once drawn.
            Bitmap stickBMp = mStickerCanvasView.getResultBitmap();
            Rect rect = new Rect(0, 0, stickBMp.getWidth(), stickBMp.getHeight());
            canvas.drawBitmap(stickBMp, rect, new Rect(0, 0, w, h), null);
            if (!stickBMp.isRecycled()) {
                stickBMp.recycle();
            }
            return resultBitmap;
        } catch (Exception e) {
            // On any exception the trace is printed and null is returned, so callers need to check
            // for null.
            e.printStackTrace();

        }
        return null;
    }

    public int getStickerCount() {
        if (mStickerCanvasView != null) {
            return mStickerCanvasView.getStickersCount();
        }
        return 0;
    }

    public StickerCanvasView getTextStickerCanvasView() {
        return mStickerCanvasView;
    }

    public CollageTextStickerView getTextStickerView() {
        return mShowTextStickerView;
    }

    /**
     * 获取拼图集合
     */
    public List<Bitmap> getUserImages() {
        return mCollageLayout.getUserImages();
    }

    public boolean isUseFilter() {
        return mCollageLayout.isUseFilter();
    }

    /**
     * 替换焦点上选中的图片
     */
    public int replaceFocusImage(@NonNull Bitmap newBitmap) {
        return mCollageLayout.replaceFocusCollageImage(newBitmap);
    }

    public void removeFocus() {
        mCollageLayout.removeFocus();
    }

    public void noBg() {
        // Returns to white through setBackgroundColor, which also releases any background drawable
        // or bitmap.
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void noStickerSelected() {
        // The current sticker is forgotten before relaying, so a later edit-button press removes
        // nothing from the canvas.
        mCurrentFace = null;
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerStateCallSpreader : stickerStateCallSpreaders) {
                stickerStateCallSpreader.noStickerSelected();
            }
        }
    }

    @Override
    public void onDoubleClicked() {
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerStateCallSpreader : stickerStateCallSpreaders) {
                stickerStateCallSpreader.onDoubleClicked();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After a size change the stored frame is applied again at the new width and height so it
        // keeps covering the view.
        if (mBorderRes != null && mFrameView != null) {
            mFrameView.width = getWidth();
            mFrameView.height = getHeight();
            mFrameView.changeRes(mBorderRes);
        }
    }

    /**
     * 重置拼图
     */
    public void reset() {
        mCollageLayout.removeAllCollageImage();
        if (mBgView != null) {
            mBgView.setBackground(null);
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        if (mProcessedBitmap != null) {
            if (!mProcessedBitmap.isRecycled()) {
                mProcessedBitmap.recycle();
            }
            mProcessedBitmap = null;
        }
        // The drawable is detached from mBgView before its bitmap is recycled, so the view is not
        // left holding a recycled bitmap.
        if (mBackgroundDrawable instanceof BitmapDrawable) {
            mBgView.setImageDrawable(null);
            mBgView.setBackground(null);
            recycleDrawable(mBackgroundDrawable);
        }
        if (picBitmap != null) {
            if (!picBitmap.isRecycled()) {
                picBitmap.recycle();
            }
            picBitmap = null;
        }
        if (borderView != null) {
            borderView = null;
        }
        if (mStickerCanvasView != null) {
            // Sticker bitmaps are recycled only after the canvas has dropped its stickers.
            mStickerCanvasView.clearStickers();
            for (Bitmap stickerBitmap : stickerBitmapList) {
                if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                    stickerBitmap.recycle();
                }
            }
            stickerBitmapList.clear();
        }

        mFrameView.dispose();
        // Clearing mBorderRes stops onLayout from applying the old frame again.
        mBorderRes = null;
        // The step that returns to white also drops mBackgroundDrawable, whose bitmap was recycled
        // above.
        noBg();
    }

    public void resetAdjust() {
        mCollageLayout.resetAdjust();
    }

    public void resetFrameAdjust() {
        if (mFrameView != null) {
            mFrameView.resetAdjust();
        }
    }

    public void resetPopupWindow() {
        // Only a showing popup is dismissed and cleared; a hidden one keeps its reference.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        }
    }

    public void restoreOriginImage() {
        // Clearing the remembered filter lets setFilter apply the same filter object again; only
        // the focused image is reset when one has focus, otherwise every image is.
        mLastFilterRes = null;
        if (mCollageLayout.isFocusImage()) {
            mCollageLayout.resetFocusFilter();
        } else {
            mCollageLayout.resetAllFilter();
        }
    }

    public void rotateUserImage(int degree) {
        mCollageLayout.rotationImage(degree);
    }

    public void scale(ZoomEnum scaleType) {
        mCollageLayout.scale(scaleType);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = -1;
        // Any background drawable or bitmap is released first, so only the plain color remains on
        // mBgView.
        if (mBackgroundDrawable != null) {
            mBgView.setImageDrawable(null);
            recycleDrawable(mBackgroundDrawable);
            mBackgroundDrawable = null;
        }
        if (backgroundBitmap != null) {
            mBgView.setBackground(null);
            BitmapUtil.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        this.backgroundColor = color;
        mBgView.setBackgroundColor(color);
    }

    public void setBgHueValue(float hue) {
        if (mBgView != null) {
            // The hue goes on the background drawable when one is set (a plain color or tiled
            // background), otherwise on the ImageView, which tints its image drawable.
            if (mBgView.getBackground() != null) {
                mBgView.getBackground().setColorFilter(ColorFilterUtils.createHueFilter(hue));
            } else {
                mBgView.setColorFilter(ColorFilterUtils.createHueFilter(hue));
            }
            mBgView.invalidate();
        }
    }

    /**
     * 设置所有拼图图片集合
     */
    public void setCollageImages(List<Bitmap> bitmaps) {
        mCollageLayout.setInitImages(bitmaps);
    }

    public void setCollageSize(int width, int height) {
        // This view and the frame overlay get the same size; getLayoutParams has to return params,
        // so the view must already be attached to a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        params.width = width;
        setLayoutParams(params);
        mCollageLayout.setLayoutSize(width, height);

        ViewGroup.LayoutParams layoutParams = mFrameView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        mFrameView.setLayoutParams(layoutParams);
        mFrameView.invalidate();
    }

    public void setCollageStyle(TemplateInfo info) {
        mCollageLayout.setTemplateStyle(info);
    }

    public void setFilter(@NonNull GPUImageFilter filterRes, OnAllFiltersChange listener, int filterIndex, int filterAlpha) {
        // A repeated call with the same filter object returns at once without calling the listener
        // at all.
        if (mLastFilterRes == filterRes) {
            return;
        }
        mLastFilterRes = filterRes;
        if (listener != null) {
            listener.onStart();
        }
        // With a focused image only that one is filtered; otherwise setAllFilter filters every
        // image in turn.
        if (mCollageLayout.isFocusImage()) {
            setFocusFilter(filterRes, listener, filterIndex, filterAlpha);
        } else {
            setAllFilter(filterRes, listener, filterIndex, filterAlpha);
        }
    }

    /**
     * 更改焦点边框颜色
     */
    public void setFocusBorderColor(int borderColor) {
        mCollageLayout.setFocusColor(borderColor);
    }

    /**
     * 更改焦点边框粗细
     */
    public void setFocusWidth(float borderWidth) {
        mCollageLayout.setFocusWidth(borderWidth);
    }

    public void setFrameAlpha(int progress) {
        if (mFrameView != null) {
            mFrameView.setAlphaProgress(progress);
        }
    }

    public void setFrameHue(int hue) {
        if (mFrameView != null) {
            mFrameView.setHue(hue);
        }
    }

    public void setFrameSize(int progress) {
        if (mFrameView != null) {
            mFrameView.setSizeProgress(progress);
        }
    }

    public void setInitValue(float innerWidth, float outerWidth, int cornerRadius) {
        // Outer width is scaled by density, inner width by density and 0.35, and the corner radius
        // is converted from dp; e.g. inner 4 and outer 4 at density 2 give outer 8 px and inner
        // 2.8 px. Each call also resets the focus border width to 1.6.
        int value = DensityUtil.dipToPx(mContext, cornerRadius);
        float density = mDensity;
        mCollageLayout.setInitValue(outerWidth * density, innerWidth * density * mInnerScale, value);
        setFocusWidth(1.6f);
    }

    public void setOnLongPressedListener(OnLongPressedListener listener) {
        mOnLongPressedListener = listener;
    }

    public void setPhotoEditorClickListener(onPhotoEditorClickListener listener) {
        mPhotoEditorClickListener = listener;
    }

    public void setSquareBackground(Drawable drawable) {
        // A tiled bitmap goes on the ImageView's background so it repeats across the view; any
        // other drawable becomes the image content and the background is cleared. backgroundBitmap
        // and backgroundColor are not changed here.
        mBackgroundDrawable = drawable;
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getTileModeX() == TileMode.REPEAT) {
                mBgView.setImageDrawable(null);
                mBgView.setBackground(mBackgroundDrawable);
            } else {
                mBgView.setBackground(null);
                mBgView.setImageDrawable(mBackgroundDrawable);
            }
        } else {
            mBgView.setBackground(null);
            mBgView.setImageDrawable(mBackgroundDrawable);
        }
    }

    public void showFrameContact(boolean show) {
        // Hiding uses INVISIBLE, so the frame keeps its layout space.
        if (show) {
            mFrameView.setVisibility(View.VISIBLE);
        } else {
            mFrameView.setVisibility(View.INVISIBLE);
        }
    }

    public void startAdjust() {
        mCollageLayout.startAdjust();
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        // Remembered so editButtonClicked knows which sticker to delete.
        mCurrentFace = sticker;
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerStateCallSpreader : stickerStateCallSpreaders) {
                stickerStateCallSpreader.stickerSelected(sticker);
            }
        }
    }

    public void stopAdjust() {
        mCollageLayout.stopAdjust();
    }

    public void swapUserImage() {
        mCollageLayout.swapFocusCollageImage();
    }

    public void translate(OrientationEnum orientationType) {
        mCollageLayout.translate(orientationType);
    }

    /**
     * Filters userImages one at a time: each async result is added to outBitmaps and the shared
     * counter in filterIndex[0] moves on before the next call, so outputs keep the input order.
     * When the counter reaches the list size, which happens at once for an empty list, all results
     * go to the layout and onCompleted(false) fires once it has drawn them. The one-element array
     * lets the lambda change the counter.
     */
    private void filterOneImage(@NonNull GPUImageFilter filterRes, @NonNull List<Bitmap> userImages, int[] filterIndex, @NonNull List<Bitmap> outBitmaps, OnAllFiltersChange listener, int filterIndexV, int filterAlpha) {
        if (filterIndex[0] == userImages.size()) {
            mCollageLayout.updateAllFilterImage(outBitmaps, filterIndexV, filterAlpha, new OnDrawListener() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onCompleted(false);
                    }
                }
            });
            return;
        } else {
            AsyncGPUFilter23.executeAsyncFilter(userImages.get(filterIndex[0]), filterRes, bitmap -> {
                outBitmaps.add(bitmap);
                filterIndex[0]++;
                filterOneImage(filterRes, userImages, filterIndex, outBitmaps, listener, filterIndexV, filterAlpha);
            });
        }
    }

    private void initCollageLayout() {
        // Must run after inflation, because the layout is looked up among the inflated children.
        mCollageLayout = findViewById(R.id.collage_layout);

        mCollageLayout.setCollageLayoutListener(new CollageLayoutListener() {
            @Override
            public void onLongPressed(boolean isFocus) {
                if (mOnLongPressedListener != null) {
                    mOnLongPressedListener.onLongPressed(isFocus);
                }
            }

            @Override
            public void onSelect(Bitmap bitmap) {
                // These callbacks call mPhotoEditorClickListener without a null check, so it has
                // to be set before the user selects or swaps images.
                mPhotoEditorClickListener.addEditorBar(null);
            }

            @Override
            public void onSwapFinish(int fromIndex, int toIndex) {
                mPhotoEditorClickListener.onSwapFinish(fromIndex, toIndex);
            }

            @Override
            public void onUnselect() {
                mPhotoEditorClickListener.removeEditorBar(null);
            }
        });

        // 设置拖动调整用的箭头图标
        Bitmap leftRight = BitmapFactory.decodeResource(getResources(), R.drawable.collage_ic_left_right_arrow);
        Bitmap upDown = BitmapFactory.decodeResource(getResources(), R.drawable.collage_ic_up_down_arrow);

        mCollageLayout.setTouchIcon(leftRight, upDown);
    }

    private void initView() {
        // Inflation comes first so the findViewById lookups below resolve.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template, this, true);

        mBgView = findViewById(R.id.img_bg);
        mBgView.setBackgroundColor(backgroundColor);
        mBackgroundDrawable = new ColorDrawable(backgroundColor);

        mFrameView = findViewById(R.id.frame_fv);

        mStickerCanvasView = findViewById(R.id.img_facial);
        // The canvas starts rendering and reports sticker events back to this view.
        mStickerCanvasView.startRender();
        mStickerCanvasView.onShow();
        mStickerCanvasView.setStickerCallBack(this);

        // Created during construction, so the null checks on the spreader list pass once the view
        // exists.
        stickerStateCallSpreaders = new ArrayList<>();
        mShowTextStickerView = findViewById(R.id.show_text_view);

        initCollageLayout();

        // Density is rounded up to 1, 2 or 3: e.g. 1.5 becomes 2 and 2.75 becomes 3, and a value
        // of 0 or less falls through to 3.
        mDensity = getResources().getDisplayMetrics().density;
        if (mDensity > 0 && mDensity <= 1) {
            mDensity = 1f;
        } else if (mDensity > 1 && mDensity <= 2f) {
            mDensity = 2f;
        } else {
            mDensity = 3f;
        }
        mInnerScale = 0.35f;
    }

    @Override
    public void onImageDown(Sticker sticker) {
        // A touched sticker becomes current, just as a selected one does.
        mCurrentFace = sticker;
    }

    private void recycleDrawable(Drawable d) {
        // Only a BitmapDrawable's bitmap is recycled; other drawables are left as they are.
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onStickerChanged() {

    }

    private void setAllFilter(@NonNull GPUImageFilter filterRes, OnAllFiltersChange listener, int filterIndexV, int alpha) {
        List<Bitmap> userImages = mCollageLayout.getUserImages();
        // The counter starts at 0 and results go into a new list, so each run collects its own
        // outputs.
        int[] index = new int[1];
        index[0] = 0;
        List<Bitmap> outBitmap = new ArrayList<>();
        filterOneImage(filterRes, userImages, index, outBitmap, listener, filterIndexV, alpha);
    }

    private void setFocusFilter(@NonNull GPUImageFilter filterRes, OnAllFiltersChange listener, int filterIndexV, int alpha) {

        // The focused image is filtered asynchronously and the result stored as its filter info
        // with the given index and alpha; onCompleted(true) fires when the layout has drawn it.
        AsyncGPUFilter23.executeAsyncFilter(mCollageLayout.getFocusImage(), filterRes, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                mCollageLayout.setFilterInfo(bmp, filterIndexV, alpha, new OnDrawListener() {
                    @Override
                    public void onFinish() {
                        if (listener != null) {
                            listener.onCompleted(true);
                        }
                    }
                });
            }
        });
    }
}
