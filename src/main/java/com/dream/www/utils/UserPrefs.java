/*
 * Caches user fields in the private preferences file "user_info" behind one shared instance. Reads
 * return "" or false for missing keys, writes commit asynchronously, and clearAll wipes the file.
 */
package com.dream.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息缓存，保存在 SharedPreferences 中。同一个 Application 共用一个实例，取值时未设置的键返回 "" 或 false。
 */
public class UserPrefs {

    private static final String PREFS_NAME = "user_info";
    private static UserPrefs instance;

    private final Context app;
    private final SharedPreferences sp;

    private UserPrefs(Context app) {
        this.app = app;
        sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserPrefs getInstance(Context context) {
        // The application context is kept so the cached instance never holds an Activity. The
        // given context is the fallback when getApplicationContext returns null.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // The instance is rebuilt whenever a different application context arrives, as happens
        // when each Robolectric test brings a new Application.
        if (instance == null || instance.app != app) {
            instance = new UserPrefs(app);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    /** 与 getString 相同 */
    public String get(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the value is readable from this instance
        // immediately.
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** 清空全部缓存（退出登录） */
    public static synchronized void clearAll() {
        // Does nothing if getInstance was never called, since there is no instance to clear.
        if (instance != null) {
            instance.sp.edit().clear().apply();
        }
    }
}
