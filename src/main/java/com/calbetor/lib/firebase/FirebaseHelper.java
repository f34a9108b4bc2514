package com.calbetor.lib.firebase;

import android.content.Context;

import com.calbetor.lib.base.Tools;

import java.util.Calendar;

/**
 * Public entry point; each call checks that the SDK is present, so the app runs without Firebase.
 */
public class FirebaseHelper {

    public static void init(Context context) {
        // Initializes only in the process named after the package, so other processes skip
        // Firebase.
        if (!Tools.inProcess(context, context.getPackageName())) return;

        if (FirebaseBridge.support()) {
            FirebaseBridge.init(context);
        }
    }

    public static void setPushStatus(boolean open) {
        // Topic name includes the whole-hour UTC offset, e.g. UTC+8 gives "daily1_8" and UTC-5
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
     * The zone's standard offset, so daylight saving is ignored; ms to hours truncates, e.g. +5:30
     * gives 19800 s, then 5, and UTC-3:30 gives -3. Returns 0 on error.
     */
    public static int getGMT() {
        int GMT = 0;
        try {
            GMT = Calendar.getInstance().getTimeZone().getRawOffset();
            GMT = GMT / 1000;
        } catch (Exception e) {
        }
        return GMT / 3600;
    }

}
