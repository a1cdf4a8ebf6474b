package wallsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the "dy" (多游) offer-wall SDK, which is not in the repository and no registry serves.
 * Only the members the app calls. init stores the ids (and refuses empty ones, as the YHL SDK in
 * the repository does); show checks init and the activity, then opens nothing: no wall, no offers.
 */
public class DYSDK {
    private static String appId;
    private static String appKey;
    private static String userId;

    public static void init(String appId, String appKey, String userId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appId and appKey must not be empty");
        }
        DYSDK.appId = appId;
        DYSDK.appKey = appKey;
        DYSDK.userId = userId;
    }

    public static void show(Activity activity, String oaid) {
        if (appId == null) {
            throw new IllegalStateException("init first");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        Log.i("DYSDK", "stand-in: no offer wall to open for user " + userId);
    }
}
