package com.garnobex.ai.utis;

import android.widget.Button;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/** AI-box events, logged to Flurry. */
public class FlurryEventUtils {

    /** One event with one parameter, e.g. ("AI_AD_video_Load", "df", "AI_ad_request"). */
    public static void sendFlurryEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        FlurryAgent.logEvent(event, params);
    }

    /** A tap on a button, named by its label. */
    public static void sendFlurryButtonContentEvent(Button button) {
        sendFlurryEvent("button_click", "content", String.valueOf(button.getText()));
    }
}
