/*
 * Wraps the Play in-app billing service (API version 3) in one shared instance that the host app
 * drives through static methods. initPaySDK must come first: it stores the Activity and fetches
 * the remote config. setPayListener then binds the billing service and uploads cached orders.
 * payForProduct records the order in currentOrder and starts the purchase on the UI thread through
 * PurchaseStarter, which leads into startPurchase. The purchase result comes back through
 * onActivityResult. Every outcome goes through notifyResult to the listener, and numbered "step"
 * analytics events mark each stage of the flow.
 */
package com.framework.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.google.vending.BillingServiceConnection;
import com.google.vending.ConfigListener;
import com.google.vending.ConsumePurchaseTask;
import com.google.vending.OrderCache;
import com.google.vending.ProductInfo;
import com.google.vending.PurchaseOrder;
import com.google.vending.PurchaseStarter;
import com.google.vending.QueryProductsTask;
import com.google.vending.QuerySubsTask;
import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.NetWorkHelper;
import com.calbetor.lib.base.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay {
    /**
     * Created lazily by obtainInstance and set back to null by destroy, so the next call after
     * destroy builds a fresh instance with default fields.
     */
    private static GooglePay instance = null;
    /**
     * Holds the Activity passed to initPaySDK; payForProduct and startPurchase cast it to
     * Activity, and bindService and the billing queries need it non-null.
     */
    private Context mContext = null;
    private boolean subsSupported = false;
    /**
     * Guards bindService so one instance binds at most once; a fresh instance made after destroy
     * starts at false again.
     */
    private boolean bindStarted = false;

    /**
     * Set by payForProduct, read by startPurchase and onActivityResult, and cleared after a
     * recorded success or by destroy.
     */
    private ProductInfo currentOrder;
    private OnPayListener payListener = null;

    private IInAppBillingService billingService;
    private ServiceConnection serviceConnection;

    private static boolean cnServer = false;
    private static boolean onlineTestEnabled = false;
    /**
     * notifyResult treats codes 0 (purchase) and 1 (restore) as success, -2 as cancel, and any
     * other value as failure.
     */
    private static int purchaseSuccessCode = 0;
    private static int restoreSuccessCode = 1;
    private static int errorCode = -1;
    private static int cancelCode = -2;

    public static int getErrorCode() {
        return errorCode;
    }

    /**
     * These static accessors read and write a given instance's private state for code outside this
     * class.
     */
    public static Context getContext(GooglePay pay) {
        return pay.mContext;
    }

    public static IInAppBillingService getBillingService(GooglePay pay) {
        return pay.billingService;
    }

    public static IInAppBillingService setBillingService(GooglePay pay, IInAppBillingService service) {
        pay.billingService = service;
        return service;
    }

    public static OnPayListener getListener(GooglePay pay) {
        return pay.payListener;
    }

    public static ProductInfo getCurrentOrder(GooglePay pay) {
        return pay.currentOrder;
    }

    /**
     * Returns an empty list when the query fails, for example before the service is connected.
     */
    public static ArrayList getSubscriptions(GooglePay pay) {
        return pay.queryPurchases(true);
    }

    public static void bindBillingService(GooglePay pay) {
        pay.bindService();
    }

    public static void dispatchResult(GooglePay pay, int code, String msg) {
        pay.notifyResult(code, msg);
    }

    public static boolean isBindStarted(GooglePay pay) {
        return pay.bindStarted;
    }

    public static boolean setSubsSupported(GooglePay pay, boolean supported) {
        pay.subsSupported = supported;
        return supported;
    }

    public static GooglePay getInstance() {
        return obtainInstance();
    }

    public static ArrayList querySkuDetails(ArrayList skuList, String itemType) {
        return fetchSkuDetails(skuList, itemType);
    }

    public static void reportEvent(String key, String value) {
        sendPayEvent(key, value);
    }

    public static boolean isSubsSupported(GooglePay pay) {
        return pay.subsSupported;
    }

    public static boolean setBindStarted(GooglePay pay, boolean started) {
        pay.bindStarted = started;
        return started;
    }

    private static GooglePay obtainInstance() {
        if (instance == null) {
            instance = new GooglePay();
        }
        return instance;
    }

    /**
     * Call this before setPayListener, because bindService uses the context stored here. It also
     * reads cnServer, so useCnServer only changes the endpoint if it is called before this method.
     */
    public static void initPaySDK(final Activity activity) {
        obtainInstance().mContext = activity;
        OrderCache.init(activity);
        JSONObject params = new JSONObject();
        try {
            // A failure to build the parameter is swallowed, and the request is still sent.
            params.put("_cloudApiVersion", 4);
        } catch (Exception e) {
        }
        String api;
        if (cnServer) {
            api = "4wBnYpRnhPiu+6MgORzPxNKePLbODiGHi9f8fBDLqL4Y0DoncMb+nK4dmaCg6rnyt5ktBJMZUBbq5ocy93e3SZmBDX4=";
        } else {
            api = "FQ/RGmcSsSVTNB1qE8AnTQwK/BLrrCINmDj4G71c0Z5zdDsNqIp+6v9KidXs6lQ13anHoy0zan/w1Z07";
        }
        // The chosen string is passed through NetWorkHelper.log1 before use, and ConfigListener
        // receives the response for this instance.
        NetWorkHelper.makeHttpPostRequest(obtainInstance().mContext, NetWorkHelper.log1(api), params, new ConfigListener(obtainInstance()));
    }

    /**
     * Errors from unbinding are ignored so that cleanup always finishes. The static flags cnServer
     * and onlineTestEnabled survive this call.
     */
    public static void destroy() {
        try {
            if (obtainInstance().serviceConnection != null && obtainInstance().mContext != null) {
                obtainInstance().mContext.unbindService(obtainInstance().serviceConnection);
            }
        } catch (Exception ignored) {
        }
        obtainInstance().serviceConnection = null;
        obtainInstance().mContext = null;
        obtainInstance().payListener = null;
        obtainInstance().currentOrder = null;
        instance = null;
    }

    /**
     * Binding needs mContext, so initPaySDK must already have run. Calling this again replaces the
     * listener but does not bind again.
     */
    public static void setPayListener(OnPayListener listener) {
        obtainInstance().payListener = listener;
        obtainInstance().bindService();
        OrderCache.uploadUnuploaded(obtainInstance().mContext);
    }

    public static OnPayListener getPayListener() {
        return obtainInstance().payListener;
    }

    public static String getPayConfig() {
        return OrderCache.getJsonCache();
    }

    public static void useCnServer() {
        cnServer = true;
    }

    public static boolean isCnServer() {
        return cnServer;
    }

    public static void useOnlineTest() {
        onlineTestEnabled = true;
    }

    public static boolean isOnlineTest() {
        return onlineTestEnabled;
    }

    public static boolean supportSubs() {
        return obtainInstance().subsSupported;
    }

    @Deprecated
    public static void payForProduct(String orderInfo, boolean isSubs) throws JSONException {
        payForProduct(orderInfo, isSubs, "unknown", "unknown", 0, 0);
    }

    /**
     * Returns silently if orderInfo is null or the SDK is not initialised. If the JSON is
     * malformed, a JSONException reaches the caller.
     */
    public static void payForProduct(String orderInfo, boolean isSubs, String scene, String currencyCode, float price, float priceUsd) throws JSONException {
        if (orderInfo == null || obtainInstance().mContext == null) {
            return;
        }
        sendPayEvent("step", "1");
        JSONObject orderJson = new JSONObject(orderInfo);
        String productId = null;
        if (orderJson.has("Product_Id")) {
            productId = orderJson.getString("Product_Id");
        }
        // When both keys are present, "productId" wins: {"Product_Id":"a","productId":"b"} gives
        // "b".
        if (orderJson.has("productId")) {
            productId = orderJson.getString("productId");
        }

        orderJson.put("itemPrice", price);
        orderJson.put("itemRevenue", priceUsd);
        orderJson.put("currency", currencyCode);
        // The payload carries the caller's JSON plus the price, revenue and currency fields, while
        // currentOrder.sku keeps the unmodified orderInfo string.
        String developerPayload = orderJson.toString();

        SharedPreferencesUtils preferences = new SharedPreferencesUtils(obtainInstance().mContext, "user");
        // count is the number of purchases completed before this one; onActivityResult increments
        // it and stores it back on success.
        int count = preferences.get("sdk_purchase_count", 0);
        obtainInstance().currentOrder = new ProductInfo();
        obtainInstance().currentOrder.price = price;
        obtainInstance().currentOrder.priceUsd = priceUsd;
        obtainInstance().currentOrder.productId = productId;
        obtainInstance().currentOrder.purchaseScene = scene;
        obtainInstance().currentOrder.currencyCode = currencyCode;
        obtainInstance().currentOrder.sku = orderInfo;
        obtainInstance().currentOrder.isSubs = isSubs;
        obtainInstance().currentOrder.count = count;

        AnalyticsControl.sendThinkingDataEvent("sdk_purchase_submit", obtainInstance().currentOrder.getBundle());

        GooglePay pay = obtainInstance();
        sendPayEvent("step", "2");
        ((Activity) pay.mContext).runOnUiThread(new PurchaseStarter(pay, productId, developerPayload));
    }

    /**
     * Returns false before initPaySDK; otherwise OrderCache decides.
     */
    public static boolean inspect(String orderJson) {
        if (obtainInstance().mContext == null) {
            return false;
        } else {
            return OrderCache.inspect(orderJson);
        }
    }

    /**
     * If parsing fails, the method returns before anything is marked. Otherwise the order is
     * marked paid using its purchaseTime. When uploaded is true, it stops there; when false, it
     * also consumes the token on a background thread, but only if the service is connected.
     */
    public static void consumePurchase(String orderJson, boolean uploaded) {
        String purchaseToken;
        String purchaseTime;
        try {
            JSONObject purchaseJson = new JSONObject(orderJson);
            purchaseToken = purchaseJson.getString("purchaseToken");
            purchaseTime = purchaseJson.getString("purchaseTime");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        OrderCache.markPaid(obtainInstance().mContext, purchaseTime);
        if (uploaded) {
            return;
        }
        if (obtainInstance().billingService != null) {
            new Thread(new ConsumePurchaseTask(purchaseToken)).start();
        }
    }

    /**
     * If the service is not connected, the listener gets an empty list at once on the caller's
     * thread. Otherwise QueryProductsTask runs on a new thread.
     */
    public static void requestProducts(ArrayList inappProducts, ArrayList subsProducts) {
        if (obtainInstance().billingService == null) {
            if (obtainInstance().payListener != null) {
                obtainInstance().payListener.onRequestProducts(new ArrayList());
            }
            return;
        }
        new Thread(new QueryProductsTask(inappProducts, subsProducts)).start();
    }

    /**
     * In-app purchases come first, then subscriptions; either part is empty if its query fails.
     */
    public static ArrayList getOwnedProducts() {
        ArrayList result = new ArrayList();
        result.addAll(obtainInstance().queryPurchases(false));
        result.addAll(obtainInstance().queryPurchases(true));
        return result;
    }

    @Deprecated
    public static void querySubsProducts(ArrayList subsProducts) {
        // The subsProducts argument is not used.
        new Thread(new QuerySubsTask()).start();
    }

    /**
     * The host Activity must forward its results here; 14386 is the request code startPurchase
     * uses to launch the buy intent.
     */
    public static void onActivityResult(final int requestCode, final int resultCode,
                                        final Intent data) {
        if (requestCode == 14386) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing RESPONSE_CODE defaults to 0, which counts as success.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                if (responseCode == 0) {
                    sendPayEvent("step", "7");
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    // The order is cached and the listener is told before the statistics below, so
                    // an exception in that block does not hide the success.
                    OrderCache.addOrder(purchaseData);
                    obtainInstance().notifyResult(purchaseSuccessCode, purchaseData);

                    try {
                        if (obtainInstance().currentOrder != null) {
                            obtainInstance().currentOrder.count++;
                            SharedPreferencesUtils preferences = new SharedPreferencesUtils(obtainInstance().mContext, "user");
                            float total = preferences.get("sdk_purchase_total", 0f);
                            // Running USD total: a stored 4.99 plus priceUsd 0.99 saves 5.98, and
                            // the stored count goes from, say, 2 to 3.
                            total += obtainInstance().currentOrder.priceUsd;
                            preferences.put("sdk_purchase_total", total);
                            preferences.put("sdk_purchase_count", obtainInstance().currentOrder.count);
                            preferences.apply();

                            AnalyticsControl.sendThinkingDataEvent("sdk_purchase_success", obtainInstance().currentOrder.getBundle());

                            JSONObject properties = new JSONObject();
                            properties.put("sdk_purchase_sum", total);
                            properties.put("sdk_purchase_count", obtainInstance().currentOrder.count);
                            AnalyticsControl.setUserProperties(obtainInstance().mContext, properties);

                            // Clearing the order means a repeated result for the same request
                            // skips the statistics.
                            obtainInstance().currentOrder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero Play response becomes a failure message such as "pay_code:7".
                    obtainInstance().notifyResult(errorCode, "pay_code:" + responseCode);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                obtainInstance().notifyResult(cancelCode, "code:" + resultCode);
            } else {
                obtainInstance().notifyResult(errorCode, "code:" + resultCode);
            }
        }
    }

    /**
     * Sends {key: value} as a "p_event" analytics event and swallows any error, so reporting never
     * interrupts payment flow.
     */
    private static void sendPayEvent(String key, String value) {
        try {
            JSONObject params = new JSONObject();
            params.put(key, value);
            AnalyticsControl.sendEvent("p_event", params.toString());
        } catch (Exception e) {
        }
    }

    private static ArrayList fetchSkuDetails(ArrayList skuList, String itemType) {
        ArrayList detailsList = new ArrayList();
        if (skuList != null && skuList.size() > 0) {
            // Sku details are queried in chunks of at most 20 ids
            ArrayList splitList = new ArrayList();
            // Example: 45 ids give times 2 and remain 5, producing chunks [0,20), [20,40) and
            // [40,45).
            int times = skuList.size() / 20;
            int remain = skuList.size() % 20;
            for (int i = 0; i < times; i++) {
                splitList.add(new ArrayList(skuList.subList(20 * i, (20 * i) + 20)));
            }
            if (remain != 0) {
                splitList.add(new ArrayList(skuList.subList(20 * times, (20 * times)
                        + remain)));
            }
            Iterator iterator = splitList.iterator();
            while (iterator.hasNext()) {
                ArrayList chunk = (ArrayList) iterator.next();
                Bundle skusBundle = new Bundle();
                skusBundle.putStringArrayList("ITEM_ID_LIST", chunk);
                try {
                    // Each chunk is queried on its own; a failed chunk is skipped and its details
                    // are missing from the result, while the other chunks still contribute.
                    Bundle skuDetails = obtainInstance().billingService.getSkuDetails(3, obtainInstance().mContext.getPackageName(),
                            itemType, skusBundle);
                    int response = skuDetails
                            .getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList details = skuDetails.getStringArrayList(
                                "DETAILS_LIST");
                        if (details != null && details.size() > 0) {
                            detailsList.addAll(details);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return detailsList;
    }

    /**
     * Does nothing without a listener, and then no analytics event is sent either. A null failure
     * message becomes "unknown error" before it is reported.
     */
    private void notifyResult(int successCode, String msg) {
        if (payListener != null) {
            if (successCode == purchaseSuccessCode || successCode == restoreSuccessCode) {
                payListener.onPaySuccess(msg);
                if (successCode == purchaseSuccessCode) {
                    sendPayEvent("success", "success");
                } else {
                    sendPayEvent("success", "success_re");
                }
            } else {
                if (msg == null) {
                    msg = "unknown error";
                }
                sendPayEvent("error", msg);
                if (successCode == cancelCode) {
                    payListener.onPayCancel();
                } else {
                    payListener.onPayFailed(msg);
                }
            }
        }
    }

    /**
     * The package is set on the intent so it targets the Play Store's billing service directly.
     * BillingServiceConnection receives the connection callbacks for this instance.
     */
    private void bindService() {
        if (bindStarted) {
            return;
        }
        serviceConnection = new BillingServiceConnection(this);
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mContext.bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Set after the bind call so that later calls from setPayListener return early.
        bindStarted = true;
    }

    private ArrayList queryPurchases(boolean subs) {
        ArrayList result = new ArrayList();
        try {
            // Passes no continuation token. A null billingService or context ends up in the catch,
            // which returns an empty list.
            Bundle ownedItems = billingService.getPurchases(3, obtainInstance().mContext.getPackageName(),
                    subs ? "subs" : "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList items = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (items != null) {
                    result.addAll(items);
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Expects currentOrder to be set by payForProduct; if it is null, the generic catch reports
     * "call GooglePlay_Service error". The launched flow reports back through onActivityResult
     * with request code 14386.
     */
    public static void startPurchase(GooglePay instance, String productId, String developerPayload) {
        try {
            String purchaseType = instance.currentOrder.isSubs ? "subs" : "inapp";
            // Clears the stored order string once the purchase request is about to be made.
            instance.currentOrder.sku = null;
            Bundle buyIntentBundle = instance.billingService.getBuyIntent(3,
                    instance.mContext.getPackageName(), productId,
                    purchaseType, developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");

            sendPayEvent("step", "5");

            if (response == 0) {
                PendingIntent intent = buyIntentBundle.getParcelable("BUY_INTENT");
                ((Activity) instance.mContext).startIntentSenderForResult(
                        intent.getIntentSender(), 14386,
                        new Intent(), 0, 0, 0);

                sendPayEvent("step", "6");
            } else {
                String remark = "";
                // Codes outside 1 to 7 keep an empty remark.
                switch (response) {
                    case 1:
                        remark = "User pressed back or canceled a dialog";
                        break;
                    case 2:
                        remark = "Network connection is down";
                        break;
                    case 3:
                        remark = "Billing API version is not supported for the type requested";
                        break;
                    case 4:
                        remark = "Requested product is not available for purchase";
                        break;
                    case 5:
                        remark = "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest";
                        break;
                    case 6:
                        remark = "Fatal error during the API action";
                        break;
                    case 7:
                        remark = "Failure to purchase since item is already owned";
                        break;
                }
                // Code 1 is reported as a cancel. Any other code is passed on unchanged; since it
                // is not 0, 1 or -2, notifyResult treats it as a failure, so 7 reaches onPayFailed
                // with its remark.
                if (response == 1) {
                    instance.notifyResult(cancelCode, remark);
                } else {
                    instance.notifyResult(response, remark);
                }
            }
        } catch (RemoteException e) {
            instance.notifyResult(errorCode, "pay failed");
        } catch (Exception e) {
            instance.notifyResult(errorCode, "call GooglePlay_Service error");
        }
    }

    /**
     * Runs synchronously on the calling thread. First it consumes each in-app purchase that
     * OrderCache reports as purchased, skipping any entry that fails to parse. Then it reports
     * every cached order with status 0 as a restore success.
     */
    public static void restorePurchases(GooglePay instance) {
        ArrayList inappPurchases = obtainInstance().queryPurchases(false);
        for (int i = 0; i < inappPurchases.size(); ++i) {
            String purchaseInfo = (String) inappPurchases.get(i);
            if (purchaseInfo != null && OrderCache.isPurchased(purchaseInfo)) {
                try {
                    JSONObject purchaseJson = new JSONObject(purchaseInfo);
                    String purchaseToken = purchaseJson.getString("purchaseToken");
                    instance.billingService.consumePurchase(3, instance.mContext.getPackageName(),
                            purchaseToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each matching order triggers its own onPaySuccess call with the order's JSON.
        Iterator<PurchaseOrder> iterator = OrderCache.orders.values().iterator();
        while (iterator.hasNext()) {
            PurchaseOrder order = iterator.next();
            if (order.status == 0) {
                instance.notifyResult(restoreSuccessCode, order.json.toString());
            }
        }
    }
}
