package com.garnobex.ai.view;

import android.graphics.Bitmap;

/**
 * Fits a photo to the largest area the AI server takes: getScale gives the factor (1 when the
 * photo is small enough) and getScaledBmp the photo at that factor.
 */
public class RequestToSeverTypeNormal {
    private float scale = 1;

    public float getScale(Bitmap bitmap, Long maxArea) {
        scale = 1;
        if (bitmap != null && maxArea != null && maxArea > 0) {
            long area = (long) bitmap.getWidth() * bitmap.getHeight();
            if (area > maxArea) {
                scale = (float) Math.sqrt((double) maxArea / area);
            }
        }
        return scale;
    }

    public Bitmap getScaledBmp(Bitmap bitmap) {
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
