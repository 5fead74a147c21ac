/*
 * Converts between dp and pixels using the display density of the given context, and reads the
 * screen's size in pixels. Every method reads fresh DisplayMetrics through one helper, and most of
 * the remaining methods are aliases that forward to dip2px or getScreenWidth.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Converts between dp and pixels and reads the screen's size. */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. For negative input the cast truncates toward zero instead.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Pixels to dp, rounded. */
    public static int px2dp(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    /**
     * Returns only the width, not both dimensions.
     */
    public static int getScreenSize(Context context) {
        return getScreenWidth(context);
    }

    /** The screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Converts the pixel width back with px2dp's rounding: 1080 px at density 2.625 gives 411.4 +
     * 0.5, which truncates to 411.
     */
    public static int getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    public static int getScreenHeightDp(Context context) {
        return px2dp(context, getScreenHeight(context));
    }
}
