/*
 * Reads a string field where a missing key, JSON null, or the text "null" in any case gives the
 * default, with a null default turned into "". A null object returns the default unchanged.
 */
package com.lorlator.chengyusuji.util;

import org.json.JSONObject;

public class JsonSafe {
    public static String optString(JSONObject json, String key, String defValue) {
        if (json == null) {
            return defValue;
        }
        String ret = json.optString(key, defValue);
        if (ret == null || "null".equalsIgnoreCase(ret)) {
            return defValue == null ? "" : defValue;
        }
        return ret;
    }
}
