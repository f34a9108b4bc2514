/*
 * Relays a deep-link URL: passes it to AnalyticsControl, persists the value read back under
 * "DeepLinkUrl" in the "user" preferences, then forwards that value to the optional wrapped
 * listener.
 */
package com.google.analytics;

import android.content.Context;

import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.OnCallBackListener;
import com.calbetor.lib.base.SharedPreferencesUtils;

public final class DeepLinkCallbackRelay implements OnCallBackListener {
    final Context context;
    final OnCallBackListener listener;

    public DeepLinkCallbackRelay(final Context context, final OnCallBackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onCallBack(String url) {
        AnalyticsControl.setDeepLinkUrl(url);
        new SharedPreferencesUtils(this.context, "user").put("DeepLinkUrl", AnalyticsControl.getDeepLinkUrl()).apply();
        // The wrapped listener may be null; the URL is still stored in that case.
        if (null != this.listener) {
            this.listener.onCallBack(AnalyticsControl.getDeepLinkUrl());
        }
    }
}
