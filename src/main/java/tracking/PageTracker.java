package tracking;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Screen views and screen actions ("enter", "back") to Firebase Analytics, named by the activity class. */
public class PageTracker {
    public static void onPageResumed(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", activity.getClass().getSimpleName());
        bundle.putString("screen_class", activity.getClass().getName());
        FirebaseAnalytics.getInstance(activity).logEvent("screen_view", bundle);
    }

    public static void logPageAction(Activity activity, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("page", activity.getClass().getSimpleName());
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(activity).logEvent("page_action", bundle);
    }
}
