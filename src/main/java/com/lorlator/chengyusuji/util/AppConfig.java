/*
 * Holds app-wide settings: a backend key, two rate values, and the authority string for the app's
 * file provider.
 */
package com.lorlator.chengyusuji.util;

/**
 * 此类内包含和应用程序关键信息相关的参数
 */

public class AppConfig {
    public static final String BMOB_KEY = "YOUR_BMOB_KEY";
    public static final double SIGN_RATE = 10;
    /**
     * 积分兑换人民币比率
     */
    public static final double POINT_RATE = 100;
    public static final String APP_PROVIDER_AUTHORITIES = "com.lorlator.pinyinjielong.fileProvider";


}
