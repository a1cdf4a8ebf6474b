package app.task.action;

import android.os.Bundle;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.module.cpa.CPA_TaskDetailsActivity;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

public class CpaTaskDetailsAction extends TaskStep<Boolean, Boolean> {
    private String taskId;
    private int source;

    public CpaTaskDetailsAction(String id, int source) {
        this.taskId = id;
        this.source = source;
    }

    private boolean openCpaTaskDetails(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", this.taskId);
        bundle.putSerializable("source", this.source);
        ActivityStackManager.startActivity(CPA_TaskDetailsActivity.class, bundle);
        return true;
    }

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        return openCpaTaskDetails();
    }
}
