package com.miribex.StylePhotoCartoonFrame.util;

import android.content.Context;

/**
 * The user's standing for ads: whether the ad-free purchase was made (cached in purchased) and
 * how many times the app was used. There is no billing service here: checkPurchased answers
 * unpaid, as a store stand-in does. The use count is read from the "usage" preferences.
 */
public class UsageTracker {
    public static boolean purchased = false;

    public static boolean checkPurchased(Context context) {
        return false;
    }

    public static long getUseCount(Context context) {
        return context.getSharedPreferences("usage", Context.MODE_PRIVATE).getLong("use_count", 0);
    }
}
