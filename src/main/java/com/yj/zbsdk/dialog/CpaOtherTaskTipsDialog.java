package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.task.url.core.image.loader.ImageLoader;

/**
 * Tells the user another try-play task (shown by its icon) is still running, and offers to go on
 * with that one.
 */
public class CpaOtherTaskTipsDialog {
    private final Context context;
    private String icon;
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public CpaOtherTaskTipsDialog(Context context) {
        this.context = context;
    }

    public CpaOtherTaskTipsDialog setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public CpaOtherTaskTipsDialog addConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        LinearLayout box = new LinearLayout(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, 0);
        ImageView iconView = new ImageView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        box.addView(iconView, new LinearLayout.LayoutParams(size, size));
        if (icon != null && !icon.isEmpty()) ImageLoader.getInstance().load(icon, iconView);
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("您还有一个试玩任务正在进行中，请先完成该任务")
                .setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("继续任务", (dialog, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .show();
    }
}
