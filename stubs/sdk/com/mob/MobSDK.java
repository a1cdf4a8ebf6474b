package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob platform SDK (not served by any registry): keeps the application context
 * and takes the user's answer to the privacy policy, which the Mob sign-in services require.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
