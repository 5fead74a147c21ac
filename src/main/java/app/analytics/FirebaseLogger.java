/*
 * Both public methods funnel into log, which drops the event while the enabled flag is off or the
 * application context is not yet available; logEvent sends no parameters and logEventWithParam a
 * bundle with one string pair.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;

/** Events logged to Firebase Analytics with the application context, while enabled. */
public class FirebaseLogger {
    /**
     * Public and mutable, so any code can turn logging off for the whole process.
     */
    public static boolean enabled = true;

    public static void logEvent(String event) {
        log(event, null);
    }

    public static void logEventWithParam(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        log(event, bundle);
    }

    private static void log(String event, Bundle params) {
        Context context = StylePhotoCartoonFrameApplication.getAppContext();
        if (enabled && context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, params);
        }
    }
}
