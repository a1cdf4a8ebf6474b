package obrevio.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Reads the device values once the SDK screen has given its context and the OAID it was opened
 * with.
 */
public final class DeviceInfoProvider {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static String oaid;

    public static void init(Context appContext, String oaidValue) {
        context = appContext.getApplicationContext();
        oaid = oaidValue;
    }

    @SuppressLint("HardwareIds")
    public static DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.systemVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        info.oaid = oaid == null ? "" : oaid;
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            info.androidId = androidId == null ? "" : androidId;
            info.packageName = context.getPackageName();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.screenWidth = metrics.widthPixels;
            info.screenHeight = metrics.heightPixels;
        }
        return info;
    }
}
