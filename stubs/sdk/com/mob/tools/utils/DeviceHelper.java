package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** Stand-in for Mob's DeviceHelper: the MD5 of the app's signing certificate. */
public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    public String getSignMD5() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
