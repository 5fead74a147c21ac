package analytics;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/** Feature events with their parameters, logged to Flurry (started in the Application). */
public class AnalyticsAgent {
    public static void logEvent(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }
}
