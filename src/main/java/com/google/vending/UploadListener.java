/*
 * Completes one order upload. On success it marks the exact orders that were sent as uploaded,
 * saves them, then notifies the pay listener. On failure it only notifies, so those orders stay
 * pending for a later uploadUnuploaded.
 */
package com.google.vending;

import com.framework.pay.GooglePay;
import com.calbetor.lib.base.NetWorkListener;

import java.util.ArrayList;

final class UploadListener implements NetWorkListener{
    final ArrayList orders;

    UploadListener(ArrayList orders) {
        this.orders = orders;
    }

    public final void onRequestSuccess(String result) {
        OrderCache.markUploaded(orders);
        if (GooglePay.getPayListener() != null) {
            GooglePay.getPayListener().onOrderUploaded();
        }
    }

    public final void onRequestFailed(int responseCode, String responseMessage) {
        if (GooglePay.getPayListener() != null) {
            GooglePay.getPayListener().onOrderUploadedFailed();
        }
    }
}
