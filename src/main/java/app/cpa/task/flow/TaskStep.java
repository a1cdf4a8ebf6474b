/*
 * Base class for one pipeline step, typed from an input Start to an output End. Only execute is
 * abstract; the other hooks default to no-ops or to returning null. The state field is the run
 * state shared with the controller, and isPending (running and not cancelled) is the default
 * result of validate. Two helpers block the calling thread while the state is paused, polling
 * every 200 ms.
 */
package app.cpa.task.flow;

import android.content.Context;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.manager.ThreadManager;
import com.yj.zbsdk.core.persist.FastSharedPreferences;
import com.yj.zbsdk.core.task.StepStatus;
import com.yj.zbsdk.core.utils.AppUtils;

import org.json.JSONException;

public abstract class TaskStep<Start, End> {

    public int priority;
    public ActionListener state;
    public TaskController owner;
    public boolean active;
    public boolean enabled = true;
    /**
     * Used as the priority reported by TaskListener.getPriority.
     */
    public int index = 0;

    public abstract End execute(Start value, End action, TaskController callback, ActionCallback<Start, End> value2) throws JSONException;

    public End preRun(Start value, End action, TaskController callback, ActionCallback<Start, End> value2) {
        return null;
    }

    public String getName() {
        return null;
    }

    public void onProgress(TaskController value, Start value1, End status, ActionListener value2, float value3, float value4) {
    }

    public void onSuccess(TaskController value, Start value1, End status, ActionListener value2) {
    }

    public End start(TaskController value, Start value2) {
        return null;
    }

    public void onEnd(TaskController value, Start value1, End status, ActionListener value2) {
    }

    public void onStop(TaskController c, Start s, End status, ActionListener state) {
    }

    /**
     * Destroys the pool that ThreadManager holds for this step, only when hasPool reports one.
     */
    public void releasePool(TaskController c) {
        if (ThreadManager.hasPool(this)) {
            ThreadManager.getPool(this).destroy();
        }
    }

    public void onStatus(TaskController owner, Start value, End status, ActionListener state, StepStatus value3) {
    }
    public void prepare(TaskController value, Start value1, End status, ActionListener value2) {
    }
    public boolean isValidInput(Start c, End s) {
        return c != null && s != null;
    }
    public boolean validate(End value) {
        return isPending();
    }

    public void onFailure(TaskController c, Start s, End status, ActionListener state) {
    }

    public void onReset(){};

    // Prefers the HeyTap market package when it is installed in place of the OPPO one.
    public String resolvePackage(String pkg) {
        if ("com.oppo.market".equals(pkg)) {
            boolean oppo = AppUtils.hasAppInstalled("com.oppo.market");
            boolean heytap = AppUtils.hasAppInstalled("com.heytap.market");
            if (oppo) pkg = "com.oppo.market";
            if (heytap) pkg = "com.heytap.market";

        }
        return pkg;
    }

    public final ActionListener getState() {
        return state;
    }
    public final int getPriority() {
        return priority;
    }
    public final int getIndex() {
        return index;
    }
    /**
     * Needs owner to be set, or this call fails with a NullPointerException.
     */
    public final FastSharedPreferences getTaskPrefs(){
        return owner.getTaskPrefs();
    }
    public final FastSharedPreferences getPrefs(){
        return owner.getPrefs();
    }

    public void onStateChanged(TaskController c, Start s, End status, boolean step) {
    }

    public final Context getContext(){
        return ActivityStackManager.getApplicationContext();
    }

    public final boolean isPending() {
        return state.isRunning() && !state.isCancelled();
    }
    public final boolean isEnabled(){
        return enabled;
    }
    public final boolean isActive(){
        return active;
    }

    /**
     * If the state is not paused, this returns isPending at once. Otherwise it fires onPause and
     * waits in 200 ms timed steps, so state changes are seen without a notify. The wait ends when
     * the pause lifts or the step stops being pending. onResume fires only if the step is still
     * pending, and an interrupt is printed without ending the wait.
     */
    public final boolean pauseUntilReady(ActionCallback<Start, End> value, TaskController c, Start value3, End s) {
        if (!state.isPaused()) {
            return isPending();
        }
        value.onPause(c, value3, s, getState(), active);
        while (state.isPaused() && isPending()) {
            synchronized (this) {
                try {
                    this.wait(200L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (isPending()) {
            value.onResume(c, value3, s, getState(), active);
        }
        return isPending();
    }
    /**
     * Unlike pauseUntilReady, this loop ends only when the pause lifts or the state is cancelled.
     * If the state stops running without being cancelled, this method keeps waiting. It returns
     * whether the state is not cancelled.
     */
    public final boolean waitWhilePaused(ActionCallback<Start, End> c, TaskController s, Start value, End value3) {
        if (!state.isPaused()) {
            return isPending();
        }
        c.onPause(s, value, value3, getState(), active);
        while (state.isPaused() && !state.isCancelled()) {
            synchronized (this) {
                try {
                    this.wait(200L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (!state.isCancelled()) {
            c.onResume(s, value, value3, getState(), active);
        }
        return !state.isCancelled();
    }
}
