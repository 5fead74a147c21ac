package utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/** Plain events, events with one parameter and ad events, logged to Flurry. */
public class EventLogger {
    public static void logEvent(String event) {
        FlurryAgent.logEvent(event, new HashMap<>());
    }

    public static void logEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        FlurryAgent.logEvent(event, params);
    }

    public static void logAdEvent(String event) {
        logEvent("ad_event", "name", event);
    }
}
