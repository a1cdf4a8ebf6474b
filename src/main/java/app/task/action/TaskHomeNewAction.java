package app.task.action;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.module.TaskHomeNewActivity;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

public class TaskHomeNewAction extends TaskStep<Boolean, Boolean> {

    private boolean openTaskHomeNew(){
        ActivityStackManager.startActivity(TaskHomeNewActivity.class);
        return true;
    }

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        return openTaskHomeNew();
    }
}
