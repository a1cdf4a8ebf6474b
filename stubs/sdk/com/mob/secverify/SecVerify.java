package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;

/**
 * Stand-in for Mob SecVerify (one-tap login through the mobile operator; not served by any
 * registry). One-tap login needs an operator's data connection, which this device has none of:
 * it reports no support, and every pre-verify and verify fails, so the app falls back to SMS codes.
 */
public class SecVerify {
    public static final int CODE_UNSUPPORTED = 6119000;
    private static UiSettings uiSettings;
    private static int timeOut = 5000;

    public static boolean isVerifySupport() {
        return false;
    }

    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void preVerify(OperationCallback<Void> callback) {
        callback.onFailure(new VerifyException(CODE_UNSUPPORTED, "当前设备不支持一键登录"));
    }

    public static void verify(VerifyCallback callback) {
        callback.onFailure(new VerifyException(CODE_UNSUPPORTED, "当前设备不支持一键登录"));
    }
}
