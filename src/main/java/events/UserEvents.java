package events;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/** User actions on the home screen, logged to Firebase Analytics. */
public class UserEvents {
    private static FirebaseAnalytics analytics;

    /** Takes the analytics instance for the process from the home activity. */
    public static void init(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
    }

    public static void record(Context context, String event) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        analytics.logEvent(event, null);
    }
}
