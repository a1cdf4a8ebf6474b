package app.cpa.task.floating.steps;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.NetVerifyUtils;
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData;
import com.yj.zbsdk.floating.AsoStepID;

import app.cpa.task.floating.FloatingTaskStep;
import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.task.url.ApiUrls;
import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;

/**
 * Last step of the floating guide: asks the gateway whether the user's task is still running
 * (step_status "2"). If so the guide ends (the listeners hear the last action end); otherwise the
 * task has expired (PUSH_COMPLETE_FAILURE).
 */
public class CompleteStep extends FloatingTaskStep {
    private volatile Boolean running;

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        CpaTaskDetailsData details = details(controller);
        status(controller, AsoStepID.START_PUSH_COMPLETE, false);
        running = null;
        AppLog.request(ApiUrls.getCpaUserTaskInfoUrl() + details.id)
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(ResponseData<String, String> response) {
                        running = NetVerifyUtils.isSuccess(response)
                                && "2".equals(NetVerifyUtils.getDataString(response.getBody(), "step_status"));
                    }

                    @Override
                    public void onEnd() {
                        if (running == null) running = false;
                    }
                });
        while (running == null) {
            if (!pause(200)) return false;
        }
        if (!running) {
            status(controller, AsoStepID.PUSH_COMPLETE_FAILURE, false);
            return false;
        }
        status(controller, AsoStepID.PUSH_COMPLETE_SUCCESS, true);
        finish(controller);
        return true;
    }
}
