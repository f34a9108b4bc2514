/*
 * Calls the Firebase SDK directly, with support checks that pass each Firebase class's full name
 * to Tools.canGetClass so callers can skip these methods when a library is absent. init starts the
 * default FirebaseApp and then, if Remote Config is present, fetches and activates its values on
 * background threads. Topic subscriptions run on a new thread, and the remote getters read the
 * active config, turning any exception into an empty string, false or 0.
 */
package com.calbetor.lib.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calbetor.lib.base.Tools;

class FirebaseBridge {

    static boolean support() {
        return Tools.canGetClass("com.google.firebase.FirebaseApp");
    }

    static boolean supportMessaging() {
        return Tools.canGetClass("com.google.firebase.messaging.FirebaseMessaging");
    }

    static boolean supportRemoteConfig() {
        return Tools.canGetClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    static void init(Context context) {
        // Must run before the FirebaseRemoteConfig.getInstance calls below, which need the default
        // app to exist.
        FirebaseApp.initializeApp(context);

        if (FirebaseBridge.supportRemoteConfig()) {
            initRemoteConfig();
        }
    }

    private static void initRemoteConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 60 is a cache expiry in seconds: values fetched less than a minute ago are
                // reused instead of going to the network.
                FirebaseRemoteConfig.getInstance()
                        .fetch(60).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The listener starts another background thread for activate(), so the
                        // fetch and the activate both stay off the calling thread.
                        // Activation runs whether the fetch succeeded or not; after a failed fetch
                        // it just applies whatever was fetched before.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseRemoteConfig.getInstance().activate();
                            }
                        }).start();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns at once; the Task from subscribe or unsubscribe is not observed and exceptions are
     * caught and dropped, so callers learn nothing of success or failure.
     */
    static void setPushStatus(final boolean open, final String channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (open) {
                        FirebaseMessaging.getInstance().subscribeToTopic(channel);
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Reads the last activated config, so until the first activate finishes this gives the SDK's
     * default for a missing key.
     */
    static String getRemoteString(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception e) {
        }
        return "";
    }

    static boolean getRemoteBoolean(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getBoolean(key);
        } catch (Exception e) {
        }
        return false;
    }

    static double getRemoteDouble(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getDouble(key);
        } catch (Exception e) {
        }
        return 0;
    }

    static long getRemoteLong(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getLong(key);
        } catch (Exception e) {
        }
        return 0;
    }

}
