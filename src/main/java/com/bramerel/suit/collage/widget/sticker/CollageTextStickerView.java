/*
 * Text sticker view for collages that also places bitmap stickers on its surfaceView and tags them
 * for usage counting. Both add paths build a CollageOnlineSticker, record its tag in
 * CollageStickerRecord, and hand it to surfaceView with flip, rotate and scale matrices. They then
 * make the surface visible, redraw it and notify it. editButtonClicked undoes the tag count and
 * recycles the bitmap of a selected CollageOnlineSticker.
 */
package com.bramerel.suit.collage.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.obvivex.systext.TextStickerView;

import image.cache.BitmapTile;

public class CollageTextStickerView extends TextStickerView {
    public CollageTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridden to do nothing, so invalidating this view never redraws it; the add methods
     * invalidate surfaceView directly instead.
     */
    @Override
    public void invalidate() {
    }

    /**
     * Whenever the scaled result is a different object, the input bitmap is recycled, so callers
     * must not use it afterwards.
     */
    private Bitmap prepareBitmap(Bitmap bitmap, float ratio) {
        Bitmap bit = scaleBitmap(bitmap, ratio);
        if (bitmap != bit) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return bit;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        int bW = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Each side is truncated to an int and clamped to at least 1 px, because
        // createScaledBitmap rejects a zero size. For example, a 300x40 bitmap at ratio 0.02 gives
        // 6x1 rather than 6x0.
        int realBW = (int) (bW * ratio);
        realBW = realBW < 1 ? 1 : realBW;
        int realBh = (int) (bh * ratio);
        realBh = realBh < 1 ? 1 : realBh;
        Bitmap bit = Bitmap.createScaledBitmap(bitmap, realBW, realBh, true);
        // createScaledBitmap can return the same object when the size is unchanged, and that
        // bitmap must stay alive.
        if (bitmap != bit) {
            bitmap.recycle();
        }
        return bit;
    }

    public void addPaintSticker(BitmapTile bitmapTile, String tag, float ratio) {
        if (bitmapTile == null) {
            return;
        }
        Bitmap bit = bitmapTile.getBitmap();
        Rect srcRect = bitmapTile.getSrcRect();
        Rect dstRect = bitmapTile.getDstRect();
        // Rejects a missing or recycled bitmap, an empty source or destination rect, and a source
        // rect smaller than the destination in either dimension.
        if (bit == null || bit.isRecycled() || srcRect == null || srcRect.width() <= 0 || srcRect.height() <= 0
                || dstRect == null || dstRect.width() <= 0 || dstRect.height() <= 0
                || srcRect.width() < dstRect.width() || srcRect.height() < dstRect.height()) {
            return;
        }
        CollageOnlineSticker sticker = new CollageOnlineSticker(getWidth(), getHeight(), false, 0);
        sticker.groupName = tag;
        if (!TextUtils.isEmpty(tag)) {
            CollageStickerRecord.recordSticker(tag);
        }
        // Unless ratio leaves the size unchanged, the tile's own bitmap is recycled here, and the
        // sticker holds the new scaled copy.
        Bitmap bm = prepareBitmap(bit, ratio);
        sticker.setBitmap(bm);
        // place the sticker at the tile's scaled destination offset
        Matrix mFlipMatrix = new Matrix();
        Matrix mRotateMatrix = new Matrix();
        Matrix mScaleMatrix = new Matrix();
        // The bitmap is already scaled, so only a translation is needed. For example, dstRect at
        // (100, 50) with ratio 0.5 places the sticker at (50, 25).
        mRotateMatrix.postTranslate(dstRect.left * ratio, dstRect.top * ratio);
        surfaceView.addSticker(sticker, mFlipMatrix, mRotateMatrix, mScaleMatrix);
        if (surfaceView.getVisibility() != VISIBLE) {
            surfaceView.setVisibility(VISIBLE);
        }
        surfaceView.invalidate();
        surfaceView.onStickerAdded();
    }

    public void addSticker(Bitmap bitmap, String tag) {
        CollageOnlineSticker sticker = new CollageOnlineSticker(getWidth());
        sticker.groupName = tag;
        if (!TextUtils.isEmpty(tag)) {
            CollageStickerRecord.recordSticker(tag);
        }
        sticker.setBitmap(bitmap);


        // Scales the sticker to half the view width. For example, a 1080 px view and a 720 px
        // sticker give 540 / 720 = 0.75.
        float ratio = (getWidth() / 2f) / sticker.getWidth();
        Matrix mFlipMatrix = new Matrix();
        Matrix mRotateMatrix = new Matrix();
        Matrix mScaleMatrix = new Matrix();
        mScaleMatrix.postScale(ratio, ratio);
        surfaceView.addSticker(sticker, mFlipMatrix, mRotateMatrix, mScaleMatrix);
        if (surfaceView.getVisibility() != VISIBLE) {
            surfaceView.setVisibility(VISIBLE);
        }
        surfaceView.invalidate();
        surfaceView.onStickerAdded();
    }

    @Override
    public void editButtonClicked() {
        // The tag count is decremented before the super call, using the sticker that is selected
        // at that moment.
        if (selectedSticker instanceof CollageOnlineSticker) {
            CollageStickerRecord.removeSticker(((CollageOnlineSticker) selectedSticker).groupName);
        }
        super.editButtonClicked();
        // After super handles the click, a selected CollageOnlineSticker has its bitmap recycled
        // unless it is already recycled.
        if (selectedSticker != null && selectedSticker instanceof CollageOnlineSticker) {
            Bitmap bitmap = selectedSticker.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
    }

    @Override
    public int getStickerCount() {
        // Returns 0 when surfaceView has not been set.
        return surfaceView != null ? surfaceView.getStickersCount() : 0;
    }
}
