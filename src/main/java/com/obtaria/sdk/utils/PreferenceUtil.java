package com.obtaria.sdk.utils;

import android.content.Context;

/**
 * The SDK's own preferences file, xyx_sdk.
 */
public final class PreferenceUtil {
    private static final String NAME = "xyx_sdk";
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
