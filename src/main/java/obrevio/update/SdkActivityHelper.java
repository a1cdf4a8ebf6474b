package obrevio.update;

import android.app.Activity;

import java.util.HashMap;

import obrevio.device.DeviceInfo;
import obrevio.device.DeviceInfoProvider;

/**
 * Reports the device parameters (encoded JSON) of the SDK screen to its listener, when forced or
 * when they changed since the last report.
 */
public final class SdkActivityHelper {
    public interface Listener {
        void show(String message);
    }

    final Activity activity;
    final Listener listener;

    public SdkActivityHelper(Activity activity, String oaid, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        DeviceInfoProvider.init(activity, oaid);
    }

    public void check(boolean forceCheck) {
        new Md5CheckThread(this, forceCheck).start();
    }

    static HashMap<String, Object> buildParams(DeviceInfo info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("brand", info.brand);
        map.put("model", info.model);
        map.put("system_version", info.systemVersion);
        map.put("sdk_int", info.sdkInt);
        map.put("android_id", info.androidId);
        map.put("oaid", info.oaid);
        map.put("package_name", info.packageName);
        map.put("screen_width", info.screenWidth);
        map.put("screen_height", info.screenHeight);
        return map;
    }
}
