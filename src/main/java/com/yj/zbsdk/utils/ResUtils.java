package com.yj.zbsdk.utils;

import com.yj.zbsdk.core.manager.ActivityStackManager;

public class ResUtils {

    public static int getColor(int resId) {
        return ActivityStackManager.getApplicationContext().getResources().getColor(resId, null);
    }
}
