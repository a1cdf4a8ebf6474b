/*
 * Logging facade whose public d, i, w, e and v overloads have empty bodies, so calls through them
 * produce no output. The two private log helpers format a message tagged with the caller's simple
 * class name. They then call the android.util.Log method that matches the given priority.
 */
package com.lorlator.chengyusuji.util;

import android.util.Log;

/**
 * 日志相关辅助类
 */
public class LogUtils {
    public static final boolean DEBUG = false;

    public static final String TAG = "CashPoint===";

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void w(String msg) {
    }

    public static void e(String msg) {
    }

    public static void v(String msg) {
    }

    private static void log(int priority, String msg) {
        // Takes the frame at fixed depth 4 of the current thread's stack. The reported caller
        // therefore depends on how many frames lie between the call site and this method, and an
        // extra wrapper layer shifts it.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        // Keeps the text after the last dot, so "com.app.ui.MainActivity" becomes "MainActivity".
        // With no dot, lastIndexOf gives -1 and the whole name is kept.
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        String methodName = caller.getMethodName();
        // Produces for example "onCreate#42 [CashPoint===started]", with the constant tag joined
        // directly to the message.
        String logBody = methodName + "#" + caller.getLineNumber() + " [" + TAG + msg + "]";
        switch (priority) {
            case Log.DEBUG:
                Log.d(callerClazzName, logBody);
                break;
            case Log.INFO:
                Log.i(callerClazzName, logBody);
                break;
            case Log.WARN:
                Log.w(callerClazzName, logBody);
                break;
            case Log.ERROR:
                Log.e(callerClazzName, logBody);
                break;
            case Log.VERBOSE:
                Log.v(callerClazzName, logBody);
                break;
            // Priorities other than the five handled ones log nothing.
            default:
                break;
        }
    }

    public static void d(String TAG, String msg) {
    }

    public static void i(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
    }

    public static void e(String TAG, String msg) {
    }

    public static void v(String TAG, String msg) {
    }

    public static void d(String TAG, Throwable msg) {
    }

    public static void i(String TAG, Throwable msg) {
    }

    public static void w(String TAG, Throwable msg) {
    }

    public static void e(String TAG, Throwable msg) {
    }

    public static void v(String TAG, Throwable msg) {
    }

    private static void log(int priority, String TAG, Throwable msg) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String methodName = caller.getMethodName();
        // Here the TAG parameter shadows the class constant, so the brackets hold the caller's
        // tag. The message text comes only from the throwable passed on to Log.
        String logBody = methodName + "#" + caller.getLineNumber() + " [" + TAG + "]";
        switch (priority) {
            case Log.DEBUG:
                Log.d(callerClazzName, logBody, msg);
                break;
            case Log.INFO:
                Log.i(callerClazzName, logBody, msg);
                break;
            case Log.WARN:
                Log.w(callerClazzName, logBody, msg);
                break;
            case Log.ERROR:
                Log.e(callerClazzName, logBody, msg);
                break;
            case Log.VERBOSE:
                Log.v(callerClazzName, logBody, msg);
                break;
            default:
                break;
        }
    }


}
