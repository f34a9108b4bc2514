/*
 * Stand-in for the Play Store's in-app billing service, a host app outside this project. It extends
 * the project's IInAppBillingService.Stub and answers from what it was given and what was bought:
 * the catalogue (addProduct), the purchases owned (own, or a paid buy) and those consumed. It answers
 * unpaid: a buy ends cancelled unless a test's own call sets it to pay (setPaying). Each call is logged.
 */
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");

    private final Application application;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private boolean paying = false;
    private boolean subsSupported = true;
    private JSONObject pendingBuy;
    private long lastPurchaseTime;

    /** Makes this the service that the app's bind to the billing intent reaches. */
    public PlayStoreBillingService(Application application) {
        this.application = application;
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(BIND,
                new ComponentName("com.android.vending", getClass().getName()), this);
    }

    public synchronized PlayStoreBillingService addProduct(String sku, String type, String price) throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price));
        return this;
    }

    /** Only a test's own call makes a buy succeed. */
    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    public synchronized void setSubsSupported(boolean subsSupported) {
        this.subsSupported = subsSupported;
    }

    /** Records a purchase as owned and returns its JSON. */
    public synchronized String own(String sku, String payload) throws JSONException {
        lastPurchaseTime = Math.max(System.currentTimeMillis(), lastPurchaseTime + 1);
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + lastPurchaseTime)
                .put("packageName", application.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", lastPurchaseTime)
                .put("purchaseState", 0)
                .put("developerPayload", payload)
                .put("purchaseToken", "token." + sku + "." + lastPurchaseTime);
        owned.put(purchase.getString("purchaseToken"), purchase);
        return purchase.toString();
    }

    public synchronized boolean owns(String purchaseToken) {
        return owned.containsKey(purchaseToken);
    }

    /** The purchase screen's result for the last buy intent: paid, or cancelled. */
    public synchronized Instrumentation.ActivityResult finishBuy() throws JSONException {
        JSONObject buy = pendingBuy;
        pendingBuy = null;
        if (buy == null || !paying) {
            Log.i("PlayStoreBillingService", "buy cancelled");
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }
        String purchase = own(buy.getString("sku"), buy.getString("payload"));
        Log.i("PlayStoreBillingService", "bought " + purchase);
        // The real service signs INAPP_PURCHASE_DATA; this stub always gives an empty signature.
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase)
                .putExtra("INAPP_DATA_SIGNATURE", ""));
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        int code = "inapp".equals(type) || ("subs".equals(type) && subsSupported) ? 0 : 3;
        Log.i("PlayStoreBillingService", "isBillingSupported " + type + ": " + code);
        return code;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String sku : skus) {
            JSONObject product = catalogue.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Log.i("PlayStoreBillingService", "getSkuDetails " + type + " " + skus.size() + " ids: " + details.size() + " found");
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        JSONObject product = catalogue.get(sku);
        // An owned, unconsumed item still gets a buy intent here, where the real service answers
        // 7, item already owned.
        if (product == null || !type.equals(product.optString("type"))) {
            result.putInt("RESPONSE_CODE", 4);
        } else {
            try {
                pendingBuy = new JSONObject().put("sku", sku).put("payload", developerPayload);
            } catch (JSONException ignored) {
            }
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        Log.i("PlayStoreBillingService", "getBuyIntent " + sku + ": " + result.getInt("RESPONSE_CODE"));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            JSONObject product = catalogue.get(purchase.optString("productId"));
            if (product != null && type.equals(product.optString("type"))) {
                purchases.add(purchase.toString());
            }
        }
        Log.i("PlayStoreBillingService", "getPurchases " + type + ": " + purchases.size());
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        // Only the data list is filled. The real service also returns INAPP_PURCHASE_ITEM_LIST and
        // INAPP_DATA_SIGNATURE_LIST. continuationToken is ignored, so everything comes in one
        // page.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int code = owned.remove(purchaseToken) != null ? 0 : 8;
        Log.i("PlayStoreBillingService", "consumePurchase " + purchaseToken + ": " + code);
        return code;
    }
}
