package com.lorlator.chengyusuji.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.UserManager;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Device identity (ids collected once by {@link #initParam} and kept in the preferences), the
 * account hand-over of the first-run guide, and small checks of typed text.
 */
public class CashPointUtil {

    public interface OnOAIDOK {
        void ok(String oaid);
    }

    private static Context app() {
        return CashPointApplication.getApplication();
    }

    /**
     * Collects the device ids (IMEI where readable, OAID from the MSA SDK, Android id) and then
     * calls ok; without any id the login can't name this device, and a UserEvent -2 (msg: the
     * stored phone) asks the user to retry.
     */
    public static void initParam(Activity activity, OnOAIDOK onOAIDOK) {
        retryParam(activity, onOAIDOK);
    }

    public static void retryParam(Context context, final OnOAIDOK onOAIDOK) {
        final Context appContext = context.getApplicationContext();
        final boolean[] answered = {false};
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(final String oaid) {
                HttpUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (answered[0]) return;
                        answered[0] = true;
                        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
                        if (!TextUtils.isEmpty(oaid)) {
                            prefs.putString(Constants.SHAREDPREFERENCES_KEY_OAID, oaid);
                        }
                        String deviceId = IMEIUtil.getPhoneIMEI(appContext);
                        if (TextUtils.isEmpty(deviceId)) deviceId = getOAID();
                        if (TextUtils.isEmpty(deviceId)) deviceId = getAndroidId();
                        if (TextUtils.isEmpty(deviceId)) {
                            EventBus.getDefault().post(new UserEvent(-2, prefs.getString(Constants.SHAREDPREFERENCES_KEY_PHONE, "")));
                            return;
                        }
                        prefs.putString(Constants.SHAREDPREFERENCES_KEY_IMEI, deviceId);
                        onOAIDOK.ok(getOAID());
                    }
                });
            }
        }).getDeviceIds(appContext);
    }

    /**
     * Logs in on the first-run guide: with the account found for this WeChat login, else with the
     * stored phone (or this device when there is none). Ends in a UserEvent.
     */
    public static void dataChange(Activity activity, CashPointUser user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getPhone())) {
                SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_PHONE, user.getPhone());
            }
            UserManager.getInstance().login(user);
        } else {
            UserManager.getInstance().signOrLogin(SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_PHONE, ""));
        }
    }

    /** The id this device goes by (IMEI, else OAID, else Android id); "" before initParam. */
    public static String getImei() {
        return SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_IMEI, "");
    }

    public static String getSdkIMEI(Context context) {
        String imei = IMEIUtil.getIMEI(context, 0);
        return TextUtils.isEmpty(imei) ? IMEIUtil.getMEID(context) : imei;
    }

    public static String getOAID() {
        return SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_OAID, "");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager manager = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's IPv4 address, or "ipNull" when it has none. */
    public static String getIP() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "ipNull";
    }

    public static String getScreen() {
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || !nif.getName().startsWith("wlan")) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** The store the app came from: the installer package, "official" when unknown. */
    public static String getChannel() {
        try {
            String installer = app().getPackageManager().getInstallerPackageName(app().getPackageName());
            return TextUtils.isEmpty(installer) ? "official" : installer;
        } catch (Exception e) {
            return "official";
        }
    }

    public static int getLocalVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getLocalVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /** Whether the url is on one of the app's own servers (the *.example hosts). */
    public static boolean containOurNet(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("example") || host.endsWith(".example"));
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return SystemUtils.isAppInstalled(context, pkg);
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isChinaPhoneLegal(String str) {
        return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
    }

    /** Only Chinese characters (and the middle dot of transcribed names). */
    public static boolean isChinese(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("^[\\u4e00-\\u9fa5·]+$", str);
    }

    public static boolean isEmail(String str) {
        return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }

    /** An activity that is neither finishing nor destroyed. */
    public static boolean isValidActivity(Context context) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
