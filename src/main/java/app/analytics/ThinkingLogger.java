/*
 * Each method reaches the SDK through getInstance, which passes sharedInstance the application
 * context, not the caller's, together with the fixed app id and server URL. initAutoTrack must be
 * given the Application and hands the SDK a list of three automatic event types. track sends one
 * named event with its JSON properties, and track2 makes the same call under another name.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Sends the app's events to ThinkingData, through one shared SDK instance. */
public class ThinkingLogger {
    private static final String APP_ID = "YOUR_THINKING_APP_ID";
    private static final String SERVER_URL = "https://thinking.example";

    public static ThinkingAnalyticsSDK getInstance(Context context) {
        return ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext(), APP_ID, SERVER_URL);
    }

    /** Turns on the SDK's automatic install, start and end events. */
    public static void initAutoTrack(Application app) {
        List<ThinkingAnalyticsSDK.AutoTrackEventType> types = new ArrayList<>();
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        getInstance(app).enableAutoTrack(types);
    }

    public static void track(Context context, String eventName, JSONObject properties) {
        getInstance(context).track(eventName, properties);
    }

    public static void track2(Context context, String eventName, JSONObject properties) {
        track(context, eventName, properties);
    }
}
