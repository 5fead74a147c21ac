/*
 * Extends TextStickerView so image stickers carry a file path tracked in StickerPaths.
 * addBitmapSticker registers the path and places the sticker, and deleteSticker unregisters it
 * before the superclass removes the selected sticker.
 */
package com.miribex.libsquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;

import applib.square.base.StickerPaths;

import com.miribex.libsquare.widget.sticker.PathImageSticker;

import corelib.common.sticker.model.Sticker;

import org.obvivex.systext.TextStickerView;

public class ISShowTextStickerView extends TextStickerView {
    public ISShowTextStickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * selectedSticker is read again after super.deleteSticker. The recycled bitmap therefore
     * belongs to whatever sticker is selected after the deletion, and only if that sticker is a
     * PathImageSticker.
     */
    @Override
    public void deleteSticker() {
        Sticker sticker = this.selectedSticker;
        if (sticker instanceof PathImageSticker) {
            String path = ((PathImageSticker) sticker).path;
            StickerPaths.remove(path);
        }
        super.deleteSticker();
        //回收内存
        sticker = this.selectedSticker;

        if (sticker != null && sticker instanceof PathImageSticker) {
            Bitmap b2 = sticker.getBitmap();
            if (b2 != null && !b2.isRecycled()) {
                b2.recycle();
            }
        }
        System.gc();
    }

    /**
     * Empty, so invalidate calls on this view redraw nothing. addBitmapSticker redraws through
     * canvasView instead.
     */
    @Override
    public void invalidate() {

    }

    @Override
    public int getStickerCount() {
        // The count is 0 until canvasView exists.
        if (this.canvasView != null) {
            return this.canvasView.getStickersCount();
        }
        return 0;
    }


    public void addBitmapSticker(Bitmap bitmap, String path) {
        PathImageSticker imageSticker = new PathImageSticker(getWidth());
        imageSticker.path = path;
        if (TextUtils.isEmpty(path) == false) {
            StickerPaths.add(path);
        }
        imageSticker.setBitmap(bitmap);
        //重设大小
        float scale = getWidth() / 3.0f / imageSticker.getWidth();
        Matrix moveMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        Matrix flipMatrix = new Matrix();

        scaleMatrix.postScale(scale, scale);
        moveMatrix.postTranslate(getWidth() / 4, getWidth() / 4);
        // flipMatrix stays the identity.
        canvasView.addSticker(imageSticker, flipMatrix, moveMatrix, scaleMatrix);
        if (canvasView.getVisibility() != VISIBLE) {
            canvasView.setVisibility(VISIBLE);
        }
        canvasView.invalidate();
        canvasView.refreshStickers();

    }

}
