package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Play Store in-app billing service (API version 3), bound with the intent
 * "com.android.vending.billing.InAppBillingService.BIND"; see {@link IInAppBillingService$Stub}.
 */
public interface IInAppBillingService extends IInterface {

    /**
     * @return 0 when the billing type ("inapp" or "subs") is supported for this package
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * @param skusBundle ITEM_ID_LIST: the product ids, at most 20
     * @return RESPONSE_CODE and DETAILS_LIST (one JSON string per product)
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * @return RESPONSE_CODE and BUY_INTENT, the purchase screen to start for a result
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * @return RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST (one JSON string per owned purchase)
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * @return 0 when the purchase was consumed
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
