package app.task.action;

import app.task.url.ApiUrls;
import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.ActionListener;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;
import app.task.sdk.core.log.AppLog;

import com.yj.zbsdk.utils.TaskStepUtils;

public class AsoBoostReleaseAction extends TaskStep<String, String> {

    @Override
    public void prepare(final TaskController controller, final String oldValue, final String preValue, ActionListener listener) {
        super.prepare(controller, oldValue, preValue, listener);

        AppLog.log((Object) ApiUrls.getAsoBoostUrl());
    }

    @Override
    public String execute(String preValue, final String oldValue, TaskController controller, ActionCallback<String, String> callback) {
        TaskStepUtils.release(preValue);
        return preValue;
    }
}
