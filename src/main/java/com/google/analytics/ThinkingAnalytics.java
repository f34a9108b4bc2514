/*
 * Wraps the ThinkingData SDK behind static methods keyed by the app id saved in init. init must
 * run first: it creates the SDK instance, keeps a weak reference to the activity and starts
 * StartupTask, which fills the static context fields. sendEvent merges those fields and two stored
 * group values into every event, and it drops events once onDestroy clears the reference or the
 * activity is collected. Failures are swallowed, so callers see no error.
 */
package com.google.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.calbetor.lib.base.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class ThinkingAnalytics {
    /**
     * Set only by init and passed to every sharedInstance lookup afterwards.
     */
    private static String appToken;
    //activity的弱引用
    static WeakReference<Activity> activityRef = null;
    //游戏当前语言
    static String language = "";
    //游戏包名
    static String packageName = "";
    //插件版本
    static String pluginVersion = "";
    //play day
    static int playDay = 0;
    //retention day
    static int retentionDay = 0;
    //IDFA -> 设备的广告id
    static String idfa = "";

    public ThinkingAnalytics() {
    }

    /**
     * Like userAdd and userSet, this looks up the instance on each call; before init or after
     * onDestroy, activityRef is null and the resulting NullPointerException is swallowed, so the
     * call does nothing.
     */
    public static void userSetOnce(JSONObject properties) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appToken);
            if (sdk != null) {
                sdk.user_setOnce(properties);
            }
        } catch (Exception e) {
        }
    }

    public static void userAdd(JSONObject properties) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appToken);
            if (sdk != null) {
                sdk.user_add(properties);
            }
        } catch (Exception e) {
        }
    }

    public static void userSet(JSONObject properties) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appToken);
            if (sdk != null) {
                sdk.user_set(properties);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化sdk
     */
    public static void init(Activity activity, String appId, String serverUrl, boolean isDebug) {
        //保存appid
        appToken = appId;
        if (isDebug) {
            //build a TDConfig instance
            //第一个参数是 App 的 Context 上下文；
            //第二个参数是项目中对应的 APP ID；
            //第三个参数是数据接收的 URL；
            final TDConfig config = TDConfig.getInstance(activity, appId, serverUrl);
            //设置 Debug 模式
            config.setMode(TDConfig.ModeEnum.DEBUG);
            // 初始化SDK
            ThinkingAnalyticsSDK.sharedInstance(config);
            //启用日志调试
            ThinkingAnalyticsSDK.enableTrackLog(true);

        } else {
            ThinkingAnalyticsSDK.sharedInstance(activity, appId, serverUrl);
        }
        //保存activity
        activityRef = new WeakReference<>(activity);
        // activityRef is set before the thread starts because StartupTask reads activityRef.get(),
        // and its sendEvent calls need it too.
        new Thread(new StartupTask(activity)).start();
    }

    /**
     * 设置用户id
     *
     * @param userId   用户的唯一id
     */
    public static void setUserId(Activity activity, String userId) {
        try {
            // Uses the passed activity rather than activityRef, so a null activityRef does not
            // stop this call.
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activity, appToken);
            if (null != sdk) {
                //登录账号，设置distinct id
                sdk.login(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生命周期相关函数，在activity实现生命周期的相关函数
     */
    public static void onDestroy() {
        // After this, sendEvent returns early and the user-property helpers fail silently until
        // init runs again.
        activityRef = null;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * 发送事件
     */
    public static void sendEvent(String eventName, String properties) {
        // Null or empty event names are ignored.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (null == activityRef || null == activityRef.get()) {
            return;
        }
        JSONObject jsonObject;
        try {
            // properties is a JSON object string; null or malformed input falls back to an empty
            // object, as with StartupTask's null for "new_session".
            jsonObject = new JSONObject(properties);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        SharedPreferencesUtils utils = new SharedPreferencesUtils(activityRef.get(), "w");
        try {
            //语言
            jsonObject.put("lan", language);
            //包名
            jsonObject.put("pn", packageName);
            //插件版本
            jsonObject.put("tf_plugin_version", pluginVersion);
            //广告id
            jsonObject.put("idfa", idfa);
            // Group values come from the "w" preferences and default to the literal string "null"
            // when unset.
            jsonObject.put("groupA", utils.get("groupA", "null"));
            jsonObject.put("groupC", utils.get("groupC", "null"));
            // These fixed keys are put after the caller's properties, so a caller value under
            // "lan", "idfa", "sdk_play_day" or another of them is overwritten.
            jsonObject.put("sdk_play_day", playDay);
            jsonObject.put("sdk_retention_day", retentionDay);
        } catch (Exception e) {
        }

        try {
            // Tracking failures are swallowed, and the event is lost.
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(activityRef.get(), appToken);
            if (null != sdk) {
                //发送事件
                sdk.track(eventName, jsonObject);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户的distinct id
     *
     * @return 用户的distinct id
     */
    public static String getUserDistinctId(Context context) {
        try {
            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(context, appToken);
            if (null != sdk) {
                //获取用户的distinctId
                return sdk.getDistinctId();
            }
        } catch (Exception e) {
        }
        // Returns "" when the SDK lookup yields null or throws.
        return "";
    }
}
