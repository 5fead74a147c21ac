package screen;

import android.app.Activity;

import tracking.PageTracker;

/** Another name of tracking.PageTracker: attach logs the screen view, onEvent a screen action. */
public class ScreenEventHelper {
    public static void attach(Activity activity) {
        PageTracker.onPageResumed(activity);
    }

    public static void onEvent(Activity activity, String action) {
        PageTracker.logPageAction(activity, action);
    }
}
