/*
 * Runs on the thread started by ThinkingAnalytics.init and fills the static fields that sendEvent
 * attaches to every event: package name, advertising id, plugin version and language. It then uses
 * stored preferences to send "new_device" only while that flag is unset, and to count play and
 * retention days. Those counts go out with the version and date as user properties, followed by a
 * "new_session" event.
 */
package com.google.analytics;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.base.Tools;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

final class StartupTask implements Runnable {
    final Activity activity;

    StartupTask(final Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        //add analysis
        ThinkingAnalytics.packageName = this.activity.getPackageName();
        try {
            // getAdvertisingIdInfo blocks and throws if called on the main thread, so it runs on
            // the thread from init here; any failure leaves idfa unchanged, "" at class load.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity);
            ThinkingAnalytics.idfa = adInfo == null ? null : adInfo.getId();
        } catch (Exception e) {
        }
        ThinkingAnalytics.pluginVersion = Tools.getPluginVersion(ThinkingAnalytics.activityRef.get());
        String languageCode = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        // Only Chinese gets a region suffix: zh with CN gives "zh_CN", while en with US gives just
        // "en".
        ThinkingAnalytics.language = languageCode.equals("zh") ? languageCode + "_" + countryCode : languageCode;
        SharedPreferencesUtils analysisPrefs = new SharedPreferencesUtils(this.activity, "analysis");
        if (analysisPrefs.get("new_device", true)) {
            ThinkingAnalytics.sendEvent("new_device", null);
            analysisPrefs.put("new_device", false).apply();
        }
        SharedPreferencesUtils appDataPrefs = new SharedPreferencesUtils(ThinkingAnalytics.activityRef.get(), "app_data");
        long installTime = appDataPrefs.get("installTime", 0L);
        if (0L == installTime) {
            installTime = System.currentTimeMillis();
            appDataPrefs.put("installTime", installTime);
        }
        long lastStartTime = appDataPrefs.get("appStartTime", 0L);
        ThinkingAnalytics.playDay = appDataPrefs.get("appPlayDay", 1);
        // A new day counts only after an earlier start (lastStartTime 0 means none), so the first
        // run stays day 1.
        if (0L != lastStartTime && Tools.getDataGapCount(lastStartTime, System.currentTimeMillis()) > 0) {
            ++ThinkingAnalytics.playDay;
            appDataPrefs.put("appPlayDay", ThinkingAnalytics.playDay);
        }
        appDataPrefs.put("appStartTime", System.currentTimeMillis()).apply();
        // retentionDay counts from the stored install time, while playDay above grows by only one
        // on each start that falls on a later day than the previous start, however many days have
        // passed.
        ThinkingAnalytics.retentionDay = Tools.getDataGapCount(installTime, System.currentTimeMillis());
        JSONObject userProperties = new JSONObject();

        try {
            userProperties.put("sdk_update_version", Tools.getGameVersionCode(this.activity));
            userProperties.put("sdk_update_version_build", Tools.getGameBuildCode(this.activity));
            userProperties.put("sdk_update_date", new Date());
            userProperties.put("sdk_play_day", ThinkingAnalytics.playDay);
            userProperties.put("sdk_retention_day", ThinkingAnalytics.retentionDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThinkingAnalytics.userSet(userProperties);
        ThinkingAnalytics.sendEvent("new_session", null);
    }
}
