package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the user the trial VIP has ended and offers to open the VIP. */
public class VipOverDueTipsDialog {
    private final Context context;
    private SubmitListener submitListener;

    public interface SubmitListener {
        void onSubmit();
    }

    private VipOverDueTipsDialog(Context context) {
        this.context = context;
    }

    public static VipOverDueTipsDialog builder(Context context) {
        return new VipOverDueTipsDialog(context);
    }

    public VipOverDueTipsDialog addSubmitListener(SubmitListener listener) {
        submitListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("体验会员已到期")
                .setMessage("您的体验会员已结束，开通会员可继续享受会员权益")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即开通", (dialog, which) -> {
                    if (submitListener != null) submitListener.onSubmit();
                })
                .show();
    }
}
