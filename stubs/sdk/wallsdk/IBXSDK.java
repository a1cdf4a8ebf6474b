package wallsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the "ibx" (爱玩) offer-wall SDK, which is not in the repository and no registry serves.
 * Only the members the app calls. init stores the ids (and refuses empty ones, as the YHL SDK in
 * the repository does); show checks init and the activity, then opens nothing: no wall, no offers.
 */
public class IBXSDK {
    private static String appId;
    private static String appKey;
    private static String userId;

    public static void init(String appId, String appKey, String userId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appId and appKey must not be empty");
        }
        IBXSDK.appId = appId;
        IBXSDK.appKey = appKey;
        IBXSDK.userId = userId;
    }

    public static void show(Activity activity, String oaid) {
        if (appId == null) {
            throw new IllegalStateException("init first");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        Log.i("IBXSDK", "stand-in: no offer wall to open for user " + userId);
    }
}
