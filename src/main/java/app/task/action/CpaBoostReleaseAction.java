package app.task.action;

import app.task.url.ApiUrls;
import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.ActionListener;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;
import app.task.sdk.core.log.AppLog;

import com.yj.zbsdk.utils.TaskStepUtils;

public class CpaBoostReleaseAction extends TaskStep<String, String> {

    @Override
    public void prepare(TaskController controller, String oldValue, String preValue, ActionListener listener) {
        super.prepare(controller, oldValue, preValue, listener);

        AppLog.log((Object) ApiUrls.getCpaBoostUrl());
    }

    @Override
    public String execute(String pre, String old, TaskController controller, ActionCallback<String, String> callback) {
        TaskStepUtils.release(pre);
        return pre;
    }
}
