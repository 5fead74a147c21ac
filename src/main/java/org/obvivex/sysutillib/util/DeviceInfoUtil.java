package org.obvivex.sysutillib.util;

import android.content.Context;

/** Facts about the device's screen. */
public class DeviceInfoUtil {

    /** The screen's orientation: Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
