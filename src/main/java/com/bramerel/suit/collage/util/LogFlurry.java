package com.bramerel.suit.collage.util;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsAgent;

/**
 * The collage editor's usage events, sent through the app's analytics agent.
 */
public class LogFlurry {

    public static void log(String event, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value);
        AnalyticsAgent.logEvent(event, params);
    }

    public static void adjustLog(String value) {
        log("collage_adjust", value);
    }
}
