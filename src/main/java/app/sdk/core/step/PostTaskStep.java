package app.sdk.core.step;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskStep;

/** Second of the pair run before a list or tips load: the device is online. */
public class PostTaskStep extends TaskStep<Boolean, Boolean> {

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean validate(Boolean value) {
        return super.validate(value) && value != null && value;
    }
}
