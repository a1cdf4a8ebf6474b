package com.jalnolio.workwall;

import android.app.Activity;
import android.content.Intent;

/**
 * 广告墙列表详情页（只带 pid 和 appkey）
 */
public class AdListDetailActivity extends AdWebActivity {

    public static void launch(Activity activity, String pid, String appKey) {
        Intent intent = new Intent(activity, AdListDetailActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("appkey", appKey);
        activity.startActivity(intent);
    }

    @Override
    String pagePath() {
        return "listdetail";
    }
}
