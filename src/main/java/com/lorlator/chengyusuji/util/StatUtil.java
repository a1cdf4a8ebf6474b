package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.manager.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Uploads of statistics: texts the user or the app reports (UserStat) and the list of installed
 * apps (AppList), which tells real phones from bare devices.
 */
public class StatUtil {
    /** Fewer apps installed by the user than this: a bare device. */
    private static final int MIN_USER_PACKAGES = 3;

    /** Uploads a line of text (feedback "fb:..", reports "bl:..", device info, SDK errors). */
    public static void insertStat(String text) {
        try {
            JSONObject json = new JSONObject();
            json.put("explain", text);
            json.put("stat", UserManager.getInstance().getShareCodeLong());
            json.put("ver", CashPointUtil.getLocalVersionName(CashPointApplication.getApplication()));
            HttpUtil.postJson("axlz_UserStatInsert.php", json.toString(), (result, e) -> {
            });
        } catch (Exception ignored) {
        }
    }

    /** Uploads the list of apps the user installed when it changed since the last upload. */
    public static void getBadHash(Context context) {
        final List<String> packages = userPackages(context);
        final String list = android.text.TextUtils.join("|", packages);
        final long hash = list.hashCode();
        final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        if (prefs.getBoolean(Constants.SHAREDPREFERENCES_KEY_HAS_UPLOAD_APP_LIST, false)
                && prefs.getLong(Constants.SHAREDPREFERENCES_KEY_APP_LIST_HASH, 0) == hash) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("hashCode", hash);
            json.put("list", list);
            json.put("loginWay", prefs.getInt(Constants.LOGIN_WAY, 0));
            json.put("shareCode", UserManager.getInstance().getShareCode());
            json.put("teacher", String.valueOf(UserManager.getInstance().getTeacher()));
            HttpUtil.postJson("axlz_AppListInsert.php", json.toString(), (result, e) -> {
                if (e == null) {
                    prefs.putLong(Constants.SHAREDPREFERENCES_KEY_APP_LIST_HASH, hash);
                    prefs.putBoolean(Constants.SHAREDPREFERENCES_KEY_HAS_UPLOAD_APP_LIST, true);
                    prefs.putLong(Constants.SHAREDPREFERENCES_KEY_APP_LIST_UPLOAD_TIME, System.currentTimeMillis());
                }
            });
        } catch (Exception ignored) {
        }
    }

    /** Whether the device has (almost) no apps the user installed. */
    public static boolean hasNoPackage(Context context) {
        return userPackages(context).size() < MIN_USER_PACKAGES;
    }

    private static List<String> userPackages(Context context) {
        List<String> names = new ArrayList<>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !info.packageName.equals(context.getPackageName())) {
                    names.add(info.packageName);
                }
            }
        } catch (Exception ignored) {
        }
        Collections.sort(names);
        return names;
    }
}
