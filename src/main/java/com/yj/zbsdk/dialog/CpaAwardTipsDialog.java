package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Shows the reward a CPA task paid out, e.g. "+3.00金币". */
public class CpaAwardTipsDialog {
    private final Context context;
    private String amount = "";
    private String unit = "";
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    private CpaAwardTipsDialog(Context context) {
        this.context = context;
    }

    public static CpaAwardTipsDialog builder(Context context) {
        return new CpaAwardTipsDialog(context);
    }

    public CpaAwardTipsDialog setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public CpaAwardTipsDialog setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public CpaAwardTipsDialog addConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("恭喜完成任务")
                .setMessage("奖励 +" + amount + unit + " 已发放到您的账户")
                .setPositiveButton("开心收下", (dialog, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .show();
    }
}
