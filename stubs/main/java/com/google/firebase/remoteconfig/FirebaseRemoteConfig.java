/*
 * Stand-in for Firebase Remote Config, which no registry serves and which needs a Firebase project
 * and Google's servers: fetch reads the template, a JSON object of keys and values, from
 * remote_config.json in the app's files folder; activate makes the fetched values current.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final File template;
    private JSONObject fetched;
    private JSONObject current = new JSONObject();

    private FirebaseRemoteConfig(File template) {
        this.template = template;
    }

    /** Throws IllegalStateException before FirebaseApp.initializeApp, as the real one does. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseRemoteConfig(new File(app.getApplicationContext().getFilesDir(), "remote_config.json"));
        }
        return instance;
    }

    /** Reads the template on every call; a missing or broken file fails the task. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            fetched = new JSONObject(new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8));
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** True when fetched values became current. */
    public synchronized Task<Boolean> activate() {
        boolean changed = fetched != null;
        if (changed) {
            current = fetched;
            fetched = null;
        }
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        return current.optString(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return current.optBoolean(key, false);
    }

    public synchronized double getDouble(String key) {
        return current.optDouble(key, 0);
    }

    public synchronized long getLong(String key) {
        return current.optLong(key, 0);
    }
}
