package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob platform SDK (not served by any registry): keeps the application context
 * and the user's answer to the privacy policy, which the Mob sign-in services require.
 */
public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
