package com.calbetor.lib.firebase;

import android.content.Context;

import com.calbetor.lib.base.Tools;

import java.util.Calendar;

/**
 * Public entry point; every call is a no-op or returns a zero value when the needed Firebase
 * module is absent.
 */
public class FirebaseHelper {

    public static void init(Context context) {
        // Only the main process, named after the package, initializes Firebase; other processes
        // return at once.
        if (!Tools.inProcess(context, context.getPackageName())) {
            return;
        }

        if (FirebaseBridge.support()) {
            FirebaseBridge.init(context);
        }
    }

    public static void setPushStatus(boolean open) {
        // The topic name carries the whole-hour UTC offset, e.g. UTC+8 gives "daily1_8" and UTC-5
        // gives "daily1_-5".
        String channel = "daily1_" + getGMT();
        setPushStatus(open, channel);
    }

    public static void setPushStatus(boolean open, String channel) {
        if (FirebaseBridge.supportMessaging()) {
            FirebaseBridge.setPushStatus(open, channel);
        }
    }

    public static String getRemoteString(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteString(key);
        }
        return "";
    }

    public static boolean getRemoteBoolean(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteBoolean(key);
        }
        return false;
    }

    public static double getRemoteDouble(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteDouble(key);
        }
        return 0;
    }

    public static long getRemoteLong(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteLong(key);
        }
        return 0;
    }

    /**
     * Returns the zone's offset in whole hours at the epoch, so daylight saving in effect now is
     * ignored.
     */
    public static int getGMT() {
        int hours = 0;
        try {
            hours = Calendar.getInstance().getTimeZone().getOffset(0L);
            // Integer division truncates toward zero, so UTC+5:30 gives 19800 seconds and then 5,
            // and UTC-3:30 gives -3.
            hours /= 1000;
        } catch (Exception e) {
        }
        return hours / 3600;
    }
}
