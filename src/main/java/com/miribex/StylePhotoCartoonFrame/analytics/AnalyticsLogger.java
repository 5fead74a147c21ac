package com.miribex.StylePhotoCartoonFrame.analytics;

import utils.EventLogger;

/** Another name of utils.EventLogger for the sticker screens. */
public class AnalyticsLogger {
    public static void logEvent(String event) {
        EventLogger.logEvent(event);
    }
}
