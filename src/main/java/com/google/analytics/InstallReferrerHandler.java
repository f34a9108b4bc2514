/*
 * Handles the Play install-referrer connection result: on success it reads the referrer string and
 * saves it as "install_reference" through the given preferences helper. When a context is present,
 * it also splits the string like a query string into key/value user properties, plus one "utm"
 * property holding the whole string.
 */
package com.google.analytics;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.SharedPreferencesUtils;

public final class InstallReferrerHandler implements InstallReferrerStateListener {
    final SharedPreferencesUtils utils;
    final InstallReferrerClient client;
    final Context context;

    public InstallReferrerHandler(final InstallReferrerClient client, final SharedPreferencesUtils utils, final Context context) {
        this.client = client;
        this.utils = utils;
        this.context = context;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        // On other codes the connection is left open.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // getInstallReferrer may throw RemoteException, which is caught below; the
                // connection is still ended afterwards.
                String referrer = this.client.getInstallReferrer().getInstallReferrer();
                this.utils.put("install_reference", referrer).apply();
                if (null != this.context) {
                    String[] params = referrer.split("&");
                    try {
                        for (String v : params) {
                            // For example "utm_source=a&utm_medium=b" yields utm_source=a and
                            // utm_medium=b; a part without "=" splits into one piece and is
                            // skipped, and text after a second "=" is dropped.
                            String[] vs = v.split("=");
                            if (vs.length >= 2) {
                                AnalyticsControl.setUserProperty(this.context, vs[0], vs[1]);
                            }
                        }
                        AnalyticsControl.setUserProperty(this.context, "utm", referrer);
                    } catch (Exception e) {
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.client.endConnection();
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }
}
