package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Asks before an appeal is withdrawn; a withdrawn appeal can't be raised again. */
public class CancelAppealTipsDialog {
    private final Context context;
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    private CancelAppealTipsDialog(Context context) {
        this.context = context;
    }

    public static CancelAppealTipsDialog builder(Context context) {
        return new CancelAppealTipsDialog(context);
    }

    public CancelAppealTipsDialog addConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("取消申诉")
                .setMessage("取消后该任务将无法再次申诉，确定取消申诉吗？")
                .setNegativeButton("再想想", null)
                .setPositiveButton("确定取消", (dialog, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .show();
    }
}
