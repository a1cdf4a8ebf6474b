package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Tells a CPA submission was refused. With the title shown (a wrong answer) the user may try
 * again; without it (the task failed) confirming closes the task.
 */
public class CpaAnswerErrorTipsDialog {
    private final Context context;
    private int titleVisible = View.VISIBLE;
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    private CpaAnswerErrorTipsDialog(Context context) {
        this.context = context;
    }

    public static CpaAnswerErrorTipsDialog builder(Context context) {
        return new CpaAnswerErrorTipsDialog(context);
    }

    public CpaAnswerErrorTipsDialog setTitleVisible(int visibility) {
        titleVisible = visibility;
        return this;
    }

    public CpaAnswerErrorTipsDialog addConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (titleVisible == View.VISIBLE) {
            builder.setTitle("答案错误").setMessage("您提交的答案不正确，请检查后重新提交");
        } else {
            builder.setMessage("很遗憾，任务验证未通过，本次任务已结束");
        }
        builder.setPositiveButton("我知道了", (dialog, which) -> {
            if (confirmListener != null) confirmListener.onConfirm();
        }).show();
    }
}
