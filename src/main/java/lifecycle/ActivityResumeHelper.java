package lifecycle;

import android.app.Activity;

import tracking.PageTracker;

/** Another name of tracking.PageTracker.onPageResumed: logs the screen view of a resumed screen. */
public class ActivityResumeHelper {
    public static void onActivityResume(Activity activity) {
        PageTracker.onPageResumed(activity);
    }
}
