/*
 * Receives Facebook's deferred app-link result and passes its target URI, as a string, to an
 * optional listener; a null result reports nothing.
 */
package com.google.analytics;

import com.facebook.applinks.AppLinkData;
import com.calbetor.lib.base.OnCallBackListener;

public final class DeepLinkFetchHandler implements AppLinkData.CompletionHandler {
    final OnCallBackListener listener;

    public DeepLinkFetchHandler(final OnCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        if (null != appLinkData) {
            String deepLinkUrl = appLinkData.getTargetUri().toString();
            // With no listener the URI is dropped.
            if (null != this.listener) {
                this.listener.onCallBack(deepLinkUrl);
            }
        }
    }
}
