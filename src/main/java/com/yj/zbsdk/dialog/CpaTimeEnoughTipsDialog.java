package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The target app was left before the play time was reached: tells the seconds still owed. */
public class CpaTimeEnoughTipsDialog {
    private final Context context;
    private String time = "";
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    private CpaTimeEnoughTipsDialog(Context context) {
        this.context = context;
    }

    public static CpaTimeEnoughTipsDialog builder(Context context) {
        return new CpaTimeEnoughTipsDialog(context);
    }

    public CpaTimeEnoughTipsDialog addTime(String time) {
        this.time = time;
        return this;
    }

    public CpaTimeEnoughTipsDialog addConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("试玩时间不足")
                .setMessage("还需试玩" + time + "秒才能完成任务，请继续试玩")
                .setNegativeButton("稍后再说", null)
                .setPositiveButton("继续试玩", (dialog, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .show();
    }
}
