package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Tells a user in the trial that opening the VIP ends the trial; the payment follows the dismissal. */
public class VipTryRenewTipsDialog {
    private final Context context;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    private VipTryRenewTipsDialog(Context context) {
        this.context = context;
    }

    public static VipTryRenewTipsDialog builder(Context context) {
        return new VipTryRenewTipsDialog(context);
    }

    public VipTryRenewTipsDialog addDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("您正在体验会员中，开通正式会员后体验会员将立即结束")
                .setPositiveButton("我知道了", null)
                .setOnDismissListener(dialog -> {
                    if (dismissListener != null) dismissListener.onDismiss();
                })
                .show();
    }
}
