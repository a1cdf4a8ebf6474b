/*
 * Runs the on-screen side of a CPA task. attach stores the host activity and task details, fills
 * the step-message table, builds a TaskController from TaskRegistry with five steps and a
 * listener, then binds the layout views and creates two floating windows. The listener's callbacks
 * switch on the action type or AsoStepID to drive the progress box, apply button, floating windows
 * and dialogs. Those callbacks read view fields that only bindViews assigns, and attach runs
 * bindViews after the flow is built. Whether the task has ended is stored in SPUtils under a key
 * suffixed with the task id: restartTask clears it and reschedules, and resetState tears
 * everything down.
 */
package app.cpa.task.floating;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yj.zbsdk.R;
import com.yj.zbsdk.core.base.BaseActivity;
import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.manager.ThreadManager;
import com.yj.zbsdk.core.task.StepStatus;
import com.yj.zbsdk.core.utils.AppInfoUtils;
import com.yj.zbsdk.core.utils.AppUtils;
import com.yj.zbsdk.core.utils.DeviceUtils;
import com.yj.zbsdk.core.utils.sp.SPUtils;
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView;
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData;
import com.yj.zbsdk.dialog.CpaInstallTipsDialog;
import com.yj.zbsdk.dialog.CpaTimeEnoughTipsDialog;
import com.yj.zbsdk.dialog.NoticeDialog;
import com.yj.zbsdk.floating.AsoStepID;
import com.yj.zbsdk.floating.action.AsoActionStep;
import com.yj.zbsdk.module.cpa.CPA_TaskDetailsActivity;
import com.yj.zbsdk.view.CustomProgressBar;

import app.cpa.task.flow.ActionListener;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskListener;
import app.cpa.task.flow.TaskRegistry;
import app.cpa.task.floating.steps.CaptureStep;
import app.cpa.task.floating.steps.CompleteStep;
import app.cpa.task.floating.steps.TargetAppStep;

public class CpaFloatingPresenter {

    /**
     * Host screen, used for view lookup and dialogs and finished by several callbacks; resetState
     * sets it to null.
     */
    private Activity activity;
    private CpaTaskDetailsData taskDetails;
    /**
     * Boxed flag that starts false and is set true only in onFinish once every action has run;
     * getFinished exposes it.
     */
    private Boolean finished = false;
    private LinearLayout applyButton;
    private RoundedImageView appIconView;
    private FrameLayout downloadProgressBox;
    public View topView;
    public View bottomView;

    private TaskController taskFlow;
    private FloatingWindow topWindow;
    private SecondaryFloatingWindow bottomWindow;
    private TextView downProgressText;
    private CustomProgressBar progressBar;
    /**
     * Seconds still left to play, taken from the latest RUN_APP progress callback and shown in the
     * time-enough dialog.
     */
    private int playTimeSeconds = 0;
    private TextView normalTipsText;
    private TextView detailText;
    /**
     * Maps AsoStepID values to display text. Entries holding "%s" are format templates, and empty
     * strings mark steps that have no text.
     */
    private SparseArray<String> stepMessages = new SparseArray<>();

    /**
     * Holds the taskAction value passed to the most recent onStart callback.
     */
    private int remainingSeconds;

    public int pendingStep = 0;

    /**
     * Needs taskDetails to be set, because three entries format app_package_name into their text;
     * attach assigns it before calling this. Calling it again only overwrites the same keys.
     */
    private void loadStepMessages() {
        stepMessages.put(AsoStepID.ERROR, "");
        stepMessages.put(AsoStepID.REQUEST_USAGE, "正在申请应用查看使用情况权限");
        stepMessages.put(AsoStepID.REQUEST_USAGE_SUCCESS, "申请应用查看使用情况权限成功");
        stepMessages.put(AsoStepID.REQUEST_FLOATING, "正在申请悬浮窗权限");
        stepMessages.put(AsoStepID.REQUEST_FLOATING_SUCCESS, "申请悬浮窗权限成功");
        stepMessages.put(AsoStepID.REQUEST_EXTERNAL_STORAGE, "正在申请读写外存储权限");
        stepMessages.put(AsoStepID.REQUEST_EXTERNAL_STORAGE_SUCCESS, "申请读写外存储权限成功");
        stepMessages.put(AsoStepID.APPLY_TASK, "任务申请中......");
        stepMessages.put(AsoStepID.APPLY_TASK_SUCCESS, "申请任务成功");
        stepMessages.put(AsoStepID.PUSH_TASK_STATE_FAILURE, "");
        stepMessages.put(AsoStepID.CHECK_TARGET_APP_RUNNING_CONDITION, String.format("正在检查%s的运行状况", taskDetails.app_package_name));
        stepMessages.put(AsoStepID.TARGET_APP_IS_RUNNING, String.format("%s已经打开", taskDetails.app_package_name));
        stepMessages.put(AsoStepID.START_PUSH_APP_RUNNING_STEP, "");
        stepMessages.put(AsoStepID.PUSH_APP_RUNNING_STEP_SUCCESS, "");
        stepMessages.put(AsoStepID.COUNT_APP_RUNNING_TIME, "%s");
        stepMessages.put(AsoStepID.APP_RUNNING_COMPLETE, "运行任务已完成");
        stepMessages.put(AsoStepID.CHECK_APP_STORE_INSTALL_CONDITION, "正在检查应用商城是否安装");
        stepMessages.put(AsoStepID.DOWNLOAD_APP_STORE, "开始下载应用商城");
        stepMessages.put(AsoStepID.DOWNLOAD_APP_STORE_SUCCESS, "应用商城下载成功");
        stepMessages.put(AsoStepID.START_INSTALL_APP_STORE, "正在安装应用商城");
        stepMessages.put(AsoStepID.INSTALL_APP_STORE_SUCCESS, "已经安装应用商城");
        stepMessages.put(AsoStepID.CHECK_APP_STORE_RUNNING_CONDITION, "正在检查应用商城的运行状况");
        stepMessages.put(AsoStepID.LAUNCH_APP_STORE, "正在打开应用商城");
        stepMessages.put(AsoStepID.APP_STORE_RUNNING, "已经进入应用商城");
        stepMessages.put(AsoStepID.START_PUSH_APP_STORE_RUNNING, "");
        stepMessages.put(AsoStepID.PUSH_APP_STORE_RUNNING_SUCCESS, "");
        stepMessages.put(AsoStepID.CHECK_TARGET_APP_INSTALL_CONDITION, "");
        stepMessages.put(AsoStepID.TARGET_APP_INSTALLED, String.format("%s已安装成功", taskDetails.app_package_name));
        stepMessages.put(AsoStepID.START_PUSH_TARGET_APP_DOWNLOAD_STEP, "");
        stepMessages.put(AsoStepID.PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS, "");
        stepMessages.put(AsoStepID.START_PUSH_TARGET_APP_INSTALLED, "");
        stepMessages.put(AsoStepID.PUSH_TARGET_APP_INSTALLED_SUCCESS, "");
        stepMessages.put(AsoStepID.UNINSTALL_TARGET_APP, "正在卸载已经存在的任务软件");
        stepMessages.put(AsoStepID.UNINSTALL_TARGET_APP_SUCCESS, "卸载完成, 点击继续");
        stepMessages.put(AsoStepID.ENABLE_UPLOAD_CAPTURE, "正在准备截图上传");
        stepMessages.put(AsoStepID.DISABLE_UPLOAD_CAPTURE, "截图数量不足");
        stepMessages.put(AsoStepID.COMPRESS_CAPTURE, "");
        stepMessages.put(AsoStepID.COMPRESS_CAPTURE_SUCCESS, "");
        stepMessages.put(AsoStepID.COMPRESS_CAPTURE_FAILURE, "截图压缩失败，请检查图片");
        stepMessages.put(AsoStepID.START_PUSH_CAPTURE_STEP, "");
        stepMessages.put(AsoStepID.PUSH_CAPTURE_STEP_SUCCESS, "");
        stepMessages.put(AsoStepID.PUSH_CAPTURE_STEP_FAILURE, "");
        stepMessages.put(AsoStepID.UPLOAD_CAPTURE_SUCCESS, "%s");
        stepMessages.put(AsoStepID.UPLOAD_CAPTURE_FAILURE, "%s");
        stepMessages.put(AsoStepID.START_PUSH_COMPLETE, "");
        stepMessages.put(AsoStepID.PUSH_COMPLETE_SUCCESS, "");
        stepMessages.put(AsoStepID.PUSH_COMPLETE_FAILURE, "更新任务状态失败,任务停止");
        stepMessages.put(AsoStepID.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE, "");
    }


    /**
     * Shows the tip with the host app name in red, then switches the screen to its submit state
     * and stores the task-end flag. If any call in the try block throws, control falls through to
     * the plain path below, which repeats the UI changes and shows an uncoloured toast.
     */
    private void showReturnToAppTip() {
        try {
            String text = "请返回" + AppInfoUtils.getAppName() + "应用";
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The span begins after the three-character prefix, so for an app name of length 4 it
            // covers indices 3 to 7, exactly the name. A null name makes length() throw, which
            // sends control to the fallback.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E4301E")), 3, AppInfoUtils.getAppName().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Toast.makeText(ActivityStackManager.getApplication(), builder, Toast.LENGTH_SHORT).show();
            downloadProgressBox.setVisibility(View.GONE);
            normalTipsText.setText("立即提交");
            applyButton.setVisibility(View.VISIBLE);
            //当前任务结束
            SPUtils.getInstance().put("cpa_key_task_is_end" + taskDetails.id, true);
            return;
        } catch (Exception e) {
        }
        downloadProgressBox.setVisibility(View.GONE);
        normalTipsText.setText("立即提交");
        applyButton.setVisibility(View.VISIBLE);
        SPUtils.getInstance().put("cpa_key_task_is_end" + taskDetails.id, true);
        Toast.makeText(ActivityStackManager.getApplication(), "请返回应用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both the cancel and the confirm path finish the host activity, so the user cannot stay on an
     * expired task.
     */
    private void showExpiredDialog() {
        NoticeDialog.builder(activity).addDesc("任务已失效，请重新申请任务").addCancelListener(new NoticeDialog.CancelListener() {
            @Override
            public void onCancel() {
                activity.finish();
            }
        }).addConfirmListener("知道了", () -> {
            activity.finish();
        }).show();
    }

    /**
     * Dismisses each window and sets it to null; the null checks make repeated calls harmless.
     */
    public void releaseWindows() {
        if (topWindow != null) {
            topWindow.dismiss();
            topWindow = null;
        }
        if (bottomWindow != null) {
            bottomWindow.dismiss();
            bottomWindow = null;
        }
    }

    public Boolean getFinished() {
        return finished;
    }

    /**
     * Defaults to false when the task id has no stored flag.
     */
    public boolean isTaskEnded() {
        return SPUtils.getInstance().get("cpa_key_task_is_end" + taskDetails.id, false);
    }

    /**
     * This key is global, not per task, so clearing it affects whatever reads it for any task.
     */
    public void clearInstallFlag() {
        SPUtils.getInstance().put("cap_key_is_install", false);
    }

    public void clearTaskEnded() {
        SPUtils.getInstance().put("cpa_key_task_is_end" + taskDetails.id, false);
    }

    /**
     * Does nothing until startTaskFlow has built a flow. Both stored flags are cleared before
     * schedule, so the new run starts with them reset.
     */
    public void restartTask() {
        if (taskFlow == null) return;
        clearTaskEnded();
        clearInstallFlag();
        taskFlow.schedule();
    }

    /**
     * Releases the view and activity references and dismisses the windows. If a flow exists, it
     * also removes the flow from TaskRegistry by name, completes it when it is not enabled, and
     * clears its stored state.
     */
    public void resetState() {
        activity = null;
        finished = false;
        applyButton = null;
        appIconView = null;
        downloadProgressBox = null;
        topView = null;
        bottomView = null;
        if (topWindow != null) {
            topWindow.dismiss();
            topWindow = null;
        }
        if (bottomWindow != null) {
            bottomWindow.dismiss();
            bottomWindow = null;
        }
        // taskFlow stays null when attach received null details, so the registry cleanup is
        // skipped in that case.
        if (taskFlow == null) return;
        TaskRegistry.remove(taskFlow.getTaskName());
        if (!taskFlow.isEnabled())
            taskFlow.completeTask();
        taskFlow.clearStorage();
    }

    /**
     * Order matters here: taskDetails must be set before loadStepMessages and startTaskFlow read
     * it, and bindViews runs last.
     */
    public void attach(Activity activity, CpaTaskDetailsData taskDetails) {
        this.activity = activity;
        this.taskDetails = taskDetails;
        loadStepMessages();
        finished = false;
        startTaskFlow();
        bindViews(activity, taskDetails);
    }

    private void bindViews(Activity activity, CpaTaskDetailsData taskDetails) {
        this.applyButton = activity.findViewById(R.id.btnApply);
        this.normalTipsText = activity.findViewById(R.id.tvNormalTips);
        this.downloadProgressBox = activity.findViewById(R.id.boxDownProgress);
        this.downProgressText = activity.findViewById(R.id.tvDownProgress);
        this.progressBar = activity.findViewById(R.id.progress);
        // Both windows sit at the left edge, at 3/11 and 4/11 of the screen height. On a 2200 px
        // screen that puts them at y=600 and y=800, so the bottom window sits just below the top
        // one.
        topWindow = FloatingWindow.create(0, DeviceUtils.getScreenHeight() * 3 / 11, Gravity.LEFT | Gravity.TOP);
        bottomWindow = SecondaryFloatingWindow.create(
                0,  DeviceUtils.getScreenHeight() * 4 / 11, Gravity.LEFT | Gravity.TOP);
        topView = LayoutInflater.from(activity).inflate(R.layout.zb_aso_layout_flaoting_window1, null, false);
        // The cast requires the host to be a BaseActivity; any other Activity throws
        // ClassCastException here.
        topWindow.attach((BaseActivity) activity, topView);
        RoundedImageView roundedImageView = topView.findViewById(R.id.app_icon);
        // Keeps the layout's default image when no icon bitmap is available.
        if(AppInfoUtils.getAppIconBitmap() != null){
            roundedImageView.setImageBitmap(AppInfoUtils.getAppIconBitmap());
        }
        // Tapping the top window reopens the task details screen with this task id and source 0,
        // finishes the current screen and removes both floating windows.
        topView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", taskDetails.id);
                bundle.putSerializable("source", 0);
                ActivityStackManager.startActivity(CPA_TaskDetailsActivity.class, bundle);
                activity.finish();
                releaseWindows();
            }
        });

        bottomView = LayoutInflater.from(activity).inflate(R.layout.zb_aso_layout_flaoting_window2, null, false);
        bottomWindow.attach((BaseActivity) activity, bottomView);
        detailText = bottomView.findViewById(R.id.tv_detail);
        appIconView = bottomView.findViewById(R.id.iv_app_icon);
    }

    /**
     * Returns without creating a flow when no details are set. Steps are registered in a fixed
     * order (permissions, app store, target app, capture, complete), followed by the version check
     * and the listener.
     */
    private void startTaskFlow() {
        if (taskDetails == null) return;
        CpaTaskDetailsData details = taskDetails;
        taskFlow = TaskRegistry.createConst(details.id, details)
                .setStep(new PermissionStep())
                .setStep(new AppStoreStep())
                .setStep(new TargetAppStep())
                .setStep(new CaptureStep())
                .setStep(new CompleteStep())
                .checkVersion()
                .addListener(new TaskListener() {
                    @Override
                    public void onProgressStart(TaskController controller, ActionListener action, int taskAction, int maxAction, float status, float max, boolean auto) {
                        super.onProgressStart(controller, action, taskAction, maxAction, status, max, auto);

                        // Store-check progress shows the bar and hides the apply button. The box
                        // stays disabled until onStatusEnd enables it again. Once status truncates
                        // to 100, the bar is hidden and the label changes.
                        if (taskAction == AsoActionStep.STORE_CHECK.step) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress((int) status);
                            downloadProgressBox.setVisibility(View.VISIBLE);
                            applyButton.setVisibility(View.GONE);
                            downloadProgressBox.setEnabled(false);
                            if ((int) status == 100) {
                                progressBar.setVisibility(View.GONE);
                                downProgressText.setText("继续任务");
                            }
                        } else if (taskAction == AsoActionStep.RUN_APP.step) {
                            // The remaining time is max minus status. With max 60 and status 45,
                            // the label reads 15s and playTimeSeconds becomes 15.
                            detailText.setText("继续试玩" + (int) (max - status) + "s");
                            appIconView.setVisibility(View.GONE);
                            downloadProgressBox.setVisibility(View.VISIBLE);
                            applyButton.setVisibility(View.GONE);
                            bottomWindow.show();
                            downProgressText.setText(String.format("继续试玩(已试玩%s秒,剩余%s秒)", (int) status, (int) (max - status)));
                            playTimeSeconds = (int) (max - status);
                        }
                    }

                    @Override
                    public void onStatusChange(TaskController controller, ActionListener action, StepStatus stepStatus, int taskActionCount, int maxActionCount, boolean auto) {
                        // Only the install-start update is posted to the UI thread. The permission
                        // branches go through showConfirmDialog, which posts its own dialog.
                        if (stepStatus.getId() == AsoStepID.START_INSTALL_APP_STORE) {
                            ThreadManager.getPool(this).runOnUiThread(() -> {
                                downProgressText.setText("继续任务");
                            });
                        } else if (stepStatus.getId() == AsoStepID.REQUEST_USAGE) {
                            showConfirmDialog(controller, "您的手机没有开启使用情况访问权限\n" + "请开启后再试", "现在去开启");
                        } else if (stepStatus.getId() == AsoStepID.REQUEST_FLOATING) {
                            showConfirmDialog(controller, "您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~", "现在去开启");
                        } else if (stepStatus.getId() == AsoStepID.PUSH_TASK_STATE_FAILURE ||
                                stepStatus.getId() == AsoStepID.PUSH_CAPTURE_STEP_FAILURE ||
                                stepStatus.getId() == AsoStepID.PUSH_COMPLETE_FAILURE) {
                            // Any of the three push failures ends the screen through the expiry
                            // dialog.
                            showExpiredDialog();
                        } else if (stepStatus.getId() == AsoStepID.DISABLE_UPLOAD_CAPTURE) {
                            // Too few captures makes the controller complete the task directly.
                            controller.completeTask();
                        }
                    }

                    @Override
                    public void onStart(TaskController controller, ActionListener action, int taskAction, int maxAction, boolean auto, boolean reason) {
                        super.onStart(controller, action, taskAction, maxAction, auto, reason);
                        remainingSeconds = taskAction;
                    }

                    @Override
                    public void onPause(TaskController controller, ActionListener action, int taskAction, int maxAction, boolean auto) {
                        // Both windows are hidden while the task is paused; the other callbacks
                        // show them again.
                        topWindow.hide();
                        bottomWindow.hide();
                    }

                    @Override
                    public void onStatusEnd(TaskController controller,
                                  ActionListener action,
                                  StepStatus step, int taskAction, int maxAction,
                                  boolean auto) {
                        // An ERROR status is checked first, so an error on any step only hides the
                        // bottom window and skips the step-specific branches.
                        if (step.getStatus() == StepStatus.Status.ERROR) {
                            bottomWindow.hide();
                        } else if (step.getId() == AsoStepID.INSTALL_APP_STORE_SUCCESS) {
                            progressBar.setVisibility(View.GONE);
                            downProgressText.setText("打开试玩" + taskDetails.task_info.play_time + "s");
                        } else if (step.getId() == AsoStepID.DOWNLOAD_APP_STORE) {
                            CpaInstallTipsDialog.builder(activity).show();
                        } else if (step.getId() == AsoStepID.TARGET_APP_INSTALLED) {
                            Log.e("XXXXXXXXX", "install complete");
                            // show is called twice in this branch, once before and once after the
                            // text update.
                            bottomWindow.show();
                            detailText.setText("打开试玩" + taskDetails.task_info.play_time + "s");
                            appIconView.setVisibility(View.GONE);
                            bottomWindow.show();
                        } else if (step.getId() == AsoStepID.COUNT_APP_RUNNING_TIME) {
                            // The bottom window stays visible only while the target package is
                            // reported as the top app, so it follows the user switching away and
                            // back.
                            if (AppUtils.isTop(taskDetails.app_package_name)) {
                                bottomWindow.show();
                            } else {
                                bottomWindow.hide();
                            }
                        } else if (step.getId() == AsoStepID.COUNT_APP_RUNNING_TIME1) {
                            bottomWindow.hide();
                            CpaTimeEnoughTipsDialog.builder(activity).addTime(String.valueOf(playTimeSeconds))
                                    .addConfirmListener(new CpaTimeEnoughTipsDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            //重新开始任务
                                            restartTask();
                                        }
                                    }).show();
                        }
                        // Runs for every status end, including errors, and re-enables the progress
                        // box that store-check progress disabled.
                        downloadProgressBox.setEnabled(true);
                    }

                    @Override
                    public void onFinish(TaskController controller, ActionListener action, int taskActionCount, int maxActionCount, boolean auto, boolean successful) {
                        // The submit state is entered only when the action count reaches the
                        // maximum; the successful argument is not consulted.
                        if (taskActionCount == maxActionCount) {
                            //完成
                            detailText.setText("返回提交");
                            finished = true;
                            topWindow.show();
                            bottomWindow.hide();
                            showReturnToAppTip();
                        }
                    }
                });
    }

    // Suspends the task and asks the user to grant a missing permission.
    private void showConfirmDialog(TaskController controller, String msg, String title) {
        // The controller is suspended before the dialog is posted. Confirming calls cancel, and
        // dismissing runs an empty listener, which leaves the controller suspended.
        controller.suspend();
        ThreadManager.getPool(this).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.builder(activity).addTitle("温馨提示")
                        .addDesc(msg)
                        .addConfirmListener(title, new NoticeDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                controller.cancel();
                            }
                        })
                        .addCancelListener(new NoticeDialog.CancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Stores -1 as the install time for the given package, using a key per package name.
     */
    public void resetInstallTime(String packageName) {
        SPUtils.getInstance().put("cpa_install_time_" + packageName, -1L);
    }
}
