/*
 * Queries SKU details for the in-app list and then the subscription list, and gives the listener
 * one combined list with in-app items first; nothing is delivered when no listener is set.
 */
package com.google.vending;

import com.framework.pay.GooglePay;

import java.util.ArrayList;

public final class QueryProductsTask implements Runnable{
    final ArrayList inAppList;
    final ArrayList subsList;

    public QueryProductsTask(ArrayList inAppList, ArrayList subsList) {
        this.inAppList = inAppList;
        this.subsList = subsList;
    }
    public final void run() {
        ArrayList all = new ArrayList();
        all.addAll(GooglePay.querySkuDetails(inAppList, "inapp"));
        all.addAll(GooglePay.querySkuDetails(subsList, "subs"));
        if (GooglePay.getListener(GooglePay.getInstance()) != null) {
            GooglePay.getListener(GooglePay.getInstance()).onRequestProducts(all);
        }
    }
}
