package com.daldebex.xiaozhuanbang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.daldebex.xiaozhuanbang.XZBSdk;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 页面所需的签名、设备与媒体参数，取自 XZBSdk 的 context 和 config
 */
public class XZBUtils {

    /**
     * 媒体签名：md5(mediaId + mediaUserId + appKey)，32位小写
     */
    public static String createSign(String mediaId, String mediaUserId, String appKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((mediaId + mediaUserId + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 首次生成后保存，之后不变
     */
    public static String getUUID() {
        SharedPreferences sp = context().getSharedPreferences("xzb_sdk", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getOAID() {
        return XZBSdk.getInstance().getConfig().getOAID();
    }

    public static String getMediaId() {
        return XZBSdk.getInstance().getConfig().getMediaId();
    }

    public static String getMediaUserId() {
        return XZBSdk.getInstance().getConfig().getMediaUserId();
    }

    public static String getMediaUserNickName() {
        return XZBSdk.getInstance().getConfig().getMediaUserNickName();
    }

    public static String getMediaUserHeadImageUrl() {
        return XZBSdk.getInstance().getConfig().getMediaUserHeadImageUrl();
    }

    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * 当前网络：wifi、mobile 或 none
     */
    public static String currentNet() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static void saveImageToGallery(Bitmap bitmap, String imageName) {
        if (bitmap == null) {
            LogUtils.e("图片解析失败：" + imageName);
            return;
        }
        MediaStore.Images.Media.insertImage(context().getContentResolver(), bitmap, imageName, null);
    }

    private static Context context() {
        return XZBSdk.getInstance().getContext();
    }
}
