package app.task.url;

import android.os.Build;

import com.yj.zbsdk.core.manager.ActivityStackManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Device facts sent with each ASO/CPA submission (system_info). */
public class DataManager {
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public JSONObject getSystemInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("package", ActivityStackManager.getApplicationContext().getPackageName());
        } catch (JSONException ignored) {
        }
        return info;
    }
}
