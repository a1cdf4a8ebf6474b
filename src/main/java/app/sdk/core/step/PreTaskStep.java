package app.sdk.core.step;

import com.yj.zbsdk.core.manager.ConfigManager;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

/** First of the pair run before a list or tips load: the host has given the SDK a user token. */
public class PreTaskStep extends TaskStep<Boolean, Boolean> {

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        String token = ConfigManager.getInstance().getToken();
        return token != null && !token.isEmpty();
    }

    @Override
    public boolean validate(Boolean value) {
        return super.validate(value) && value != null && value;
    }
}
