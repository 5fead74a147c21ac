package sizeconfig;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Picture sizes of the editors: the long side a photo is loaded at and the side of the saved
 * output, smaller on a device whose app heap is small.
 */
public class BitmapSizeConfig {

    private static boolean smallHeap(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() < 128;
    }

    public static int getLoadSize(Context context) {
        return smallHeap(context) ? 960 : 1280;
    }

    public static int getOutputSize(Context context) {
        return smallHeap(context) ? 1280 : 2048;
    }
}
