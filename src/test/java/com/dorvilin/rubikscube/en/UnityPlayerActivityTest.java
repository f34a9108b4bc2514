package com.dorvilin.rubikscube.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.vending.PlayStoreBillingService;
import com.framework.pay.GooglePay;
import com.google.firebase.FirebaseApp;
import com.plugin.analytics.AnalyticsControl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private final PlayStoreBillingService store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());

    private static ActivityController<UnityPlayerActivity> launch() {
        // The unity extra reaches the player unchanged, as the created line shows.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("unity", "-force-gles");
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /** what the Unity player stand-in was told */
    private static List<String> unity() {
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) told.add(item.msg);
        return told;
    }

    private static String thinkingData() {
        return ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").toString();
    }

    @After
    public void destroy() {
        GooglePay.destroy();
    }

    @Test
    public void launchRestoresSavesOnceBuildsThePlayerAndStartsTheSdks() throws Exception {
        UnityPlayerActivity activity = launch().get();
        File save = new File(activity.getFilesDir(), "slot0.sav");
        // Launch restores the save only once: after deleting it, a second launch does not write it
        // again.
        assertEquals("level=7\n", new String(Files.readAllBytes(save.toPath()), "UTF-8"));
        assertTrue(unity().contains("player created, unity=-force-gles"));
        assertTrue(AnalyticsControl.isStarted());
        FirebaseApp.getInstance();
        assertSame(activity, GooglePay.getPayListener());
        // Subs support is known only after the billing setup asks for it. The main looper runs
        // until the store logs a subs query, for about five seconds.
        for (int i = 0; i < 100 && !ShadowLog.getLogsForTag("PlayStoreBillingService").toString().contains("subs"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(GooglePay.supportSubs());

        save.delete();
        launch();
        assertFalse(save.exists());
    }

    @Test
    public void lifecycleReachesThePlayerAndAnalytics() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        controller.pause().resume();
        // Of these three memory calls only two reach the player as lowMemory.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // orientation=2 below is ORIENTATION_LANDSCAPE.
        controller.configurationChange(landscape);
        controller.windowFocusChanged(true);
        controller.pause().stop().destroy();
        assertEquals("[player created, unity=-force-gles, start, resume, pause, resume, lowMemory, lowMemory, "
                + "configurationChanged orientation=2, windowFocusChanged true, pause, stop, destroy]", unity().toString());

        // After destroy, events no longer reach the ThinkingAnalyticsSDK log.
        AnalyticsControl.sendEvent("after_destroy", null);
        assertFalse(thinkingData().contains("after_destroy"));
    }

    @Test
    public void inputReachesThePlayer() {
        UnityPlayerActivity activity = launch().get();
        long now = SystemClock.uptimeMillis();
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MotionEvent joystick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0);
        joystick.setSource(InputDevice.SOURCE_JOYSTICK);
        activity.dispatchGenericMotionEvent(joystick);
        // The first three entries are the creation, start and resume lines.
        List<String> told = unity().subList(3, unity().size());
        assertEquals(5, told.size());
        String[] kinds = {"KeyEvent { action=ACTION_MULTIPLE", "KeyEvent { action=ACTION_DOWN", "KeyEvent { action=ACTION_UP",
                "MotionEvent { action=ACTION_DOWN", "MotionEvent { action=ACTION_MOVE"};
        for (int i = 0; i < kinds.length; i++) assertTrue(told.get(i), told.get(i).startsWith("injectEvent " + kinds[i]));
    }

    @Test
    public void purchaseResultsReachGooglePay() throws Exception {
        UnityPlayerActivity activity = launch().get();
        String purchase = store.own("gems", "p");
        // 14386 is the request code the purchase screen is started with, as BillingTest checks.
        activity.onActivityResult(14386, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase));
        assertTrue(GooglePay.inspect(purchase));
        assertTrue(thinkingData().contains("\"success\":\"success\""));

        // A cancelled result with no data is logged as error code:0.
        activity.onActivityResult(14386, Activity.RESULT_CANCELED, null);
        assertTrue(thinkingData().contains("\"error\":\"code:0\""));
    }
}
