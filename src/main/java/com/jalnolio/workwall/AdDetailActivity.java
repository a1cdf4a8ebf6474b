package com.jalnolio.workwall;

import android.app.Activity;
import android.content.Intent;

/**
 * 广告墙任务详情页
 */
public class AdDetailActivity extends AdWebActivity {

    public static void launch(Activity activity, String pid, String appKey, String uid, long taskId, String packageName) {
        launch(activity, pid, appKey, uid, null, null, taskId, packageName);
    }

    public static void launch(Activity activity, String pid, String appKey, String uid, String firstUserId, String secondUserId, long taskId, String packageName) {
        Intent intent = new Intent(activity, AdDetailActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("appkey", appKey);
        intent.putExtra("uid", uid);
        if (firstUserId != null) intent.putExtra("firstuserid", firstUserId);
        if (secondUserId != null) intent.putExtra("seconduserid", secondUserId);
        intent.putExtra("task_id", taskId);
        intent.putExtra("package_name", packageName);
        activity.startActivity(intent);
    }

    @Override
    String pagePath() {
        return "detail";
    }
}
