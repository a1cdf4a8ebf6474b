package wallsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the offer-wall SDKs the app opens (xsw, mrzd 任务赚, mgxq 搜索赚, bbt 任务多多, xianw 闲玩,
 * dy 多游, ibx 爱玩), which are not in the repository and no registry serves. One constant per wall,
 * only the members the app calls. init stores the ids (and refuses empty ones, as the YHL SDK in
 * the repository does); show checks init and the activity, then opens nothing: no wall, no offers.
 */
public enum WallSDK {
    XSW("xsw"), MRZD("mrzd"), MGY("mgxq"), BBT("bbt"), XW("xianw"), DY("dy"), IBX("ibx");

    private final String wall;
    private String appId;
    private String appKey;
    private String userId;

    WallSDK(String wall) {
        this.wall = wall;
    }

    public void init(String appId, String appKey, String userId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appId and appKey must not be empty");
        }
        this.appId = appId;
        this.appKey = appKey;
        this.userId = userId;
    }

    public void show(Activity activity, String oaid) {
        if (appId == null) {
            throw new IllegalStateException("init first");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        Log.i("WallSDK", "stand-in: no " + wall + " offer wall to open for user " + userId);
    }
}
