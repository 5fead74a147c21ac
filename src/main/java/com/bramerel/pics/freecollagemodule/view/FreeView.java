/*
 * Builds a free-form photo collage on a RelativeLayout: each user photo becomes a movable sticker
 * on a StickerCanvasView, with a background image view behind it and a frame view for borders.
 * setBitmapList registers photos in a map keyed by index, and changeToFreeCollage places them
 * using preset layout positions. The canvas reports touches and selection back to this view, which
 * tracks the current face so that the mirror and filter methods act on its PhotoInfo. Filters
 * reload the photo from its Uri and replay the stored mirror state. getOutputImage draws
 * background, stickers and frame into one bitmap, and dispose recycles the photo bitmaps.
 */
package com.bramerel.pics.freecollagemodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.manager.ComposeLayoutInfo_Free;
import com.bramerel.pics.freecollagemodule.manager.ComposeManager_Free;
import com.bramerel.pics.freecollagemodule.manager.FrameLayoutInfo_Free;
import com.bramerel.pics.freecollagemodule.resource.background.BgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameViewProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filters.FilterBitmapProcessor;
import bitmaputil.BitmapUtil;

import org.obvivex.instafilter.resource.FilterTypeRes;
import org.obvivex.instasticker.core.StickerEntry;
import org.obvivex.instasticker.core.StickerFace;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerStateCallback;
import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.systext.TextStickerView;
import org.obvivex.sysutillib.view.image.IgnoreRecycleImageView;

import model.PhotoInfo;
import util.DensityUtil;
import stickers.ImageStickerFace;
import stickers.StickerUsageTracker;

/**
 * Registered in initView as the StickerStateCallback of its own canvas, so selection, double-click
 * and delete events arrive here first and are then forwarded to the callbacks added with
 * addTextStickerCanvas.
 */
public class FreeView extends RelativeLayout implements StickerStateCallback {
    private IgnoreRecycleImageView bgImageView;
    ImageView fgImageView;
    private FrameViewProcess mFrameView;
    FrameLayout imageLayout;
    ImageView borderView;
    /**
     * Sized to m_vwCount (9) entries once in initView; changing m_vwCount later does not resize
     * it.
     */
    public String[] m_vfilenames;
    public Bitmap m_vOriginalBitmap;
    public Boolean imgExchanger = false;
    public int m_vwCount = 9;
    public int backgroundColor = Color.WHITE;
    private Drawable mBackgroundDrawable;
    Bitmap picBitmap;
    /**
     * Width handed to every ImageStickerFace created in addSticker; it is fixed here and separate
     * from the real view width.
     */
    int viewWidth = 720;
    public boolean bgIsBitmap = false;
    private Bitmap backgroundBitmap;
    private FrameBorderRes mBorderRes;
    StickerCanvasView stickerCanvasView;
    private FilterTypeRes currentFilterRes;
    int composeIndex = 0;
    Bitmap mProcessedBitmap;
    int mWidth;
    int mHeight;
    boolean isShowShadow = false;
    /**
     * Bitmaps of stickers added through addSticker, kept so editButtonClicked can find the deleted
     * one by identity and recycle it.
     */
    private List<Bitmap> stickerBitmapList;
    /**
     * Per-photo state keyed by the index from setBitmapList; the same key is the StickerFace
     * keyIndex that ties a canvas sticker back to its PhotoInfo. Deleting a photo sticker removes
     * its entry, so the keys can have gaps.
     */
    private Map<Integer, PhotoInfo> bitmapInfoMap;
    Context mContext;
    /**
     * Face last touched or selected, null when nothing is selected; the flip and filter methods
     * act on it.
     */
    StickerFace mCurrentFace;
    private List<StickerStateCallback> stickerStateCallSpreaders;
    /**
     * Thumbnail passed to the editor bar; held here and recycled before each replacement.
     */
    private Bitmap mResourceBmp;

    @Override
    public void onImageDown(StickerFace face) {
        // Recorded on touch-down so stickerSelected can tell a re-selection of the same photo from
        // a new one.
        mCurrentFace = face;
    }

    @Override
    public void stickerSelected(StickerFace motionFace) {
        // Spreaders are notified before any early return below, so they hear about the event even
        // when the same photo is selected again.
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerCallBack : stickerStateCallSpreaders) {
                stickerCallBack.stickerSelected(motionFace);
            }
        }


        // Selecting the photo that is already current (both free-puzzle faces with the same key)
        // skips reloading the thumbnail and re-showing the editor bar.
        if (mCurrentFace != null) {
            if (mCurrentFace.getIsFreePuzzleBitmap() && motionFace.getIsFreePuzzleBitmap()) {
                if (mCurrentFace.getKeyIndex() == motionFace.getKeyIndex()) {
                    return;
                }
            }
        }


        mCurrentFace = motionFace;
        if (mCurrentFace.getIsFreePuzzleBitmap()) {
            int keyIndex = mCurrentFace.getKeyIndex();
            PhotoInfo photoInfo = bitmapInfoMap.get(keyIndex);
            // A missing PhotoInfo leaves the new face current but shows no editor bar.
            if (photoInfo == null) {
                return;
            }

            if (photoEditorBarClickListener != null) {
                // The previous thumbnail is recycled before a new one is loaded at size 300, so
                // only one is held at a time.
                if (mResourceBmp != null) {
                    if (!mResourceBmp.isRecycled()) {
                        mResourceBmp.recycle();
                    }
                    mResourceBmp = null;
                }

                mResourceBmp = BitmapUtil.loadBitmap(mContext, photoInfo.getUri(), 300);
                photoEditorBarClickListener.addViewFreePhotoEditorBar(mResourceBmp, photoInfo.getUri());
            }
        } else {
            // Any sticker that is not a collage photo hides the photo editor bar.
            if (photoEditorBarClickListener != null) {
                photoEditorBarClickListener.removeViewFreePhotoEditorBar();
            }
        }
    }

    /**
     * Receives the composed bitmap from getOutputImage, which then belongs to the receiver.
     */
    public interface onOutputImageListener {
        public void onOutputImageFinish(Bitmap bmp);
    }

    /**
     * Mirrors the current photo left to right. Scaling y by -1 and then rotating 180 degrees about
     * the centre maps (x, y) to (2px - x, y); for a 400x300 bitmap, px = 200, so a pixel at x = 50
     * ends at x = 350. The flipped flag is toggled so setFilter and addFilter can replay this
     * mirror later; f is not used.
     */
    public void doReversal(float f) {
        if (mCurrentFace != null) {
            int keyIndex = mCurrentFace.getKeyIndex();
            PhotoInfo photoInfo = bitmapInfoMap.get(keyIndex);

            if (photoInfo.isFlipped()) {
                photoInfo.setFlipped(false);
            } else {
                photoInfo.setFlipped(true);
            }
            Bitmap bitmap = photoInfo.getBitmap();

            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            Matrix matrix = new Matrix();
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float px = width / 2;
            float py = height / 2;

            matrix.postScale(1, -1, px, py);
            matrix.postRotate(180, px, py);

            // createBitmap can return the source itself, so the old bitmap is recycled only when a
            // new object came back; the face and the PhotoInfo then both point at the new one.
            Bitmap verticalFlipBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (verticalFlipBmp != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            mCurrentFace.setBitmap(verticalFlipBmp);
            photoInfo.setBitmap(verticalFlipBmp);
            stickerCanvasView.invalidate();
        }
    }

    /**
     * Applies a vertical mirror, scaling y by -1; f is not used. The stored rotation toggles
     * between 0 and 180, and any value above 0 makes the filter paths replay the same mirror.
     */
    public void flipVertical(float f) {
        // Any exception, for example no PhotoInfo for the current key, ends the call silently.
        try {
            if (mCurrentFace != null) {
                int keyIndex = mCurrentFace.getKeyIndex();
                PhotoInfo photoInfo = bitmapInfoMap.get(keyIndex);
                int rotation = photoInfo.getRotation();
                if (rotation == 0) {
                    photoInfo.setRotation(180);
                } else {
                    photoInfo.setRotation(0);
                }

                Bitmap bitmap = photoInfo.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                Matrix matrix = new Matrix();
                matrix.postScale(1, -1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                Bitmap verticalFlipBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (verticalFlipBmp != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                mCurrentFace.setBitmap(verticalFlipBmp);
                photoInfo.setBitmap(verticalFlipBmp);
                stickerCanvasView.invalidate();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds photo p as free-puzzle sticker keyIndex, placed by entry i of the chosen layout. Layout
     * positions live in a 306-unit square and are scaled to the mWidth and mHeight set by
     * changeToFreeCollage.
     */
    private void layoutStickerWithIndex(List<FrameLayoutInfo_Free> layoutInfoList, PhotoInfo p, int i, int keyIndex) {
        // Layout-to-view factors: with mWidth = 918, phi = 3, so a layout x of 100 becomes posX =
        // 300.
        float phi = mWidth / 306f;
        float psi = mHeight / 306f;

        // composeIndex picks which layout variant for this photo count is used; i must be below
        // that variant's number of entries.
        FrameLayoutInfo_Free frameLayoutInfo = layoutInfoList.get(composeIndex);
        List<ComposeLayoutInfo_Free> layoutInfoes = frameLayoutInfo.layoutInfoes;
        ComposeLayoutInfo_Free layoutInfo = layoutInfoes.get(i);
        StickerFace sticker = new StickerFace(true, keyIndex);

        sticker.setIsShowShadow(isShowShadow);

        sticker.setBitmap(p.getBitmap());

        sticker.borderColor = Color.WHITE;

        // A 6 dp margin on every side. The same 6 dp is added to the translation below, and twice
        // that is taken off the usable width and height for the fit test.
        float padding = DensityUtil.dp(getContext(), 6);
        sticker.marginBottom = padding;
        sticker.marginTop = padding;
        sticker.marginLeft = padding;
        sticker.marginRight = padding;

        Bitmap bitmap = p.getBitmap();
        // A missing or recycled bitmap returns before anything is added to the canvas.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        float imageW = bitmap.getWidth();
        float imageH = bitmap.getHeight();
        sticker.width = bitmap.getWidth();
        sticker.height = bitmap.getHeight();

        // 旋转角度
        Matrix rotate = new Matrix();
        Matrix translate = new Matrix();
        Matrix scale = new Matrix();
        // rotateRadius is in radians, while Matrix takes degrees.
        float rotateRadius = (float) Math.toDegrees(layoutInfo.rotateRadius);
        rotate.setRotate(rotateRadius);

        // 图片中心点，从左上角开始
        int posX = (int) (layoutInfo.position.x * phi);
        int posY = (int) (layoutInfo.position.y * psi);
        // Moves the bitmap's top-left so its centre lands on (posX, posY), shifted by the 6 dp
        // margin.
        translate.setTranslate(posX - (int) (imageW / 2) + DensityUtil.dp(getContext(), 6), posY - (int) (imageH / 2) + DensityUtil.dp(getContext(), 6));

        // 旋转后的矩形
        RectF rectF = new RectF(0, 0, imageW, imageH);
        // 计算旋转后边距
        Matrix matrix = new Matrix();
        // Bounding box of the rotated image, used for the fit test: a 100x50 image rotated 90
        // degrees gives a 50x100 box.
        matrix.postRotate(rotateRadius, imageW / 2, imageH / 2);
        matrix.mapRect(rectF);
        // 图片宽高
        int width = (int) (rectF.right - rectF.left);
        int height = (int) (rectF.bottom - rectF.top);

        int resviewWidth = mWidth - DensityUtil.dp(getContext(), 12);
        int resviewHeight = mHeight - DensityUtil.dp(getContext(), 12);

        // 确保layout不会越出边界
        float scaleRatio = layoutInfo.scale;
        // Target width is half the view plus 0.5, times the layout's scale, and scaleNum maps the
        // bitmap width onto it. With mWidth = 720, scale 1 and a 1000-wide image: bmpSize = 360.5
        // and scaleNum = 0.3605.
        float bmpSize = mWidth / 2f + 0.5f;
        bmpSize *= scaleRatio;
        float scaleNum = bmpSize / imageW;

        // Shrinks scaleNum in 0.05 steps until half the scaled, rotated box fits strictly between
        // 0 and resviewWidth / resviewHeight on both sides of the centre, or until scaleNum drops
        // below 0.1. The centre never moves, so a point near an edge just gets a smaller image.
        while (true) {
            // width / 2 is integer division, so an odd box size loses half a pixel before scaling.
            int realw = (int) ((width / 2) * scaleNum);
            int realh = (int) ((height / 2) * scaleNum);

            boolean wLimmit = false;
            boolean hLimmit = false;

            if (posX - realw > 0 && posX + realw < resviewWidth) {
                wLimmit = true;
            }
            if (posY - realh > 0 && posY + realh < resviewHeight) {
                hLimmit = true;
            }
            if (!wLimmit || !hLimmit) {
                scaleNum -= 0.05;

            } else {
                break;

            }

            if (scaleNum < 0.1) {
                break;
            }
        }

        scale.setScale(scaleNum, scaleNum);

        stickerCanvasView.addSticker(sticker, rotate, translate, scale);
        stickerCanvasView.refreshStickers();
        stickerCanvasView.invalidate();
    }


    /*******************
     * onViewFreePhotoEditorBarClickListener 添加onViewFreePhotoEditorBarClickListener供上层打开功能栏
     *******************/
    public onViewFreePhotoEditorBarClickListener photoEditorBarClickListener;

    /**
     * The listener shows the editor bar when a photo sticker is selected and hides it on
     * deselection or deletion.
     */
    public void setViewFreePhotoEditorBarOnClickListener(onViewFreePhotoEditorBarClickListener listener) {
        photoEditorBarClickListener = listener;
    }

    /**
     * The collections are created before initView, which hooks this view to the canvas whose
     * callbacks use them.
     */
    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        stickerBitmapList = new ArrayList<>();
        bitmapInfoMap = new HashMap<>();
        initView();
    }

    public FreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        stickerBitmapList = new ArrayList<>();
        bitmapInfoMap = new HashMap<>();
        initView();
    }

    public FreeView(Context context) {
        super(context);
        mContext = context;
        stickerBitmapList = new ArrayList<>();
        bitmapInfoMap = new HashMap<>();
        initView();
    }

    /**
     * Keys run 0, 1, 2… in uriList order, and bitmapList is read at the same index, so it needs at
     * least as many entries as uriList. Every entry starts unflipped with rotation 0. A later call
     * overwrites keys from 0 but keeps any higher keys left by an earlier, longer list.
     */
    public void setBitmapList(List<Bitmap> bitmapList, List<Uri> uriList) {
        int num = 0;

        for (Uri uri : uriList) {
            PhotoInfo photoInfo = new PhotoInfo();

            photoInfo.setFlipped(false);
            photoInfo.setRotation(0);
            photoInfo.setUri(uri);
            photoInfo.setBitmap(bitmapList.get(num));

            bitmapInfoMap.put(num, photoInfo);
            num++;
        }
    }

    /**
     * Stores w and h for layoutStickerWithIndex, fetches the layouts for the current photo count,
     * removes the existing photo stickers and re-adds one for each map entry.
     */
    public void changeToFreeCollage(int w, int h) {
        mHeight = h;
        mWidth = w;

        ComposeManager_Free composeManager = new ComposeManager_Free();
        int photoNum = bitmapInfoMap.size();
        List<FrameLayoutInfo_Free> layoutInfoList = composeManager.itemsOfPhotoNumber(photoNum);
        // A one-element array serves as a counter the lambda can change. i is the iteration
        // position and key is the map key; they differ once a deletion has left gaps in the keys.
        int[] num = {0};

        ClearOnlyFreePuzzle();

        bitmapInfoMap.forEach((key, photoInfo) -> {
            int i = num[0];

            layoutStickerWithIndex(layoutInfoList, photoInfo, i, key);
            num[0]++;
        });
    }

    /**
     * Only a BitmapDrawable's bitmap is recycled; any other drawable, such as a gradient, is left
     * as it is.
     */
    private void recycleDrawable(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapd = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapd.getBitmap();
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            }
        }

    }

    //********************背景设置

    public void setBackground(int type, WBRes img) {
        // type 2 expects a ColorRes, type 3 a CollageGradientRes and any other value a BgRes; a
        // cast throws if img does not match. A null img changes nothing.
        if (img != null) {
            if (type == 2) {
                setBackgroundColor(((ColorRes) img).getColor());
            } else if (type == 3) {
                setViewGradientBackground(((CollageGradientRes) img).getGradientDrawable());
            } else {
                BgRes internal = (BgRes) img;
                // FitType.TITLE tiles the image; every other fit type is centre-cropped.
                if (internal.getFitType() == WBImageRes.FitType.TITLE) {
                    setBackgroundImageBitmap(internal.getLocalImageBitmap(), true);
                } else {
                    setBackgroundImageBitmap(internal.getLocalImageBitmap(), false);
                }
            }
        }
    }

    /**
     * Takes over bitmap. A previous drawable is cleared from the image view, and a previous
     * background bitmap is passed to BitmapUtil.recycle. A null or recycled bitmap clears the
     * image and marks the background as not a bitmap.
     */
    public void setBackgroundImageBitmap(Bitmap bitmap, boolean tile) {
        backgroundColor = -1;
        if (mBackgroundDrawable != null) {
            bgImageView.setImageDrawable(null);
            mBackgroundDrawable = null;
        }

        if (backgroundBitmap != null) {
            bgImageView.setImageBitmap(null);
            BitmapUtil.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bgIsBitmap = true;
            backgroundBitmap = bitmap;
            if (tile) {//平铺
                BitmapDrawable bg = new BitmapDrawable(backgroundBitmap);
                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bg.setDither(true);
                bg.setBounds(0, 0, 1280, 1280);
                bgImageView.setImageDrawable(bg);
            } else {
                bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        } else {
            bgIsBitmap = false;
            bgImageView.setImageBitmap(null);
        }
    }

    /**
     * Resets the current drawable's bounds to the present width and height, drops any background
     * bitmap and reapplies the drawable. Does nothing when no drawable is set.
     */
    public void updateGradientBackground() {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundColor = 0;
            if (backgroundBitmap != null) {
                bgImageView.setImageBitmap(null);
                BitmapUtil.recycle(backgroundBitmap, false);
                backgroundBitmap = null;
            }
            setBackground(mBackgroundDrawable);
        }
    }

    /**
     * drawable must not be null. Its bounds come from the current size, which is 0x0 before
     * layout; updateGradientBackground can refit it later. A previous drawable's bitmap, if it has
     * one, is recycled.
     */
    public void setViewGradientBackground(Drawable drawable) {
        backgroundColor = -1;
        if (mBackgroundDrawable != null) {

            recycleDrawable(mBackgroundDrawable);
            mBackgroundDrawable = null;

        }
        if (backgroundBitmap != null) {
            bgImageView.setImageBitmap(null);
            BitmapUtil.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        backgroundColor = 0;
        mBackgroundDrawable = drawable;
        mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        setBackground(mBackgroundDrawable);
    }


    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = -1;
        if (mBackgroundDrawable != null) {

            recycleDrawable(mBackgroundDrawable);
            mBackgroundDrawable = null;

        }
        if (backgroundBitmap != null) {
            bgImageView.setImageBitmap(null);
            BitmapUtil.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        backgroundColor = color;
        bgImageView.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        bgImageView.setBackground(background);
    }

    public void noBg() {
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 打开滤镜
     */
    public void setFilter(FilterTypeRes filterResType) {
        // Reloads the current photo from its Uri at mCropSize rather than filtering the shown
        // bitmap, so a new filter is not applied on top of an old one. The stored state is then
        // replayed: flipped gives the horizontal mirror of doReversal, and a rotation above 0 the
        // vertical mirror of flipVertical. The filter is remembered even when nothing is selected.
        // Any exception ends the call silently.
        try {
            this.currentFilterRes = filterResType;
            if (currentFilterRes == null) {
                return;
            }
            if (mCurrentFace == null) {
                return;
            }

            int keyIndex = mCurrentFace.getKeyIndex();

            PhotoInfo photoInfo = bitmapInfoMap.get(keyIndex);
            Bitmap src = getImage(photoInfo.getUri(), mCropSize);
            if (src == null) {
                return;
            }

            Bitmap bmp = null;
            Matrix matrix = new Matrix();

            if (photoInfo.getRotation() > 0 || photoInfo.isFlipped()) {
                float width = src.getWidth();
                float height = src.getHeight();

                if (photoInfo.isFlipped()) {
                    float px = width / 2;
                    float py = height / 2;
                    matrix.postScale(1, -1, px, py);
                    matrix.postRotate(180, px, py);
                }
                if (photoInfo.getRotation() > 0) {
                    matrix.postScale(1, -1, width / 2, height / 2);
                }

                if (src.isRecycled()) {
                    return;
                }
                // Each intermediate bitmap is recycled only when the next step returned a
                // different object.
                Bitmap verticalFlipBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                if (verticalFlipBmp != src && !src.isRecycled()) {
                    src.recycle();
                }
                bmp = FilterBitmapProcessor.applyFilter(mContext, verticalFlipBmp, currentFilterRes.getFilterType());
                if (verticalFlipBmp != bmp && !verticalFlipBmp.isRecycled()) {
                    verticalFlipBmp.recycle();
                }
            } else {
                bmp = FilterBitmapProcessor.applyFilter(mContext, src, currentFilterRes.getFilterType());
                if (bmp != src && !src.isRecycled()) {
                    src.recycle();
                }
            }

            if (bmp != null) {
                // The face gets the new bitmap before the old one is recycled, so the face never
                // holds a recycled bitmap.
                mCurrentFace.setBitmap(bmp);
                Bitmap bitmap = photoInfo.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                photoInfo.setBitmap(bmp);
                stickerCanvasView.invalidate();
            }

        } catch (Exception err) {

        }
    }

    /**
     * Same reload, mirror replay and filter as setFilter, but for one map entry and with no try
     * block. It reads currentFilterRes, which setFilterAll has set non-null before calling it.
     */
    private void addFilter(int key, PhotoInfo photoInfo) {
        List<StickerEntry> stickerList = stickerCanvasView.getStickers();

        Bitmap src = getImage(photoInfo.getUri(), mCropSize);

        if (src == null) {
            return;
        }

        Bitmap bmp = null;
        Matrix matrix = new Matrix();

        if (photoInfo.getRotation() > 0 || photoInfo.isFlipped()) {
            float width = src.getWidth();
            float height = src.getHeight();

            if (photoInfo.isFlipped()) {
                float px = width / 2;
                float py = height / 2;
                matrix.postScale(1, -1, px, py);
                matrix.postRotate(180, px, py);
            }
            if (photoInfo.getRotation() > 0) {
                matrix.postScale(1, -1, width / 2, height / 2);
            }

            if (src.isRecycled()) {
                return;
            }
            Bitmap verticalFlipBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (verticalFlipBmp != src && !src.isRecycled()) {
                src.recycle();
            }
            bmp = FilterBitmapProcessor.applyFilter(mContext, verticalFlipBmp, currentFilterRes.getFilterType());

            if (verticalFlipBmp != bmp && !verticalFlipBmp.isRecycled()) {
                verticalFlipBmp.recycle();
            }
        } else {
            bmp = FilterBitmapProcessor.applyFilter(mContext, src, currentFilterRes.getFilterType());
            if (bmp != src && !src.isRecycled()) {
                src.recycle();
            }
        }

        for (int i = 0; i < stickerList.size(); i++) {
            // The free-puzzle check keeps other stickers that share the keyIndex from getting the
            // photo bitmap.
            if (stickerList.get(i).getFace().getKeyIndex() == key && stickerList.get(i).getFace().getIsFreePuzzleBitmap()) {
                stickerList.get(i).getFace().setBitmap(bmp);
            }
        }

        Bitmap bitmap = photoInfo.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        photoInfo.setBitmap(bmp);
    }

    /**
     * Filters every photo in the map and redraws once at the end; a null filter returns before
     * anything changes.
     */
    public void setFilterAll(FilterTypeRes filterResType) {
        this.currentFilterRes = filterResType;
        if (currentFilterRes == null) {
            return;
        }

        bitmapInfoMap.forEach(this::addFilter);

        stickerCanvasView.invalidate();
    }

    /**
     * Size passed to BitmapUtil.loadBitmap when the filter methods reload a photo; setCropSize
     * changes it.
     */
    private int mCropSize = 720;

    /**
     * Returns null when loading fails or gives a recycled bitmap, so callers need only a null
     * check.
     */
    private Bitmap getImage(Uri uri, int mCropSize) {
        Bitmap bitmap = BitmapUtil.loadBitmap(mContext, uri, mCropSize);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        return bitmap;
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerCanvasView;
    }

    public void setCropSize(int cropSize) {
        mCropSize = cropSize;
    }


    public void resetFrameAdjust() {
        try {
            if (mFrameView != null) {
                mFrameView.resetAdjust();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFrameAlpha(int alpha) {
        if (mFrameView != null) {
            mFrameView.setAlphaProgress(alpha);
        }
    }

    public void setFrameHue(int hue) {
        if (mFrameView != null) {
            mFrameView.setHue(hue);
        }
    }

    public void setFrameSize(int size) {
        if (mFrameView != null) {
            mFrameView.setSizeProgress(size);
        }
    }

    /**
     * A border that is set is rebuilt at the new size on every layout pass.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBorderRes != null) {
            if (mFrameView != null) {
                mFrameView.width = getWidth();
                mFrameView.height = getHeight();
                mFrameView.changeRes(mBorderRes);
            }

        }
    }

    public void showFrameContact(boolean isShow) {
        if (isShow) {
            mFrameView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the frame's space in the layout while hiding it.
            mFrameView.setVisibility(View.INVISIBLE);
        }
    }

    public void addFrame(FrameBorderRes borderRes) {
        // A null border, or one named ori or b00, clears the frame with width 0; any other border
        // is applied at the current size. mBorderRes is then read back from the frame view, so
        // onLayout reapplies whatever the frame view actually holds.
        if (borderRes == null || "ori".equals(borderRes.getName())
                || "b00".equals(borderRes.getName())) {
            mFrameView.width = 0;
            mFrameView.changeRes(null);
        } else {
            mFrameView.width = getWidth();
            mFrameView.height = getHeight();
            mFrameView.changeRes(borderRes);
        }
        mBorderRes = mFrameView.getCurrentRes();
        mFrameView.invalidate();
    }

    private void initView() {
        // Inflation must come first because every lookup below searches the inflated children.
        // backgroundColor is already white here, since field initializers run before the
        // constructor body.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.boxfree_view_free, this, true);

        bgImageView = (IgnoreRecycleImageView) findViewById(R.id.img_bg);
        bgImageView.setBackgroundColor(backgroundColor);

        m_vfilenames = new String[m_vwCount];
        imageLayout = (FrameLayout) findViewById(R.id.imgvwlayout);
        fgImageView = (ImageView) findViewById(R.id.img_fg);
        mFrameView = (FrameViewProcess) findViewById(R.id.frame_fv);
        stickerCanvasView = (StickerCanvasView) findViewById(R.id.img_facial);
        stickerCanvasView.initCanvas();
        stickerCanvasView.showCanvas();
        // From here on, canvas events come to this view. The forwarding list is created
        // afterwards, and the forwarding loops check it for null.
        stickerCanvasView.setStickerCallBack(this);

        mShowTextStickerView = (TextStickerView) findViewById(R.id.show_text_view);
        stickerStateCallSpreaders = new ArrayList<>();
    }

    /**
     * Lays v out at exactly width x height and draws it into a new ARGB_8888 bitmap owned by the
     * caller. v must have layout params, because the log line reads them.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Log.v("jx", "LayoutParams width = " + v.getLayoutParams().width + " height = " + v.getLayoutParams().height);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }

    /**
     * Implemented by the host to show the editor bar for the selected photo, with its thumbnail
     * and Uri, or to hide it.
     */
    public static interface onViewFreePhotoEditorBarClickListener {
        public void removeViewFreePhotoEditorBar();

        public void addViewFreePhotoEditorBar(Bitmap resBitmap, Uri uri);
    }


    /**
     * Clears the selection, forwards the event and hides the editor bar.
     */
    public void noStickerSelected() {
        mCurrentFace = null;
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerCallBack : stickerStateCallSpreaders) {
                stickerCallBack.noStickerSelected();
            }
        }

        if (photoEditorBarClickListener != null) {
            photoEditorBarClickListener.removeViewFreePhotoEditorBar();
        }
    }

    public void onStickerChanged() {

    }


    /**
     * Deletes the selected sticker from the canvas and releases what backed it. The usage tracker
     * is told when an image sticker with a key goes away. A photo's map entry is removed and its
     * bitmap recycled. Any other sticker's bitmap is found in stickerBitmapList by identity,
     * removed and recycled. Spreaders are told even when nothing was selected.
     */
    public void editButtonClicked() {
        if (mCurrentFace != null) {
            stickerCanvasView.removeSelectedSticker();
            stickerCanvasView.refreshStickers();
            Bitmap bmp = mCurrentFace.getBitmap();

            if (mCurrentFace instanceof ImageStickerFace) {
                String s = ((ImageStickerFace) mCurrentFace).key;
                if (!TextUtils.isEmpty(s)) {
                    StickerUsageTracker.onStickerRemoved(s);
                }
            }

            PhotoInfo photoInfo = null;
            if (mCurrentFace.getIsFreePuzzleBitmap()) {
                int keyIndex = mCurrentFace.getKeyIndex();
                if (bitmapInfoMap.containsKey(keyIndex)) {
                    photoInfo = bitmapInfoMap.remove(keyIndex);

                    if (photoInfo != null) {
                        Bitmap bitmap = photoInfo.getBitmap();

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                }

            } else {
                for (int i = 0; i < stickerBitmapList.size(); i++) {
                    // After a match bmp is null, so later iterations compare against null and
                    // match nothing more.
                    if (bmp == stickerBitmapList.get(i)) {
                        stickerBitmapList.remove(bmp);
                        bmp.recycle();
                        bmp = null;
                    }
                }
            }

            mCurrentFace = null;
            if (photoEditorBarClickListener != null) {
                photoEditorBarClickListener.removeViewFreePhotoEditorBar();
            }
        }

        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerCallBack : stickerStateCallSpreaders) {
                stickerCallBack.editButtonClicked();
            }
        }
    }

    @Override
    public void onDoubleClicked() {
        if (stickerStateCallSpreaders != null) {
            for (StickerStateCallback stickerCallBack : stickerStateCallSpreaders) {
                stickerCallBack.onDoubleClicked();
            }
        }
    }

    public void addSticker(Bitmap bmp, String key) {
        // Scales the sticker to a third of the view width and places its top-left a third of the
        // way in: for a 900-wide view and a 300-wide sticker face, s = 300 / 300 = 1 and t = (300,
        // height / 3). The bitmap is also kept in stickerBitmapList so it can be recycled on
        // delete.
        ImageStickerFace stickerImage = new ImageStickerFace(viewWidth);
        stickerImage.key = key;
        StickerUsageTracker.onStickerAdded(key);

        stickerImage.setBitmap(bmp);

        float s;
        Matrix m = new Matrix();
        Matrix t = new Matrix();
        Matrix sc = new Matrix();
        s = getWidth() / 3f;
        s = s / stickerImage.getWidth();
        sc.postScale(s, s);
        t.postTranslate(getWidth() / 3f, getHeight() / 3f);
        stickerBitmapList.add(bmp);
        stickerCanvasView.addSticker(stickerImage, m, t, sc);
        stickerCanvasView.refreshStickers();
        stickerCanvasView.invalidate();
    }

    /**
     * Composes at a width the caller chooses, keeping the view's aspect ratio: for a 1080x1350
     * view and viewWidth 720, h = (int)(720 * 1.25 + 0.5) = 900. Layers are drawn as background,
     * stickers, then frame, each scaled to w x h, and each intermediate bitmap is recycled once
     * drawn.
     */
    public void getOutputImage(int viewWidth, onOutputImageListener listener) {
        Paint priant = new Paint();
        int w = viewWidth;
        float scale = (float) getHeight() / (float) getWidth();
        int h = (int) (w * scale + 0.5f);
        Bitmap mBitmap = createBgImage(w);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //先绘背景
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, priant);
            //绘完即回收
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
        //开启抗锯齿
        priant.setFilterBitmap(true);
        priant.setAntiAlias(true);
        Bitmap resultBmp = stickerCanvasView.getResultBitmap();
        canvas.drawBitmap(resultBmp, new Rect(0, 0, resultBmp.getWidth(), resultBmp.getHeight()), new Rect(0, 0, w, h), null);
        if (!resultBmp.isRecycled()) {
            resultBmp.recycle();
        }
        if (mFrameView != null) {
            Bitmap movedFrameBitmap = mFrameView.getBitmap();
            if (movedFrameBitmap != null && !movedFrameBitmap.isRecycled()) {
                canvas.drawBitmap(movedFrameBitmap, null, new Rect(0, 0, w, h), new Paint());
                if (!movedFrameBitmap.isRecycled()) {
                    movedFrameBitmap.recycle();
                }
            }
        }
        // createBgImage changed the drawable's bounds to w x h, so they are set back to the view
        // size and the drawable is reapplied.
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            setBackground(mBackgroundDrawable);
        }
        if (listener != null) {
            listener.onOutputImageFinish(bitmap);
        }
    }

    /**
     * Source order is the drawable, then the background bitmap, then a flat fill in
     * backgroundColor; a height of 0 falls back to a square.
     */
    private Bitmap createBgImage(int w) {
        float scale = (float) getHeight() / (float) getWidth();
        int h = (int) (w * scale + 0.5f);
        if (h == 0) {
            h = w;
        }
        if (mBackgroundDrawable != null) {
            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            Rect r = new Rect();
            r.left = 0;
            r.right = w;
            r.top = 0;
            r.bottom = h;
            mBackgroundDrawable.setBounds(r);
            mBackgroundDrawable.draw(canvas);
            return mBitmap;
        } else if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            return createTileBgImage(w);
        } else {
            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            Paint priant = new Paint();
            priant.setColor(backgroundColor);
            priant.setDither(false);
            canvas.drawRect(new Rect(0, 0, w, h), priant);
            return mBitmap;
        }
    }

    /**
     * Draws the background bitmap centre-cropped to the output aspect ratio. For a 1000x500 bitmap
     * and a 720x900 output, 1000 * 900 > 500 * 720, so sc = 0.8, subw = 1000 - 400 = 600 and
     * offsetX = 300. The source rect is then 300..700 by 0..500, which is 400x500, the same 0.8
     * ratio, and it is stretched to 720x900.
     */
    private Bitmap createTileBgImage(int w) {
        float scale = (float) getHeight() / (float) getWidth();
        int h = (int) (w * scale + 0.5f);
        Bitmap b = backgroundBitmap;
        int bw = b.getWidth();
        int bh = b.getHeight();
        Bitmap mBitmap = null;
        int offsetX = 0;
        int offsetY = 0;
        if ((bw * h) > (bh * w)) {
            float sc = w / (float) h;
            int subw = (int) (bw - bh * sc);
            offsetX = (int) (subw * 0.5f);
        } else {
            float sc = h / (float) w;
            int subh = (int) (bh - bw * sc);
            offsetY = (int) (subh * 0.5f);
        }
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawBitmap(b, new Rect(offsetX, offsetY, bw - offsetX, bh - offsetY), new Rect(0, 0, w, h), null);
        return mBitmap;
    }

    /**
     * free 直接替换所有图片
     */
    public void ClearOnlyFreePuzzle() {
        // Clears the canvas's free-puzzle stickers; changeToFreeCollage calls this before it
        // re-adds every photo.
        stickerCanvasView.clearFreePuzzleStickers();
    }

    public int getStickerCount() {
        if (stickerCanvasView != null) {
            return stickerCanvasView.getStickersCount();
        } else {
            return 0;
        }
    }

    public StickerCanvasView getTextStickerCanvasView() {
        return stickerCanvasView;
    }

    private TextStickerView mShowTextStickerView;

    public TextStickerView getTextStickerView() {
        return mShowTextStickerView;
    }

    public void dispose() {
        // Recycles every photo bitmap and drops the map. This must be the last call, because
        // methods that read bitmapInfoMap afterwards would meet a null map.
        bitmapInfoMap.forEach((key, photoInfo) -> {
            Bitmap bitmap = photoInfo.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        });

        bitmapInfoMap.clear();

        bitmapInfoMap = null;
    }

    /**
     * Adds a callback for the selection, deselection, delete and double-click events this view
     * gets from the canvas; onImageDown and onStickerChanged are not forwarded.
     */
    public void addTextStickerCanvas(StickerStateCallback stickerCallBack) {
        if (stickerStateCallSpreaders != null) {
            stickerStateCallSpreaders.add(stickerCallBack);
        }
    }
}
