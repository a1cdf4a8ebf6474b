/*
 * Reports whether PackageManager knows a package with the given name, asking with the
 * GET_UNINSTALLED_PACKAGES flag; a NameNotFoundException is printed and yields false.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtils {
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }
}
