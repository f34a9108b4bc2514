/*
 * Wraps one named SharedPreferences file, opened in private mode, behind put and get overloads for
 * each value type. Writes, removals and clears go to one Editor that getEditor creates on first
 * use and keeps, and each returns this so calls can be chained. Nothing is stored until apply()
 * runs, and reads go straight to the preferences, so they see only applied values.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtils {

    /**
     * base_data
     */
    public static final String SP_BASE_DATA = "app_data";
    /**
     * user
     */
    public static final String SP_USER = "user";
    public static final String SP_SQL = "sql";
    public static final String SP_AD = "w";
    public static final String SP_ANALYSIS = "analysis";
    public static final String SP_POLICY = "Policy";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor = null;


    public SharedPreferencesUtils(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferencesUtils put(String key, String value) {
        getEditor().putString(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, int value) {
        getEditor().putInt(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, boolean value) {
        getEditor().putBoolean(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, float value) {
        getEditor().putFloat(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, long value) {
        getEditor().putLong(key, value);
        return this;
    }

    /**
     * Hands every change queued since the last apply to the Editor's asynchronous apply, which
     * reports no result; later writes reuse the same Editor.
     */
    public SharedPreferencesUtils apply() {
        getEditor().apply();
        return this;
    }

    /**
     * Returns defValue when the key is absent; a key stored under a different type makes the
     * platform throw ClassCastException.
     */
    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public float get(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * Takes effect only at apply, where the platform runs the clear before the batch's puts,
     * whatever order they were called in.
     */
    public SharedPreferencesUtils clear() {
        getEditor().clear();
        return this;
    }

    public SharedPreferencesUtils remove(String key) {
        getEditor().remove(key);
        return this;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
