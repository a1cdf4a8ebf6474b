package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

/**
 * Tells the state of a task after a step (e.g. "提交成功" with the review deadline); the text may
 * carry simple HTML (a coloured time). The dismiss listener hears every way the dialog closes.
 */
public class TaskStateDialog {
    private final Context context;
    private String title = "";
    private String desc = "";
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    private TaskStateDialog(Context context) {
        this.context = context;
    }

    public static TaskStateDialog builder(Context context) {
        return new TaskStateDialog(context);
    }

    public TaskStateDialog addTitle(String title) {
        this.title = title;
        return this;
    }

    public TaskStateDialog addDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public TaskStateDialog addDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(desc.replace("\n", "<br>")))
                .setPositiveButton("我知道了", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
        dialog.show();
    }
}
