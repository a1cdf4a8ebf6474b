package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.yj.zbsdk.core.utils.DateUtils;

/** Tells the user the VIP (or the trial) is open and when it ends, and offers to renew. */
public class VipOpenTipsDialog {
    private final Context context;
    private String timeTips = "";
    private VipOverDueTipsDialog.SubmitListener submitListener;

    private VipOpenTipsDialog(Context context) {
        this.context = context;
    }

    public static VipOpenTipsDialog builder(Context context) {
        return new VipOpenTipsDialog(context);
    }

    /** The expiry date of the paid VIP. */
    public VipOpenTipsDialog addTimeTips(String expireTime) {
        timeTips = "会员到期时间：" + expireTime;
        return this;
    }

    /** The seconds left of the trial VIP. */
    public VipOpenTipsDialog addTimeTips(int seconds) {
        timeTips = "体验会员剩余时间：" + DateUtils.getNumberTime(String.valueOf(seconds), DateUtils.FormatType.HHmmss);
        return this;
    }

    public VipOpenTipsDialog addDialogSubmitCListener(VipOverDueTipsDialog.SubmitListener listener) {
        submitListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("会员开通成功")
                .setMessage(timeTips)
                .setNegativeButton("我知道了", null)
                .setPositiveButton("续费会员", (dialog, which) -> {
                    if (submitListener != null) submitListener.onSubmit();
                })
                .show();
    }
}
