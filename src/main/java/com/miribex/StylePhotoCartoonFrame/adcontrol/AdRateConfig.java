package com.miribex.StylePhotoCartoonFrame.adcontrol;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.StylePhotoCartoonFrame.util.UsageTracker;

import java.util.Random;

/**
 * Ad settings read from Remote Config: whole numbers (getInt) and percentages that a random draw
 * passes (checkRate). A key the config does not hold reads as 0, or as the given default rate.
 * Ads are enabled unless the ad-free purchase was made.
 */
public class AdRateConfig {
    private static final Random random = new Random();

    public static boolean isEnabled() {
        return !UsageTracker.purchased;
    }

    public static int getInt(String key) {
        try {
            return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean checkRate(String key) {
        return checkRate(key, 0);
    }

    /** True with the key's percentage (0..100), or defaultRate when the key is not set. */
    public static boolean checkRate(String key, int defaultRate) {
        String value = FirebaseRemoteConfig.getInstance().getString(key).trim();
        int rate = value.isEmpty() ? defaultRate : getInt(key);
        return random.nextInt(100) < rate;
    }
}
