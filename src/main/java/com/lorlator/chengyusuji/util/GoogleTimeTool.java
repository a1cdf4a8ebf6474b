package com.lorlator.chengyusuji.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

/**
 * Which app is in front, read from the usage statistics (needs the usage-access permission).
 */
public class GoogleTimeTool {

    /** Whether pkg is the app used last in the past minute. */
    public static boolean isRunningForeground(Context context, String pkg) {
        List<UsageStats> stats = queryRecent(context, 60 * 1000L);
        if (stats == null || stats.isEmpty()) {
            return false;
        }
        Collections.sort(stats, new UsageComparator());
        return pkg != null && pkg.equals(stats.get(0).getPackageName());
    }

    /** Whether usage statistics can be read (usage access granted and something recorded). */
    public static boolean getUsageStatsList(Context context) {
        List<UsageStats> stats = queryRecent(context, 24 * 60 * 60 * 1000L);
        return stats != null && !stats.isEmpty();
    }

    /** Whether the device has no settings screen to grant usage access. */
    public static boolean isNoOption(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private static List<UsageStats> queryRecent(Context context, long span) {
        try {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - span, now);
        } catch (Exception e) {
            return null;
        }
    }
}
