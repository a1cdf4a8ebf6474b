package com.obtaria.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class EncodeUtil {
    /**
     * The text as URL-safe Base64 of its UTF-8 bytes, on one line, so it passes through the page
     * bridge unchanged.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
