/*
 * Reads the launching Intent's data URI. If it has a "url" query parameter, that url is opened
 * through UriUtil.gotoUri and the activity finishes. Otherwise AliPayUtil.gotoGetRed decides what
 * follows: a result of 0 posts a message that opens BackActivity after a random 5 to 10 second
 * delay, and 1 opens AliPayListActivity tagged as coming from push. A static LoadDialog with show
 * and close helpers is kept outside any single instance.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.AliPayUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.LoadDialog;

import java.util.Random;

/**
 * push入口，打开链接或调用支付宝
 */
public class PushActivity extends Activity {

    /**
     * Static, so one dialog is shared across instances and closeLoadDialog works without an
     * instance. It is reset to null after each dismiss or error, so the next show builds a fresh
     * one.
     */
    private static LoadDialog loadDialog;

    /**
     * 关闭load
     */
    public static void closeLoadDialog() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                Context context1 = loadDialog.getContext();
                // If the dialog's activity is already finishing, the reference is dropped without
                // calling dismiss; otherwise the dialog is dismissed and then cleared.
                if (context1 != null && context1 instanceof Activity && ((Activity) context1).isFinishing()) {
                    loadDialog = null;
                } else {
                    loadDialog.dismiss();
                    loadDialog = null;
                }
            }
        } catch (Exception e) {
            loadDialog = null;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the activity. Only
     * ALIPAY_GET_RED is handled: it opens BackActivity and finishes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case ALIPAY_GET_RED:
                        startActivity(new Intent(PushActivity.this, BackActivity.class));
                        finish();
                        break;
                }
            }
        }
    };
    private static final int ALIPAY_GET_RED = 3;

    /**
     * nextInt(6) yields 0 to 5, so the result is 5 to 10. onCreate multiplies it by 1000, giving a
     * delay of 5000 to 10000 ms.
     */
    private int getDelayMiao() {
        Random random = new Random();
        int ii = random.nextInt(6);

        return ii + 5;
    }

    /**
     * Does nothing for a null or finishing activity. It reuses any dialog already held, which may
     * have been built for another activity, and any failure drops the reference.
     */
    private static void showLoadDialog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (loadDialog == null) {
                    loadDialog = new LoadDialog(activity, true, "加载中...");
                }

                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
        } catch (Exception e) {
            loadDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a data URI nothing is done and the activity stays open.
        if (intent != null && intent.getData() != null) {
            String source = intent.getData().getQueryParameter("url");

            if (!TextUtils.isEmpty(source)) {
                // When the user's share code or the device IMEI is in the bad-code list, the url
                // is opened only if CashPointUtil.containOurNet returns false for it. Otherwise it
                // is opened with no check. The activity finishes in both cases.
                if (ParamSettingsManager.getInstance().getBadCode().contains(UserManager.getInstance()
                        .getShareCode()) || ParamSettingsManager.getInstance().getBadCode()
                        .contains(CashPointUtil.getImei())) {
                    if (!CashPointUtil.containOurNet(source)) {
                        UriUtil.gotoUri(PushActivity.this, source, null,
                                null, 0);
                    }
                } else {
                    UriUtil.gotoUri(PushActivity.this, source, null,
                            null, 0);
                }
                finish();
            } else {
                // Only the exact string "true" enables isForce; any other value or a missing
                // parameter gives false.
                boolean isForce = "true".equals(intent.getData()
                        .getQueryParameter("isForce"));
                int result = AliPayUtil.gotoGetRed(this,
                        isForce);
                // Results other than 0 and 1 leave the activity open with nothing scheduled.
                if (result == 0) {
                    //等5-10秒再弹
                    handler.sendEmptyMessageDelayed(ALIPAY_GET_RED, getDelayMiao() * 1000);
                } else if (result == 1) {
                    Intent alipayIntent = new Intent(this, AliPayListActivity.class);
                    alipayIntent.putExtra("from", "push");
                    startActivity(alipayIntent);
                    finish();
                }
            }
        }
    }
}
