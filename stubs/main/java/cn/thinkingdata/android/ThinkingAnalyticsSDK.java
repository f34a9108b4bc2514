/*
 * Stand-in for the ThinkingData analytics SDK, which no registry serves. It keeps one instance per
 * app id, a distinct id made once and kept in preferences, and the login id; track and user_* log
 * each record and send it as JSON by HTTP POST to the server URL it was given (asynchronously,
 * failures ignored).
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String serverUrl;
    private final String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        this.serverUrl = serverUrl;
        SharedPreferences preferences = context.getSharedPreferences("thinkingdata_" + appId, Context.MODE_PRIVATE);
        String id = preferences.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("distinct_id", id).apply();
        }
        this.distinctId = id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(context, appId, serverUrl);
            instances.put(appId, sdk);
        }
        return sdk;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return sharedInstance(config.context, config.appId, config.serverUrl);
    }

    /** The instance made for appId, or null before one was made. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.get(appId);
    }

    /** Records are always logged by this stand-in. */
    public static void enableTrackLog(boolean enable) {
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, properties);
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        send("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        send("user_add", null, properties);
    }

    /**
     * Each record is posted at once and has no preset properties. The real SDK adds preset
     * properties such as #os and sends records in batches.
     */
    private void send(String type, String eventName, JSONObject properties) {
        try {
            JSONObject record = new JSONObject();
            record.put("#type", type);
            record.put("#event_name", eventName);
            record.put("#distinct_id", distinctId);
            record.put("#account_id", accountId);
            record.put("#time", System.currentTimeMillis());
            record.put("properties", properties == null ? new JSONObject() : properties);
            Log.i("ThinkingAnalyticsSDK", record.toString());
            Request request = new Request.Builder().url(serverUrl)
                    .post(RequestBody.create(JSON, record.toString())).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception ignored) {
        }
    }
}
