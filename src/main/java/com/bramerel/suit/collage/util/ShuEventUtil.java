/*
 * Every public log method hands its arguments to track, which builds one JSON properties object
 * ("function", an optional "group", "name") and sends it under the caller's eventId. The SDK sits
 * in one static field shared by all calls, so setThinkingAnalyticsSDK must run before any event is
 * recorded.
 */
package com.bramerel.suit.collage.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * The collage editor's click and apply events (filter, frame, layout, ratio, sticker), tracked
 * through the analytics SDK the app hands in; nothing is sent while it is null.
 */
public class ShuEventUtil {
    private static ThinkingAnalyticsSDK sSdk;

    public static void setThinkingAnalyticsSDK(ThinkingAnalyticsSDK sdk) {
        sSdk = sdk;
    }

    public static void logFilter(String eventId, String group, String name) {
        track(eventId, "filter", group, name);
    }

    public static void logFrame(String eventId, String group, String name) {
        track(eventId, "frame", group, name);
    }

    /**
     * The photo count becomes the group as text, e.g. 3 gives group "3".
     */
    public static void logLayout(String eventId, int photoNum, String name) {
        track(eventId, "layout", String.valueOf(photoNum), name);
    }

    public static void logRatio(String eventId, String name) {
        track(eventId, "ratio", null, name);
    }

    public static void logSticker(String eventId, String name) {
        track(eventId, "sticker", null, name);
    }

    private static void track(String eventId, String function, String group, String name) {
        if (sSdk == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("function", function);
            // Ratio and sticker events pass a null group, so their properties have no "group" key
            // at all.
            if (group != null) {
                properties.put("group", group);
            }
            // A null name leaves the key out, since JSONObject.put removes a key given null.
            properties.put("name", name);
            sSdk.track(eventId, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
