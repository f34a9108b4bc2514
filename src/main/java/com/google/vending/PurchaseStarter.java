/*
 * Runs the checks that come before a purchase and starts it only if all of them pass. Without a
 * completed bind, it starts binding and returns, and BillingConnectTask replays any pending order
 * once the service is bound. Otherwise it rejects a pending subscription when subscriptions are
 * unsupported, and rejects the purchase when no network is available, reporting each through
 * dispatchResult. When every check passes, it logs step 4 and starts the purchase.
 */
package com.google.vending;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.framework.pay.GooglePay;

public final class PurchaseStarter implements Runnable{
    final GooglePay pay;
    final String productId;
    final String payload;

    public PurchaseStarter(GooglePay pay, String productId, String payload) {
        this.pay = pay;
        this.productId = productId;
        this.payload = payload;
    }
    public final void run() {
        if (!GooglePay.isBindStarted(pay)) {
            GooglePay.bindBillingService(pay);
            return;
        }
        GooglePay.reportEvent("step", "3");
        if (GooglePay.getCurrentOrder(GooglePay.getInstance()) != null && GooglePay.getCurrentOrder(pay).isSubs && !GooglePay.isSubsSupported(pay)) {
            GooglePay.dispatchResult(pay, GooglePay.getErrorCode(), "not support Sub");
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) GooglePay.getContext(pay).getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            GooglePay.dispatchResult(pay, GooglePay.getErrorCode(), "no network");
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network info means there is no active network.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            GooglePay.dispatchResult(pay, GooglePay.getErrorCode(), "no network");
        } else {
            GooglePay.reportEvent("step", "4");
            GooglePay.startPurchase(pay, productId, payload);
        }
    }
}
