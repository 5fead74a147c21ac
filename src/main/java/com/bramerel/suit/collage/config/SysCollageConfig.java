/*
 * Static helpers that derive a screen mode from the screen width and a maximum image size from the
 * app's heap limit.
 */
package com.bramerel.suit.collage.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import util.DensityUtil;

public class SysCollageConfig {
    public static boolean isPadScreenMode(Context context) {
        return DensityUtil.getScreenWidth(context) >= 900;
    }

    public static int getImageQuality(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int gcMem = manager.getMemoryClass();
        // Devices whose memory class is at most 48 MB get a fixed 800.
        if (gcMem <= 48) {
            return 800;
        }
        // For example, a 64 MB class gives sqrt(64·0.125/6·1048576) ≈ 1182. A 256 MB class gives
        // about 2364, which is capped to 1920 on Android O and above and to 1280 below.
        double quality = Math.sqrt(gcMem * 0.125f / 6.0f * 1024 * 1024);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (quality > 1920) {
                quality = 1920;
            }
        } else {
            if (quality > 1280) {
                quality = 1280;
            }
        }
        return (int) quality;
    }

}
