package com.privacy.ui;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The addresses of the privacy policy and the terms of service pages, set by the home screen and
 * read by the agreement dialog and the settings screen, and the event log of the privacy screens.
 */
public class PrivacyConfig {
    public static String termsOfServiceUrl = "";
    public static String privacyPolicyUrl = "";

    /** Logs one action of the privacy screens (show, agree, disagree, click) as event "privacy". */
    public static void trackEvent(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        FlurryAgent.logEvent("privacy", map);
    }
}
