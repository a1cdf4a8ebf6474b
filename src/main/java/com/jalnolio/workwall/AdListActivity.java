package com.jalnolio.workwall;

import android.app.Activity;
import android.content.Intent;

/**
 * 广告墙列表页
 */
public class AdListActivity extends AdWebActivity {

    public static void launch(Activity activity, String pid, String appKey, String uid, String firstUserId) {
        launch(activity, pid, appKey, uid, firstUserId, null, null);
    }

    public static void launch(Activity activity, String pid, String appKey, String uid, String firstUserId, String secondUserId, String thirdUserId) {
        Intent intent = new Intent(activity, AdListActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("appkey", appKey);
        intent.putExtra("uid", uid);
        intent.putExtra("firstuserid", firstUserId);
        if (secondUserId != null) intent.putExtra("seconduserid", secondUserId);
        if (thirdUserId != null) intent.putExtra("thirduserid", thirdUserId);
        activity.startActivity(intent);
    }

    @Override
    String pagePath() {
        return "list";
    }
}
