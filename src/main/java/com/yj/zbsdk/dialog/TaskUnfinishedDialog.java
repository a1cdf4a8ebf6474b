package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shown when the user applies for a task while another one is still running: go on with the new
 * task (work) or go back to the running one (continue).
 */
public class TaskUnfinishedDialog {
    private final Context context;
    private Runnable work;
    private ContinueListener continueListener;

    public interface WorkListener {
        void onWork();
    }

    public interface WorkCListener {
        void onWorkC();
    }

    public interface ContinueListener {
        void onContinue();
    }

    public TaskUnfinishedDialog(Context context) {
        this.context = context;
    }

    public TaskUnfinishedDialog addWorkCListener(WorkListener listener) {
        work = listener == null ? null : listener::onWork;
        return this;
    }

    public TaskUnfinishedDialog addWorkCListener(WorkCListener listener) {
        work = listener == null ? null : listener::onWorkC;
        return this;
    }

    public TaskUnfinishedDialog addContinueListener(ContinueListener listener) {
        continueListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("您还有一个任务正在进行中，确定要报名新任务吗？")
                .setNegativeButton("继续任务", (dialog, which) -> {
                    if (continueListener != null) continueListener.onContinue();
                })
                .setPositiveButton("报名新任务", (dialog, which) -> {
                    if (work != null) work.run();
                })
                .show();
    }
}
