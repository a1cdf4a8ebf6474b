package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the appeal rules before the user writes an appeal against a rejection. */
public class LaunchAppealTipsDialog {
    private final Context context;
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    private LaunchAppealTipsDialog(Context context) {
        this.context = context;
    }

    public static LaunchAppealTipsDialog builder(Context context) {
        return new LaunchAppealTipsDialog(context);
    }

    public LaunchAppealTipsDialog addConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("发起申诉")
                .setMessage("请如实填写申诉理由并上传凭证，商家将在规定时间内举证，恶意申诉将影响您的信用。")
                .setNegativeButton("取消", null)
                .setPositiveButton("发起申诉", (dialog, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .show();
    }
}
