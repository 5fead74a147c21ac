/*
 * Stand-in for the ThinkingData Analytics SDK (cn.thinkingdata.android), which is not served here.
 * Events are recorded nowhere; only the members the app calls exist.
 */
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_INSTALL
    }

    private ThinkingAnalyticsSDK() {
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
        }
        return instance;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
    }

    public void track(String eventName, JSONObject properties) {
    }
}
