package com.yj.zbsdk.core.utils;

import com.yj.zbsdk.core.manager.ActivityStackManager;

public class DeviceUtils {

    public static int getScreenHeight() {
        return ActivityStackManager.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }
}
