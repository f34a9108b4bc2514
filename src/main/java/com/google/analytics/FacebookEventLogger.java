/*
 * Forwards named events with a Bundle of parameters to a static Facebook AppEventsLogger; until
 * logger is assigned, each call is silently dropped.
 */
package com.google.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public final class FacebookEventLogger {
    public static AppEventsLogger logger;

    public FacebookEventLogger() {
    }

    public static void logEvent(String eventName, Bundle parameters) {
        if (logger != null) {
            logger.logEvent(eventName, parameters);
        }
    }
}
