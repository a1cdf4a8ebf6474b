/*
 * Base listener whose callbacks all do nothing; subclasses override only the events they care
 * about. TaskController.setStep sets the step field on the controller's dispatcher and on each
 * non-null registered listener. The final getters read that step, falling back to priority 0 and
 * enabled when no step is set.
 */
package app.cpa.task.flow;

import com.yj.zbsdk.core.task.StepStatus;

public class TaskListener {
    /**
     * Assigned by TaskController.setStep; may be null until then.
     */
    public TaskStep<?, ?> step;

    public void onStart(TaskController state, ActionListener listener, int step, int skip, boolean retry, boolean reason) {}

    public void onSuccess(TaskController state, ActionListener listener, int step, int skip, boolean retry) {}

    public void onError(TaskController state, ActionListener listener, int step, int skip, boolean retry) {}

    public void onStop(TaskController state, ActionListener listener, int step, int skip, boolean retry) {}

    public void onComplete(TaskController state, ActionListener listener, int step, int skip, boolean retry) {}

    /**
     * The controller's dispatcher forwards ten callbacks but does not forward this one, onSkip,
     * onPause or onResume, so those reach only listeners that are called directly.
     */
    public void onRetry(TaskController state, ActionListener listener, int step, int skip, boolean retry) {}

    public void onFinish(TaskController state, ActionListener listener, int step, int skip, boolean retry, boolean reason) {}

    public void onProgressStart(TaskController state, ActionListener listener, int step, int skip, float reason, float pos, boolean error) {}

    public void onProgressEnd(TaskController state, ActionListener listener, int step, int skip, float reason, float pos, boolean error) {}
    public void onStatusChange(TaskController owner, ActionListener state, StepStatus status, int step, int skip, boolean retry) {}
    public void onStatusEnd(TaskController onStatusChange, ActionListener owner, StepStatus status, int state, int listener, boolean step) {}

    public void onSkip(TaskController state, ActionListener owner, int step, int listener, boolean retry) {}

    public void onPause(TaskController state, ActionListener owner, int step, int listener, boolean retry) {}

    public void onResume(TaskController state, ActionListener owner, int step, int listener, boolean retry) {}

    public final TaskStep<?, ?> getStep() {
        return step;
    }

    public final int getPriority() {
        // Uses the step's index, not its priority field.
        return (step == null) ? 0 : step.index;
    }

    public final boolean isStepEnabled() {
        return (step == null) || step.enabled;
    }
}
