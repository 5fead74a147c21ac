package stats;

import java.util.Map;

/** Another name of analytics.AnalyticsAgent. */
public class AnalyticsAgent {
    public static void onEvent(String event, Map<String, String> params) {
        analytics.AnalyticsAgent.logEvent(event, params);
    }
}
