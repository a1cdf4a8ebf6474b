/*
 * Checks for usage access and asks the user for it. checkPermission returns at once when isSwitch
 * reports access. Otherwise it shows a dialog whose confirm button opens the system usage access
 * settings through openUserSettings. The caller does not wait for the dialog, so it has to check
 * again later.
 */
package com.lorlator.chengyusuji.util;

import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class PermissionUtil {

    // 检查权限
    public static boolean checkPermission(final Context context) {
        if (isSwitch(context)) {
            return true;
        }

        // When CashPointUtil rejects the context, false is returned with no prompt shown.
        if (!CashPointUtil.isValidActivity(context)) {
            return false;
        }

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.permission_dialog);

        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });

        TextView ok = (TextView) window.findViewById(R.id.ok);
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                openUserSettings(context);
            }
        });

        // The dialog is still open at this point; false is returned whatever the user later picks.
        return false;
    }

    // 是否有查看应用使用情况的权限
    public static boolean isSwitch(Context context) {
        try {
            long endTime = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // Queries from time 0 to now, and without usage access the list comes back empty,
            // giving false. An exception, by contrast, counts as access granted.
            final List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
            if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }

        return true;
    }

    // 打开设置页面
    public static void openUserSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // A failure to start the settings screen is ignored, leaving the dialog dismissed and
            // nothing opened.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
