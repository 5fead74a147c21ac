package stats;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import util.PrefUtil;

/** Usage statistics sent through the Flurry agent that the Application starts. */
public class StatsReporter {

    public static void logEvent(Context context, String eventName) {
        FlurryAgent.logEvent(eventName, new HashMap<String, String>());
    }

    /**
     * Called once, on the first launch of an install: stores the install date under
     * "temp"/"firstdate" (installs from before this record get a fixed date in the Application)
     * and reports the launch.
     */
    public static void onFirstLaunch(Context context) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        PrefUtil.put(context, "temp", "firstdate", today);
        logEvent(context, "first_launch");
    }
}
