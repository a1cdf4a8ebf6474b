package com.yj.zbsdk.utils;

import android.widget.Toast;

import com.yj.zbsdk.core.manager.ActivityStackManager;

public class ToastUtils {

    public static void showToast(String msg, int duration) {
        Toast.makeText(ActivityStackManager.getApplicationContext(), msg, duration).show();
    }
}
