package com.garnobex.ai.view;

import android.graphics.Bitmap;

/**
 * The answer resized by the material's output scale (1, 0 or less: as it came). A null or
 * recycled answer is passed on as it is.
 */
public class BackFromSeverTypeNormal extends BackFromSever {
    @Override
    public Bitmap getResultBmp(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || scaleToRestore <= 0 || scaleToRestore == 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scaleToRestore));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scaleToRestore));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
