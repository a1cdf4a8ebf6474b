package com.lanlerix.sdk.app;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * SDK 的全局 Context：init 不带 Context，这里取当前进程的 Application
 */
public class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }
}
