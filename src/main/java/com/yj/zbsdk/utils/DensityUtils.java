package com.yj.zbsdk.utils;

import com.yj.zbsdk.core.manager.ActivityStackManager;

public class DensityUtils {

    public static int dp2px(float dp) {
        float density = ActivityStackManager.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
