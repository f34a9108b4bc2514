package com.framework.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.android.vending.PlayStoreBillingService;
import com.android.vending.billing.IInAppBillingService;
import com.calbetor.lib.base.FileHelper;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.google.analytics.ThinkingAnalytics;
import com.google.vending.OrderCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PlayStoreBillingService store = new PlayStoreBillingService(activity.getApplication());
    private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();

    /** what the game hears, one line a callback */
    private final OnPayListener listener = new OnPayListener() {
        public void onPaySuccess(String result) { heard.add("success " + result); }
        public void onPayCancel() { heard.add("cancel"); }
        public void onPayFailed(String errorCode) { heard.add("failed " + errorCode); }
        public void onRequestProducts(ArrayList skuList) { heard.add("products " + skuList); }
        public void onQuerySubsProducts(ArrayList skuList) { heard.add("subs " + skuList); }
        public void onConfigData(String signature) { heard.add("config " + signature); }
        public void onConfigDataFailed(String reason) { heard.add("configFailed " + reason); }
        public void onOrderUploaded() { heard.add("uploaded"); }
        public void onOrderUploadedFailed() { heard.add("uploadFailed"); }
    };

    @Before
    public void catalogue() throws Exception {
        store.addProduct("gems", "inapp", "$0.99").addProduct("vip", "subs", "$4.99");
        ThinkingAnalytics.init(activity, "billing-test", "http://localhost:8991/sync", false);
    }

    @After
    public void destroy() {
        GooglePay.destroy();
    }

    /** the next callback, running the main looper while waiting */
    private String next() throws InterruptedException {
        // Callbacks are posted to the main looper, so it is run between 50 ms polls, about five
        // seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = heard.poll(50, TimeUnit.MILLISECONDS);
            if (line != null) return line;
        }
        throw new AssertionError("no callback");
    }

    private void connect() throws InterruptedException {
        GooglePay.initPaySDK(activity);
        GooglePay.setPayListener(listener);
        awaitBound();
    }

    /** waits for the bind's setup to end: subs support is its last question */
    private void awaitBound() throws InterruptedException {
        for (int i = 0; i < 100 && !ShadowLog.getLogsForTag("PlayStoreBillingService").toString().contains("isBillingSupported subs"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** waits (running the main looper) for the purchase screen, started for the pay request code */
    private void assertPurchaseScreenOpens() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(activity).getLastIntentSenderRequest() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(14386, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    /** a buy through the purchase screen, whose result comes back to the activity */
    private String buy(String sku) throws Exception {
        // The screen's result is fed back by hand, with the request code it was started for.
        GooglePay.payForProduct("{\"productId\":\"" + sku + "\"}", false, "shop", "USD", 0.99f, 0.99f);
        Instrumentation.ActivityResult result = store.finishBuy();
        GooglePay.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                result.getResultCode(), result.getResultData());
        return next();
    }

    @Test
    public void connectingRestoresPurchasesAndReplaysAnEarlierOrder() throws Exception {
        String paid = store.own("gems", "p1");
        String unconsumed = store.own("gems", "p2");
        // l.dat marks paid as consumed and uploaded (status 1). On connect it is consumed without
        // a callback, while the other owned purchase is reported and left owned.
        FileHelper.writeFile(activity.getFilesDir() + "/l.dat",
                "[" + new JSONObject(paid).put("status", 1).put("uploaded", true) + "]");
        GooglePay.initPaySDK(activity);
        // This order is placed before the listener is set and before the bind ends, yet the screen
        // still opens once connected.
        GooglePay.payForProduct("{\"productId\":\"gems\"}", false, "shop", "USD", 0.99f, 0.99f);
        GooglePay.setPayListener(listener);

        String restored = next();
        // The last character is dropped because the reported JSON carries further fields after the
        // purchase's own.
        assertTrue(restored, restored.startsWith("success " + unconsumed.substring(0, unconsumed.length() - 1)));
        assertFalse(store.owns(new JSONObject(paid).getString("purchaseToken")));
        assertTrue(store.owns(new JSONObject(unconsumed).getString("purchaseToken")));
        assertPurchaseScreenOpens();
        assertTrue(GooglePay.supportSubs());
    }

    @Test
    public void buyingReportsPaidCancelledAndFailedPurchases() throws Exception {
        connect();
        store.setPaying(true);
        String first = buy("gems");
        assertTrue(first, first.startsWith("success {"));
        // substring(8) strips the "success " prefix.
        String token = new JSONObject(first.substring(8)).getString("purchaseToken");
        File orders = new File(activity.getFilesDir(), "l.dat");
        // l.dat holds the token only in encoded form: readCfgFile finds it, the raw bytes do not.
        assertTrue(FileHelper.readCfgFile(orders.getPath()).contains(token));
        assertFalse(new String(Files.readAllBytes(orders.toPath()), "UTF-8").contains(token));
        assertTrue(buy("gems").startsWith("success {"));
        SharedPreferencesUtils user = new SharedPreferencesUtils(activity, "user");
        // Two buys at 0.99 give a count of 2 and a total of 1.98.
        assertEquals(2, user.get("sdk_purchase_count", 0));
        assertEquals(1.98f, user.get("sdk_purchase_total", 0f), 0.001f);
        String thinking = ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").toString();
        assertTrue(thinking.contains("sdk_purchase_success") && thinking.contains("\"sdk_purchase_sum\":1.98"));
        assertTrue(thinking.contains("\"step\":\"7\""));

        store.setPaying(false);
        // With paying off the screen returns cancel. A product missing from the catalogue fails
        // with the store's message.
        assertEquals("cancel", buy("gems"));
        GooglePay.payForProduct("{\"productId\":\"unknown\"}", false, "shop", "USD", 1f, 1f);
        assertEquals("failed Requested product is not available for purchase", next());
    }

    @Test
    public void subsBuyWithoutSubsSupportFailsEarly() throws Exception {
        // Subs are refused at the bind, so a subs order fails before any screen opens.
        store.setSubsSupported(false);
        connect();
        GooglePay.payForProduct("{\"productId\":\"vip\"}", true, "shop", "USD", 4.99f, 4.99f);
        assertEquals("failed not support Sub", next());
    }

    @Test
    public void subsOrderReplayedOnConnectSeesSubsSupport() throws Exception {
        // isBillingSupported answers only after 300 ms. The subs order queued before connect must
        // still open the screen, not fail with not support Sub.
        new PlayStoreBillingService(activity.getApplication()) { // a store slow to answer
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                try { Thread.sleep(300); } catch (InterruptedException e) { }
                return super.isBillingSupported(apiVersion, packageName, type);
            }
        }.addProduct("vip", "subs", "$4.99");
        GooglePay.initPaySDK(activity);
        GooglePay.setPayListener(listener);
        GooglePay.payForProduct("{\"productId\":\"vip\"}", true, "shop", "USD", 4.99f, 4.99f);
        assertPurchaseScreenOpens();
    }

    @Test
    public void consumingMarksPaidUploadsAndConsumes() throws Exception {
        connect();
        String purchase = store.own("gems", "p");
        OrderCache.addOrder(purchase);
        GooglePay.consumePurchase(purchase, false);
        // No upload server answers, so the listener hears uploadFailed. The purchase is still
        // consumed, and l.dat records status 1 with uploaded false.
        assertEquals("uploadFailed", next());
        String token = new JSONObject(purchase).getString("purchaseToken");
        // Consumption runs off the test thread, so ownership is polled for up to two seconds.
        for (int i = 0; i < 100 && store.owns(token); i++) Thread.sleep(20);
        assertFalse(store.owns(token));
        String saved = FileHelper.readCfgFile(activity.getFilesDir() + "/l.dat");
        assertTrue(saved, saved.contains("\"status\":1") && saved.contains("\"uploaded\":false"));
    }

    @Test
    public void productsAndOwnedPurchases() throws Exception {
        GooglePay.initPaySDK(activity);
        GooglePay.setPayListener(listener);
        GooglePay.requestProducts(new ArrayList(Arrays.asList("gems")), new ArrayList());
        // Before the bind, a product request answers with an empty list.
        assertEquals("products []", next());

        awaitBound();
        ArrayList inapp = new ArrayList();
        // There are 25 inapp ids, so they are queried in batches of 20 and 5. Inapp details come
        // before subs ones.
        for (int i = 0; i < 24; i++) inapp.add("x" + i);
        inapp.add("gems");
        GooglePay.requestProducts(inapp, new ArrayList(Arrays.asList("vip")));
        String products = next();
        assertTrue(products, products.indexOf("gems") > 0 && products.indexOf("gems") < products.indexOf("vip"));
        String log = ShadowLog.getLogsForTag("PlayStoreBillingService").toString();
        assertTrue(log.contains("getSkuDetails inapp 20 ids") && log.contains("getSkuDetails inapp 5 ids"));

        String gems = store.own("gems", "a");
        String vip = store.own("vip", "b");
        assertEquals(Arrays.asList(gems, vip), GooglePay.getOwnedProducts());
        // A null list asks for every owned subs purchase.
        GooglePay.querySubsProducts(null);
        assertEquals("subs [" + vip + "]", next());
    }

    @Test
    public void ordersSurviveARestartAndAreFoundByPurchase() throws Exception {
        GooglePay.initPaySDK(activity);
        String purchase = store.own("gems", "p");
        OrderCache.addOrder(purchase);
        // Re-reading with init keeps the order added before, so inspect finds it.
        OrderCache.init(activity);
        assertTrue(GooglePay.inspect(purchase));

        String unknown = store.own("gems", "q");
        // An unknown purchase fails the first inspect and is not marked purchased, yet passes the
        // second.
        assertFalse(GooglePay.inspect(unknown));
        assertFalse(OrderCache.isPurchased(unknown));
        assertTrue(GooglePay.inspect(unknown));
    }

    @Test
    public void sealedServerAddressesEndInTheUnavailablePath() throws Exception {
        GooglePay.initPaySDK(activity);
        GooglePay.setPayListener(listener);
        // getPayConfig gives "{}" until a config arrives. The next initPaySDK reports
        // configFailed.
        assertEquals("{}", GooglePay.getPayConfig());
        GooglePay.initPaySDK(activity);
        assertEquals("configFailed unavailable params!", next());
    }

    @Test
    public void remoteBinderGoesThroughTheProxy() throws Exception {
        // A plain Binder makes asInterface return the proxy, so each call is marshalled through
        // transact into store.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return store.transact(code, data, reply, flags);
            }
        };
        IInAppBillingService service = IInAppBillingService.Stub.asInterface(remote);
        assertFalse(service instanceof PlayStoreBillingService);
        assertEquals(0, service.isBillingSupported(3, "p", "subs"));
        Bundle skus = new Bundle();
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList("gems", "vip")));
        // Only gems is an inapp product, so vip is left out of the details.
        assertEquals(1, service.getSkuDetails(3, "p", "inapp", skus).getStringArrayList("DETAILS_LIST").size());
        String token = new JSONObject(store.own("gems", "r")).getString("purchaseToken");
        assertEquals(1, service.getPurchases(3, "p", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
        assertEquals(0, service.consumePurchase(3, "p", token));
        // The second consume of the same token gives 8, the billing API's item-not-owned code.
        assertEquals(8, service.consumePurchase(3, "p", token));
    }
}
