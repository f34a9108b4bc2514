/*
 * Fetches the shared instance's subscription purchases and gives them to the listener; on any
 * exception the listener gets an empty list instead, so it is called once whenever a listener is
 * set.
 */
package com.google.vending;

import com.framework.pay.GooglePay;

import java.util.ArrayList;

public final class QuerySubsTask implements Runnable{
    @Override
    public final void run() {
        try {
            ArrayList subsPurchases = GooglePay.getSubscriptions(GooglePay.getInstance());
            if (GooglePay.getListener(GooglePay.getInstance()) != null) {
                GooglePay.getListener(GooglePay.getInstance()).onQuerySubsProducts(subsPurchases);
            }
        } catch (Exception e){
            if (GooglePay.getListener(GooglePay.getInstance()) != null) {
                GooglePay.getListener(GooglePay.getInstance()).onQuerySubsProducts(new ArrayList());
            }
        }
    }
}
