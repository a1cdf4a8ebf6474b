package com.daldebex.xiaozhuanbang.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtils {
    private static final String TAG = "XZBSdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
