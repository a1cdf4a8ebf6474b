package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Asks before an ASO task is submitted: the screenshots must show the app found by the keyword. */
public class AsoTaskTipsDialog {
    private final Context context;
    private SubmitListener submitListener;

    public interface SubmitListener {
        void onSubmit();
    }

    private AsoTaskTipsDialog(Context context) {
        this.context = context;
    }

    public static AsoTaskTipsDialog builder(Context context) {
        return new AsoTaskTipsDialog(context);
    }

    public AsoTaskTipsDialog addSumitCListener(SubmitListener listener) {
        submitListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("提交确认")
                .setMessage("请确认截图为按关键词搜索并下载的应用，截图不符将审核失败，确定提交吗？")
                .setNegativeButton("再检查一下", null)
                .setPositiveButton("确认提交", (dialog, which) -> {
                    if (submitListener != null) submitListener.onSubmit();
                })
                .show();
    }
}
