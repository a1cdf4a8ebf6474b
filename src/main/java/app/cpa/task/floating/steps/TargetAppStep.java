package app.cpa.task.floating.steps;

import android.app.Activity;
import android.content.Intent;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.utils.AppUtils;
import com.yj.zbsdk.core.utils.sp.SPUtils;
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData;
import com.yj.zbsdk.floating.AsoStepID;
import com.yj.zbsdk.floating.action.AsoActionStep;

import app.cpa.task.floating.FloatingTaskStep;
import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;

/**
 * Third step of the floating guide: waits until the target app is installed (its install time is
 * kept under cpa_install_time_<task id>), opens it and counts the seconds it is on top until
 * play_time is reached (RUN_APP progress). The count is kept with the task, so a restart goes on
 * from there. Coming back to the host app before the time is up ends the step with
 * COUNT_APP_RUNNING_TIME1.
 */
public class TargetAppStep extends FloatingTaskStep {
    static final String PLAYED = "played_seconds";

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        CpaTaskDetailsData details = details(controller);
        String target = details.app_package_name;
        int playTime = details.task_info.play_time;

        status(controller, AsoStepID.CHECK_TARGET_APP_INSTALL_CONDITION, false);
        while (!AppUtils.hasAppInstalled(target)) {
            if (!holdWhilePaused(controller, callback, pre, old) || !pause(1000)) return false;
        }
        String installKey = "cpa_install_time_" + details.id;
        if (SPUtils.getInstance().get(installKey, -1L) <= 0) {
            SPUtils.getInstance().put(installKey, System.currentTimeMillis());
        }
        SPUtils.getInstance().put("cap_key_is_install", true);
        status(controller, AsoStepID.TARGET_APP_INSTALLED, true);

        status(controller, AsoStepID.CHECK_TARGET_APP_RUNNING_CONDITION, false);
        if (!AppUtils.isTop(target)) launch(target);
        while (!AppUtils.isTop(target)) {
            if (!holdWhilePaused(controller, callback, pre, old) || !pause(1000)) return false;
        }
        status(controller, AsoStepID.TARGET_APP_IS_RUNNING, true);

        String host = getContext().getPackageName();
        int played = getTaskPrefs().getInt(PLAYED, 0);
        while (played < playTime) {
            if (!holdWhilePaused(controller, callback, pre, old) || !pause(1000)) return false;
            if (AppUtils.isTop(target)) {
                played++;
                getTaskPrefs().edit().putInt(PLAYED, played).commit();
                progress(controller, AsoActionStep.RUN_APP.step, played, playTime);
            } else if (AppUtils.isTop(host)) {
                status(controller, AsoStepID.COUNT_APP_RUNNING_TIME1, true);
                return false;
            }
            status(controller, AsoStepID.COUNT_APP_RUNNING_TIME, true);
        }
        status(controller, AsoStepID.APP_RUNNING_COMPLETE, true);
        return true;
    }

    private void launch(String target) {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(target);
        if (intent == null) return;
        onMain(() -> {
            Activity top = ActivityStackManager.getTopActivity();
            if (top != null) {
                top.startActivity(intent);
            } else {
                getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
