/*
 * Keeps purchase records in memory, keyed by purchase time, and mirrors them as a JSON array to
 * l.dat in the app's files directory; a config string is kept in 2.dat. init must run first, since
 * it sets the directory that every later save writes to and loads both files. An order moves from
 * status 0 when first seen to status 1 once paid, and it also carries an uploaded flag. Orders
 * that have not been uploaded are posted together and marked uploaded only when UploadListener
 * reports success.
 */
package com.google.vending;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.framework.pay.GooglePay;
import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.FileHelper;
import com.calbetor.lib.base.NetWorkHelper;
import com.calbetor.lib.base.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderCache {
    /**
     * Set by init; every file path is built from it.
     */
    private static String filesDir = "";
    /**
     * Keyed by each order's purchaseTime string, so two purchases with the same time replace one
     * another.
     */
    public static Hashtable<String, PurchaseOrder> orders = new Hashtable<>();
    /**
     * Config JSON text; it stays "{}" until init or a config response replaces it.
     */
    private static String jsonCache = "{}";

    public static void init(Context context) {
        filesDir = context.getFilesDir().getPath();
        String json = FileHelper.readFile(filesDir + "/l.dat");
        orders.clear();
        try {
            // If the text does not parse as a JSON array, the outer catch leaves the map empty.
            JSONArray arr = new JSONArray(json);
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                // a broken entry is skipped, the rest still load
                try {
                    PurchaseOrder order = new PurchaseOrder();
                    JSONObject orderJson = arr.getJSONObject(i);
                    // Status is read here because fromJson takes only purchaseTime; a missing
                    // status throws and skips this entry.
                    order.fromJson(orderJson).setStatus(orderJson.getInt("status"));
                    // Records without an uploaded field and with status 2 become status 1 and
                    // count as uploaded; other such records keep the default false, so they are
                    // sent again.
                    if (orderJson.has("uploaded")) {
                        order.setUploaded(orderJson.getBoolean("uploaded"));
                    } else if (order.status == 2) {
                        order.setStatus(1).setUploaded(true);
                    }
                    orders.put(order.purchaseTime, order);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // A missing 2.dat (read as empty) gives an empty JSON object as the config.
        jsonCache = FileHelper.readFile(context.getFilesDir().getPath() + "/2.dat");
        if (TextUtils.isEmpty(jsonCache)) {
            jsonCache = "{}";
        }
    }

    public static void uploadUnuploaded(Context context) {
        synchronized (OrderCache.class) {
            // Only orders that are not uploaded are gathered; nothing is sent when all are
            // uploaded.
            ArrayList orderList = new ArrayList();
            for (PurchaseOrder o : orders.values()) {
                if (!o.uploaded) {
                    orderList.add(o);
                }
            }
            if (orderList.size() > 0) {
                uploadOrders(context, orderList);
            }
        }

    }

    /**
     * Builds one request body holding each order's JSON plus app and user identifiers, and posts
     * it. The listener marks these same objects uploaded on success, so after a failed post they
     * are picked up by the next uploadUnuploaded.
     */
    private static void uploadOrders(Context context, ArrayList orderList) {
        synchronized (OrderCache.class) {
            if (orderList.size() > 0) {
                JSONObject postObj = new JSONObject();
                JSONArray ja = new JSONArray();
                for (int i = 0; i < orderList.size(); i++) {
                    ja.put(((PurchaseOrder) orderList.get(i)).json);
                }
                // A failure while adding identifiers is swallowed, and the post still goes out
                // with whatever fields were set.
                try {
                    postObj.put("orders", ja);
                    postObj.put("_cloudApiVersion", 4);
                    postObj.put("taDistinctId", AnalyticsControl.getUserDistinctId(context));
                    postObj.put("afUserId", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                    postObj.put("isOnlineTest", GooglePay.isOnlineTest());
                    if (!TextUtils.isEmpty(Tools.getUserId(context))) {
                        postObj.put("accountId", Tools.getUserId(context));
                    }
                } catch (Exception e) {
                }
                // The endpoint string is chosen by server region and passed through
                // NetWorkHelper.log1 before use.
                NetWorkHelper.makeHttpPostRequest(context, NetWorkHelper.log1(GooglePay.isCnServer() ? "exnywMdN9ldLSr8wYwuUep/64DXGlkGNyuy6ME1xdXmeKNh6LV3Tydvy+Z7bEWM5HoZC+qtJPYmX201kQ06i4w==" : "Z+UbpblGJw87uS2ELFjTP1gptmKw866SaxyOyHKCKtkRgwVlhp9cu55v/BcqW7hi9zeXWLcFRn8="), postObj, new UploadListener(orderList));
            }
        }
    }

    public static String getJsonCache() {
        return jsonCache;
    }

    /**
     * Written by ConfigListener after a successful config response and saved straight to 2.dat.
     */
    static void setJsonCache(String jsonCache) {
        OrderCache.jsonCache = jsonCache;
        FileHelper.writeFile(filesDir + "/2.dat", OrderCache.jsonCache);
    }

    /**
     * Stores a purchase JSON as a new unpaid, unuploaded order; bad JSON or a body without
     * purchaseTime is ignored. An existing order with the same time is replaced and reset to
     * status 0.
     */
    public synchronized static void addOrder(String json) {
        try {
            JSONObject orderObj = new JSONObject(json);
            PurchaseOrder order = new PurchaseOrder();
            order.fromJson(orderObj).setStatus(0).setUploaded(false);
            orders.put(order.purchaseTime, order);
            saveOrders();
        } catch (Exception e) {
        }
    }

    /**
     * Flags are set on the objects held in the map, so the save that follows writes them; null
     * entries are skipped.
     */
    static void markUploaded(ArrayList orderList) {
        synchronized (OrderCache.class) {
            for (int i = 0; i < orderList.size(); i++) {
                PurchaseOrder order = (PurchaseOrder) orderList.get(i);
                if (order != null) {
                    try {
                        order.setUploaded(true);
                    } catch (Exception e) {
                    }
                }
            }
            saveOrders();

        }

    }

    /**
     * Marks the order paid, saves it, and uploads it alone at once; an unknown purchase time does
     * nothing.
     */
    public synchronized static void markPaid(Context context, String purchaseTime) {
        PurchaseOrder order = orders.get(purchaseTime);
        if (order != null) {
            try {
                order.setStatus(1);
            } catch (Exception e) {
            }
            saveOrders();
            ArrayList orderList = new ArrayList(1);
            orderList.add(order);
            uploadOrders(context, orderList);
        }
    }

    /**
     * Returns true only for a known order with status 1. An unknown purchase is added as status 0
     * and reported false, so the first check records it; after markPaid the same JSON gives true.
     * Unparsable JSON returns false and stores nothing.
     */
    public synchronized static boolean isPurchased(String json) {
        try {
            String purchaseTime = new JSONObject(json).getString("purchaseTime");
            PurchaseOrder order = orders.get(purchaseTime);
            if (order != null) {
                return order.status == 1;
            }
            addOrder(json);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean inspect(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        } else {
            // Orders are keyed by purchaseTime, so the purchase JSON is looked up by its
            // purchaseTime; text that is not a purchase finds nothing.
            try {
                return orders.containsKey(new JSONObject(orderId).getString("purchaseTime"));
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Rewrites l.dat from every order in the map; a failure is swallowed and the map stays as it
     * is.
     */
    private static void saveOrders() {
        try {
            JSONArray ja = new JSONArray();
            for (PurchaseOrder order : orders.values()) {
                ja.put(order.json);
            }
            FileHelper.writeFile(filesDir + "/l.dat", ja.toString());
        } catch (Exception e) {
        }
    }
}
