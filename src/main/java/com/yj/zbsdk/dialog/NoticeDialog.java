package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain notice: title, text, a confirm button (its label may be given) and cancel, which the
 * cancel listener hears (the cancel button, back or a tap outside).
 */
public class NoticeDialog {
    private final Context context;
    private String title = "温馨提示";
    private String desc = "";
    private String confirmLabel = "确定";
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    public NoticeDialog(Context context) {
        this.context = context;
    }

    public static NoticeDialog builder(Context context) {
        return new NoticeDialog(context);
    }

    public NoticeDialog addTitle(String title) {
        this.title = title;
        return this;
    }

    public NoticeDialog addDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public NoticeDialog addConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public NoticeDialog addConfirmListener(String label, ConfirmListener listener) {
        confirmLabel = label;
        confirmListener = listener;
        return this;
    }

    public NoticeDialog addCancelListener(CancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(confirmLabel, (d, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .setNegativeButton("取消", (d, which) -> d.cancel())
                .create();
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) cancelListener.onCancel();
        });
        dialog.show();
    }
}
