/*
 * Receives the outcome of the config request. A successful body is first stored through
 * OrderCache, which also writes it to disk, and then passed to the listener. A failure passes on
 * only the message and leaves the cached config unchanged.
 */
package com.google.vending;

import com.framework.pay.GooglePay;
import com.calbetor.lib.base.NetWorkListener;

public final class ConfigListener implements NetWorkListener {
    final GooglePay pay;

    public ConfigListener(GooglePay pay) {
        this.pay = pay;
    }

    public final void onRequestSuccess(String result) {
        OrderCache.setJsonCache(result);
        if (GooglePay.getListener(pay) != null) {
            GooglePay.getListener(pay).onConfigData(result);
        }
    }

    public final void onRequestFailed(int responseCode, String responseMessage) {
        if (GooglePay.getListener(pay) != null) {
            GooglePay.getListener(pay).onConfigDataFailed(responseMessage);
        }
    }
}
