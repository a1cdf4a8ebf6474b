package app.task.action;

import android.os.Bundle;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.module.zb.ZB_TaskDetailsActivity;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

public class ZbTaskDetailsAction extends TaskStep<Boolean, Boolean> {
    private String taskId;
    private int source;

    public ZbTaskDetailsAction(String id, int source) {
        this.taskId = id;
        this.source = source;
    }

    private boolean openZbTaskDetails(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", this.taskId);
        bundle.putSerializable("source", this.source);
        ActivityStackManager.startActivity(ZB_TaskDetailsActivity.class, bundle);
        return true;
    }

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        return openZbTaskDetails();
    }
}
