/*
 * Runs on a worker thread once the billing service binds. It stores the service interface and
 * checks in-app billing with API version 3, then restores purchases and records whether
 * subscriptions are supported. Last, it replays any order that was waiting for the connection.
 * Results are written back into the connection's GooglePay object through its static setters. A
 * failure during the checks clears the service and the bind flag, and reports an error if an order
 * with a SKU was pending.
 */
package com.google.vending;

import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.framework.pay.GooglePay;

final class BillingConnectTask implements Runnable{
    final BillingServiceConnection connection;
    final IBinder binder;

    BillingConnectTask(BillingServiceConnection connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void run() {
        // Subs support starts false and becomes true only after the "subs" check returns 0.
        GooglePay.setBillingService(connection.pay, IInAppBillingService.Stub.asInterface(binder));
        GooglePay.setSubsSupported(connection.pay, false);
        try {
            // A non-zero answer for "inapp" means billing is unusable, so the service is dropped
            // and the bind flag reset; PurchaseStarter then binds again on the next purchase.
            if (GooglePay.getBillingService(connection.pay).isBillingSupported(3, GooglePay.getContext(connection.pay).getPackageName(), "inapp") != 0) {
                GooglePay.setBillingService(connection.pay, null);
                GooglePay.setBindStarted(connection.pay, false);
                return;
            }
            // Bind is marked started only after in-app billing is confirmed, and PurchaseStarter
            // checks this flag before it buys anything.
            GooglePay.setBindStarted(connection.pay, true);
            GooglePay.restorePurchases(connection.pay);
            // Asked before the pending order is replayed, so a replayed subscription sees the answer.
            if (GooglePay.getBillingService(connection.pay).isBillingSupported(3, GooglePay.getContext(connection.pay).getPackageName(), "subs") == 0) {
                GooglePay.setSubsSupported(connection.pay, true);
            }
            // An order set before the connection finished is replayed here with all its fields; a
            // failure in the replay is only logged and does not undo the connection.
            if (GooglePay.getCurrentOrder(connection.pay) != null && GooglePay.getCurrentOrder(connection.pay).sku != null) {
                try {
                    GooglePay.payForProduct(GooglePay.getCurrentOrder(connection.pay).sku,GooglePay.getCurrentOrder(connection.pay).isSubs,GooglePay.getCurrentOrder(connection.pay).purchaseScene,GooglePay.getCurrentOrder(connection.pay).currencyCode,GooglePay.getCurrentOrder(connection.pay).price,GooglePay.getCurrentOrder(connection.pay).priceUsd);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e2) {
            // Any exception, including a failed remote call, resets the service, bind flag and
            // subs flag together, so no half-connected state is left behind.
            GooglePay.setBillingService(connection.pay, null);
            GooglePay.setBindStarted(connection.pay, false);
            GooglePay.setSubsSupported(connection.pay, false);
            if (GooglePay.getCurrentOrder(connection.pay) != null && GooglePay.getCurrentOrder(connection.pay).sku != null) {
                GooglePay.dispatchResult(connection.pay, GooglePay.getErrorCode(), "not connect pay");
            }
        }
    }
}
