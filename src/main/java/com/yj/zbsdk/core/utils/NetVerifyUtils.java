package com.yj.zbsdk.core.utils;

import org.json.JSONObject;

import app.task.url.lib.http.callback.ResponseData;

/**
 * Reads the gateway's envelope {"code":200,"msg":...,"data":...}: code 200 is success. An upload
 * succeeds when it is a success that names the stored file in data.Path.
 */
public class NetVerifyUtils {

    public static boolean isSuccess(ResponseData<?, ?> response) {
        JSONObject json = parse(response);
        return json != null && json.optInt("code", -1) == 200;
    }

    public static boolean isImgSuccess(ResponseData<?, ?> response) {
        JSONObject json = parse(response);
        if (json == null || json.optInt("code", -1) != 200) return false;
        JSONObject data = json.optJSONObject("data");
        return data != null && data.optString("Path").length() > 0;
    }

    /** data.key of a response body, or "" when the body has none. */
    public static String getDataString(String body, String key) {
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            return data == null ? "" : data.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject parse(ResponseData<?, ?> response) {
        if (response == null || response.getBody() == null) return null;
        try {
            return new JSONObject(String.valueOf(response.getBody()));
        } catch (Exception e) {
            return null;
        }
    }
}
