package com.plugin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.calbetor.lib.base.OnCallBackListener;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.firebase.FirebaseHelper;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.applinks.AppLinkData;
import com.google.analytics.DeepLinkCallbackRelay;
import com.google.analytics.DeepLinkFetchHandler;
import com.google.analytics.FacebookEventLogger;
import com.google.analytics.InstallReferrerHandler;
import com.google.analytics.ThinkingAnalytics;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
    private final Activity activity = controller.get();

    @Before
    public void noActivityVisible() {
        // count is static, so a value left by an earlier test would carry over; the lifecycle test
        // needs to start with no activity counted.
        AnalyticsControl.count = 0;
    }

    /** the records the ThinkingData stand-in logged, of a type and (if given) an event name */
    static List<JSONObject> records(String type, String event) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalyticsSDK")) {
            JSONObject record = new JSONObject(item.msg);
            if (record.getString("#type").equals(type) && (event == null || event.equals(record.optString("#event_name")))) {
                found.add(record.getJSONObject("properties"));
            }
        }
        return found;
    }

    /** waits (running the main looper) until the condition holds */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s, before the final check fails. Idling the main
        // looper runs posted work, and the sleep lets background threads move on.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Also used only to wait: it returns once at least one match exists, giving the newest.
     */
    static JSONObject last(String type, String event) throws Exception {
        await(() -> !records(type, event).isEmpty());
        List<JSONObject> found = records(type, event);
        return found.get(found.size() - 1);
    }

    @Test
    public void initSendsStartupEventsAndCountsPlayDays() throws Exception {
        AnalyticsControl.init(activity);
        JSONObject session = last("track", "new_session");
        assertEquals(1, last("user_set", null).getInt("sdk_play_day"));
        assertEquals(0, last("user_set", null).getInt("sdk_retention_day"));
        assertEquals("com.dorvilin.rubikscube.en", session.getString("pn"));
        assertEquals("1.0.0", session.getString("tf_plugin_version"));
        assertEquals("en", session.getString("lan"));
        // An unset group arrives as the text "null", not as a JSON null.
        assertEquals("null", session.getString("groupA"));
        assertTrue(session.has("idfa") && session.has("groupC") && session.has("sdk_play_day"));
        // Sent on the first run only; the later run below expects none.
        assertEquals(1, records("track", "new_device").size());

        // a run on a later day
        new SharedPreferencesUtils(activity, "app_data")
                .put("appStartTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).apply();
        // Cleared so that last() cannot return the first run's records.
        ShadowLog.reset();
        AnalyticsControl.init(activity);
        assertEquals(2, last("user_set", null).getInt("sdk_play_day"));
        assertTrue(records("track", "new_device").isEmpty());
    }

    @Test
    public void lastActivityStoppingClosesTheSessionAndStartingOpensOne() throws Exception {
        AnalyticsControl.init(activity);
        controller.start();
        last("track", "new_session");
        ShadowLog.reset();

        // The session close is reported on stop, carrying the session's length.
        controller.resume().pause().stop();
        assertTrue(last("track", "sdk_close_session").has("sdk_session_time"));
        controller.restart();
        last("track", "new_session");

        // a relaunch in the same process: StartupTask sends its new_session, the callbacks none
        controller.stop().destroy();
        ShadowLog.reset();
        ActivityController<Activity> relaunch = Robolectric.buildActivity(Activity.class).create();
        AnalyticsControl.init(relaunch.get());
        relaunch.start();
        last("user_set", null);
        // Gives a second new_session time to appear, so a count of one shows the callbacks sent
        // none.
        Thread.sleep(300);
        assertEquals(1, records("track", "new_session").size());
    }

    @Test
    public void eventsAndUserPropertiesReachThinkingData() throws Exception {
        AnalyticsControl.init(activity);
        AnalyticsControl.sendEvent("level_up", "{\"level\":3}");
        assertEquals(3, last("track", "level_up").getInt("level"));

        Bundle bundle = new Bundle();
        bundle.putString("sdk_product_id", "gems");
        bundle.putInt("sdk_purchase_count", 2);
        AnalyticsControl.sendThinkingDataEvent("purchase", bundle);
        JSONObject purchase = last("track", "purchase");
        assertEquals("gems", purchase.getString("sdk_product_id"));
        assertEquals(2, purchase.getInt("sdk_purchase_count"));

        AnalyticsControl.setUserProperties(activity, new JSONObject("{\"vip\":true}"));
        assertTrue(last("user_set", null).getBoolean("vip"));
        AnalyticsControl.setUserProperty(activity, "nick", "player");
        assertEquals("player", last("user_set", null).getString("nick"));

        String distinctId = AnalyticsControl.getUserDistinctId(activity);
        assertFalse(distinctId.isEmpty());
        assertEquals(distinctId, AnalyticsControl.getUserDistinctId(activity));
        ThinkingAnalytics.setUserId(activity, "player-7");
        AnalyticsControl.sendEvent("after_login", null);
        // Checks the raw log, because #account_id is a record field that records() drops.
        await(() -> ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").toString().contains("\"#account_id\":\"player-7\""));
    }

    @Test
    public void installReferrerBecomesUserProperties() throws Exception {
        AnalyticsControl.init(activity);
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=a&utm_medium=b");
        InstallReferrerClient client = new InstallReferrerClient() {
            public boolean isReady() { return true; }
            public void startConnection(InstallReferrerStateListener listener) { }
            public void endConnection() { }
            public ReferrerDetails getInstallReferrer() { return new ReferrerDetails(details); }
        };
        SharedPreferencesUtils utils = new SharedPreferencesUtils(activity, SharedPreferencesUtils.SP_ANALYSIS);
        // 0 is InstallReferrerResponse.OK, so the handler reads the referrer from the client.
        new InstallReferrerHandler(client, utils, activity).onInstallReferrerSetupFinished(0);

        assertEquals("utm_source=a&utm_medium=b", utils.get("install_reference", ""));
        await(() -> records("user_set", null).toString().contains("\"utm\":\"utm_source=a&utm_medium=b\""));
        String sets = records("user_set", null).toString();
        // Besides the whole string under "utm", each key=value pair is set as its own user
        // property.
        assertTrue(sets, sets.contains("{\"utm_source\":\"a\"}") && sets.contains("{\"utm_medium\":\"b\"}"));
    }

    @Test
    public void deferredDeepLinkIsKeptAndHandedOn() {
        Bundle data = new Bundle();
        data.putString("target_url", "game://level/9");
        Intent intent = new Intent().putExtra("al_applink_data", data);
        List<String> heard = new ArrayList<>();
        OnCallBackListener listener = heard::add;

        new DeepLinkFetchHandler(new DeepLinkCallbackRelay(activity, listener))
                .onDeferredAppLinkDataFetched(AppLinkData.createFromAlApplinkData(intent));
        assertEquals("game://level/9", AnalyticsControl.getDeepLinkUrl());
        assertEquals("game://level/9", new SharedPreferencesUtils(activity, "user").get("DeepLinkUrl", ""));
        assertEquals(1, heard.size());

        // Clearing the field stands for a new process; init must restore the URL from the "user"
        // preferences.
        AnalyticsControl.setDeepLinkUrl(""); // a new process: only the preferences are kept
        AnalyticsControl.init(activity);
        assertEquals("game://level/9", AnalyticsControl.getDeepLinkUrl());
    }

    @Test
    public void deviceInfoIsReportedOnceTheAdvertisingIdLookupEnds() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AnalyticsControl.init(activity);
        JSONObject info = last("user_setOnce", null);
        assertEquals("device-1", info.getString("af_d_id"));
        // With no advertising id found, idfa is sent as an empty string, not left out.
        assertEquals("", info.getString("idfa"));
    }

    @Test
    public void facebookEventsReachTheLoggerSetByInit() throws Exception {
        AnalyticsControl.init(activity);
        // Debug mode with APP_EVENTS logging makes the Facebook SDK write each app event to the
        // log that the wait reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookEventLogger.logEvent("level_won", new Bundle());
        await(() -> ShadowLog.getLogs().toString().contains("level_won"));
    }

    @Test
    public void firebaseRemoteConfigAndPushTopics() throws Exception {
        File folder = FirebaseApp.initializeApp(activity).getApplicationContext().getFilesDir();
        FileOutputStream out = new FileOutputStream(new File(folder, "remote_config.json"));
        // The getters below are expected to return exactly these values, each read as its own
        // type.
        out.write("{\"title\":\"Sale\",\"sale\":true,\"ratio\":0.5,\"coins\":120}".getBytes("UTF-8"));
        out.close();

        FirebaseHelper.init(activity);
        await(() -> FirebaseHelper.getRemoteString("title").equals("Sale"));
        assertTrue(FirebaseHelper.getRemoteBoolean("sale"));
        assertEquals(0.5, FirebaseHelper.getRemoteDouble("ratio"), 0);
        assertEquals(120, FirebaseHelper.getRemoteLong("coins"));

        TimeZone zone = TimeZone.getDefault();
        try {
            // The topic suffix follows the zone's hour offset: London gives 0 and Singapore gives
            // 8, as the awaited messages show.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            FirebaseHelper.setPushStatus(true);
            await(() -> ShadowLog.getLogsForTag("FirebaseMessaging").toString().contains("subscribed daily1_0"));
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
            FirebaseHelper.setPushStatus(false);
            await(() -> ShadowLog.getLogsForTag("FirebaseMessaging").toString().contains("unsubscribed daily1_8"));
        } finally {
            // The default zone is JVM-wide, so it is restored for the tests that follow.
            TimeZone.setDefault(zone);
        }
    }
}
