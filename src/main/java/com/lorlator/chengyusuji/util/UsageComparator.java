/*
 * Orders UsageStats by last-used time, most recent first; equal times compare as 0.
 */
package com.lorlator.chengyusuji.util;

import android.app.usage.UsageStats;

import java.util.Comparator;

public class UsageComparator implements Comparator<UsageStats> {
    @Override
    public int compare(UsageStats lhs, UsageStats rhs) {
        long lastTimeUsedLhs = lhs.getLastTimeUsed();
        long lastTimeUsedRhs = rhs.getLastTimeUsed();
        // Explicit comparisons avoid casting a long difference to int, which could overflow and
        // flip the sign.
        if (lastTimeUsedLhs > lastTimeUsedRhs) {
            return -1;
        } else if (lastTimeUsedLhs < lastTimeUsedRhs) {
            return 1;
        } else {
            return 0;
        }
    }
}
