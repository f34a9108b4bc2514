package com.plugin.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.android.installreferrer.api.InstallReferrerClient;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.base.Tools;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.analytics.DeepLinkCallbackRelay;
import com.google.analytics.DeepLinkFetchHandler;
import com.google.analytics.DeviceInfoReporter;
import com.google.analytics.FacebookEventLogger;
import com.google.analytics.InstallReferrerHandler;
import com.google.analytics.SessionLifecycleCallbacks;
import com.google.analytics.ThinkingAnalytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

/**
 * 统计入口：启动各统计SDK，并把游戏的事件和用户属性转给 ThinkingAnalytics
 */
public class AnalyticsControl {
    /**
     * 当前可见(已 start)的 activity 数，由 SessionLifecycleCallbacks 维护
     */
    public static int count = 0;

    private static boolean started = false;
    private static boolean firstLaunch = true;
    /**
     * Starts at class load, so the count runs from then until the first reset.
     */
    private static long updateTimerStart = SystemClock.elapsedRealtime();
    /**
     * Empty until a link is saved or set; the saved value falls back to this one at init.
     */
    private static String deepLinkUrl = "";
    private static Application callbacksApplication;

    /**
     * 初始化统计：ThinkingData(manifest 中的 ta.app_id / ta.server_url / ta.debug)、会话回调、
     * 安装来源、延迟深度链接、设备信息和 Facebook 事件
     */
    public static void init(final Activity activity) {
        Bundle metaData = Tools.getMetaDataBundle(activity);
        // A missing ta.app_id or ta.server_url reaches ThinkingAnalytics as null; ta.debug
        // defaults to false.
        ThinkingAnalytics.init(activity, metaData.getString("ta.app_id"), metaData.getString("ta.server_url"),
                metaData.getBoolean("ta.debug", false));
        // Set right after ThinkingAnalytics starts, so isStarted is true from here even if a later
        // step throws.
        started = true;
        // 本次启动的 new_session 由 StartupTask 发送；会话回调每个进程只注册一次
        firstLaunch = true;
        // Compared by identity: a second init with the same Application skips registering, so each
        // visible activity is counted in count only once.
        if (callbacksApplication != activity.getApplication()) {
            callbacksApplication = activity.getApplication();
            activity.getApplication().registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks());
        }
        // 读回之前保存的延迟深度链接，新的链接到来前一直有效
        deepLinkUrl = new SharedPreferencesUtils(activity, SharedPreferencesUtils.SP_USER).get("DeepLinkUrl", deepLinkUrl);

        // 安装来源
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
        // The handler gets the client so it can use it once connected. Its results go to the
        // SP_ANALYSIS preferences.
        referrerClient.startConnection(new InstallReferrerHandler(referrerClient,
                new SharedPreferencesUtils(activity, SharedPreferencesUtils.SP_ANALYSIS), activity));

        // Facebook
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // The logger is made after sdkInitialize, which the Facebook SDK needs first.
        FacebookEventLogger.logger = AppEventsLogger.newLogger(activity);
        AppLinkData.fetchDeferredAppLinkData(activity,
                new DeepLinkFetchHandler(new DeepLinkCallbackRelay(activity, null)));

        // 广告id查询会阻塞，放到子线程，结束后上报设备信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty when no id can be read, so the device info is still reported.
                String idfa = "";
                try {
                    // getAdvertisingIdInfo blocks and can't run on the main thread. Any failure
                    // leaves idfa empty.
                    idfa = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                } catch (Exception e) {
                }
                // Runs on the worker thread, after the id lookup has finished or failed.
                new DeviceInfoReporter(activity).onCallBack(idfa);
            }
        }).start();
    }

    public static boolean isStarted() {
        return started;
    }

    public static void onDestroy() {
        ThinkingAnalytics.onDestroy();
    }

    public static void onPause() {
        ThinkingAnalytics.onPause();
    }

    public static void onResume() {
        ThinkingAnalytics.onResume();
    }

    /**
     * 发送事件，Bundle 转成 json
     */
    public static void sendThinkingDataEvent(String eventName, Bundle bundle) {
        JSONObject properties = new JSONObject();
        // A null bundle sends the event with an empty {} property object.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // wrap turns arrays, collections and maps into JSON values. A key whose value
                    // fails to convert is dropped, and the rest are still sent.
                    properties.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception e) {
                }
            }
        }
        ThinkingAnalytics.sendEvent(eventName, properties.toString());
    }

    public static void sendEvent(String eventName, String json) {
        ThinkingAnalytics.sendEvent(eventName, json);
    }

    public static void setUserProperties(Context context, JSONObject properties) {
        ThinkingAnalytics.userSet(properties);
    }

    public static void setUserProperty(Context context, String key, String value) {
        JSONObject properties = new JSONObject();
        try {
            // If put fails, the properties stay empty and are still sent.
            properties.put(key, value);
        } catch (Exception e) {
        }
        ThinkingAnalytics.userSet(properties);
    }

    public static String getUserDistinctId(Context context) {
        return ThinkingAnalytics.getUserDistinctId(context);
    }

    public static void setDeepLinkUrl(String url) {
        // Kept in memory only; init reads the saved DeepLinkUrl back.
        deepLinkUrl = url;
    }

    public static String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    /**
     * 会话计时：从上次重置起经过的秒数
     */
    public static void resetUpdateTimerCount() {
        updateTimerStart = SystemClock.elapsedRealtime();
    }

    public static int getUpdateTimerCount() {
        // Whole seconds, truncated: 2,999 ms since the reset gives 2. elapsedRealtime ignores
        // wall-clock changes and keeps counting in deep sleep.
        return (int) ((SystemClock.elapsedRealtime() - updateTimerStart) / 1000);
    }

    /**
     * 本进程的第一个会话被标记之前为 true
     */
    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static void markNotFirstLaunch() {
        firstLaunch = false;
    }
}
