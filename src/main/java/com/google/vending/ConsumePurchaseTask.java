/*
 * Consumes one purchase by its token on the shared GooglePay instance's billing service, using API
 * version 3; any failure, including a service that is not set, is only logged.
 */
package com.google.vending;

import com.framework.pay.GooglePay;

public final class ConsumePurchaseTask implements Runnable{
    final String purchaseToken;
    public ConsumePurchaseTask(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
    public final void run() {
        try {
            GooglePay.getBillingService(GooglePay.getInstance()).consumePurchase(3, GooglePay.getContext(GooglePay.getInstance()).getPackageName(), purchaseToken);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
