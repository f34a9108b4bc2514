/*
 * Tracks foreground sessions by counting started but not yet stopped activities in the shared
 * AnalyticsControl.count. Going from zero to one starts a session, and going back to zero sends
 * the session length. Both transitions act only when AnalyticsControl.isStarted() is true, though
 * the counter moves either way.
 */
package com.google.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.plugin.analytics.AnalyticsControl;

import org.json.JSONObject;

public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final void onActivityStarted(Activity activity) {
        // The first zero-to-one transition, while isFirstLaunch is still true, sends no
        // "new_session"; StartupTask sends its own at init.
        if (0 == AnalyticsControl.count && AnalyticsControl.isStarted()) {
            AnalyticsControl.resetUpdateTimerCount();
            if (!AnalyticsControl.isFirstLaunch()) {
                ThinkingAnalytics.sendEvent("new_session", null);
            }
            AnalyticsControl.markNotFirstLaunch();
        }
        ++AnalyticsControl.count;
    }

    public final void onActivityStopped(Activity activity) {
        --AnalyticsControl.count;
        if (0 == AnalyticsControl.count && AnalyticsControl.isStarted()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sdk_session_time", AnalyticsControl.getUpdateTimerCount());
                ThinkingAnalytics.sendEvent("sdk_close_session", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public final void onActivityDestroyed(Activity activity) {
    }
}
