package com.yj.zbsdk.core.utils;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.yj.zbsdk.core.manager.ActivityStackManager;

import java.util.List;

/** Installed apps, the app in the foreground (needs usage access), the usage-access settings. */
public class AppUtils {

    public static boolean hasAppInstalled(String pkg) {
        try {
            ActivityStackManager.getApplicationContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether pkg was the last app used in the past minute. */
    public static boolean isTop(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) ActivityStackManager.getApplicationContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) return false;
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60_000, now);
        if (stats == null) return false;
        UsageStats last = null;
        for (UsageStats s : stats) {
            if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed()) last = s;
        }
        return last != null && pkg != null && pkg.equals(last.getPackageName());
    }

    public static void startSettingActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
