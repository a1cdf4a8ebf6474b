package com.yj.zbsdk.core.utils;

import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.yj.zbsdk.core.manager.ActivityStackManager;

/** Toasts that only debug builds of the host show. */
public class Toaster {
    private static final Toaster instance = new Toaster();

    public static Toaster getInstance() {
        return instance;
    }

    public void toastInDebug(String msg) {
        if ((ActivityStackManager.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(ActivityStackManager.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
