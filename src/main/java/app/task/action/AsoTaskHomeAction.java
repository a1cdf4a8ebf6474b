package app.task.action;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.module.aso.ASO_TaskHomeActivity;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

public class AsoTaskHomeAction extends TaskStep<Boolean, Boolean> {

    private boolean openAsoTaskHome(){
        ActivityStackManager.startActivity(ASO_TaskHomeActivity.class, null);
        return true;
    }

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        return openAsoTaskHome();
    }
}
