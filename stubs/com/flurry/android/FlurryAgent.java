/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android), which is not served here. Events are
 * recorded nowhere; only the members the app calls exist.
 */
package com.flurry.android;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
