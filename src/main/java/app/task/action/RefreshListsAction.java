package app.task.action;

import com.yj.zbsdk.core.utils.EventBus;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

public class RefreshListsAction extends TaskStep<String, String> {

    @Override
    public String execute(String pre, String old, TaskController controller, ActionCallback<String, String> callback) {
        EventBus.get().post("ASO_LIST_REFRESH_KEY", "");
        EventBus.get().post("CPA_LIST_REFRESH_KEY", "");
        return null;
    }
}
