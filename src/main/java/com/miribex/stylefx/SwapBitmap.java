package com.miribex.stylefx;

import android.graphics.Bitmap;

/** Hands a bitmap between two screens (too big for an Intent). */
public class SwapBitmap {
    private static Bitmap swapBitmap;

    public static void setSwapBitmap(Bitmap bitmap) {
        swapBitmap = bitmap;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }

    public static Bitmap getBitmap() {
        return swapBitmap;
    }

    public static void clear() {
        swapBitmap = null;
    }
}
