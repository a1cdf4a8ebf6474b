package com.yj.zbsdk.utils;

import com.yj.zbsdk.core.manager.ActivityStackManager;

public class ScreenUtils {

    public static int getScreenWidth() {
        return ActivityStackManager.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
