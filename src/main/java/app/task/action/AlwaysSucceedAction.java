package app.task.action;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

public class AlwaysSucceedAction extends TaskStep<Boolean, Boolean> {
    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        return succeed();
    }

    private boolean succeed(){
        return true;
    }
}
