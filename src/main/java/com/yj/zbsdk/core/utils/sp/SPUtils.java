package com.yj.zbsdk.core.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.yj.zbsdk.core.manager.ActivityStackManager;

/** The SDK's key-value store; a value comes back as the type of its default. */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences prefs;

    private SPUtils() {
        prefs = ActivityStackManager.getApplicationContext().getSharedPreferences("zb_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) instance = new SPUtils();
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        if (!prefs.contains(key)) return def;
        Object value;
        if (def instanceof Boolean) value = prefs.getBoolean(key, (Boolean) def);
        else if (def instanceof Integer) value = prefs.getInt(key, (Integer) def);
        else if (def instanceof Long) value = prefs.getLong(key, (Long) def);
        else if (def instanceof Float) value = prefs.getFloat(key, (Float) def);
        else value = prefs.getString(key, def == null ? null : String.valueOf(def));
        return (T) value;
    }
}
