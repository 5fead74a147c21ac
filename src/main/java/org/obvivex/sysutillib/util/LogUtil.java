/*
 * Both methods pass the message through String.valueOf, so a null message is logged as "null".
 */
package org.obvivex.sysutillib.util;

import android.util.Log;

/** Writes to the system log. */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
