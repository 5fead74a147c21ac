package tracker;

import android.app.Activity;

/** Another name of tracking.PageTracker. */
public class PageTracker {
    public static void onPageResume(Activity activity) {
        tracking.PageTracker.onPageResumed(activity);
    }

    public static void logAction(Activity activity, String action) {
        tracking.PageTracker.logPageAction(activity, action);
    }
}
