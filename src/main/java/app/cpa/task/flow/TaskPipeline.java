package app.cpa.task.flow;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one chain, run in order on the controllers' worker thread once the controller
 * starts. A step added with then() gets the previous step's result; one added with setStep() or
 * postStep() gets TRUE (the steps before it succeeded). The first step whose result does not
 * validate (or that throws) stops the chain; when every step succeeds the chain completes and the
 * ActionCallbacks hear onCompleted on the main thread.
 */
public class TaskPipeline<A, B, C> {

    private static final String TAG = "TaskPipeline";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskStep<B, C> head;
    public TaskController owner;
    public int priority;

    private final List<TaskStep> steps = new ArrayList<>();
    private final List<Boolean> chained = new ArrayList<>();
    private final List<Object> lastResults = new ArrayList<>();
    private final List<ActionCallback> callbacks = new ArrayList<>();
    private volatile boolean interrupted;
    private volatile boolean executing;
    private boolean enabled = true;

    public TaskPipeline(TaskStep<B, C> head) {
        this.head = head;
        add(head, true);
    }

    private synchronized void add(TaskStep step, boolean chain) {
        step.index = steps.size();
        steps.add(step);
        chained.add(chain);
        lastResults.add(null);
    }

    public <T> TaskPipeline<A, C, T> then(TaskStep<C, T> step) {
        return append(step, owner);
    }

    @SuppressWarnings("unchecked")
    public <T> TaskPipeline<A, C, T> append(TaskStep<C, T> step, TaskController owner) {
        step.owner = owner;
        step.state = owner == null ? null : owner.state;
        step.priority = priority;
        add(step, true);
        return (TaskPipeline<A, C, T>) this;
    }

    @SuppressWarnings("unchecked")
    public <X, Y> TaskPipeline<A, X, Y> setStep(TaskStep<X, Y> step) {
        step.owner = owner;
        step.state = owner == null ? null : owner.state;
        step.priority = priority;
        add(step, false);
        return (TaskPipeline<A, X, Y>) this;
    }

    public <X, Y> TaskPipeline<A, X, Y> postStep(TaskStep<X, Y> step) {
        return setStep(step);
    }

    public synchronized TaskPipeline<A, B, C> addListener(ActionCallback<?, ?> callback) {
        callbacks.add(callback);
        return this;
    }

    public TaskController checkVersion() {
        return owner;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void interrupt() {
        interrupted = true;
        wakeSteps();
    }

    public void complete() {
        for (TaskStep step : snapshot()) {
            step.releasePool(owner);
        }
    }

    public void clear() {
        for (TaskStep step : snapshot()) {
            step.onReset();
        }
    }

    private synchronized List<TaskStep> snapshot() {
        return new ArrayList<>(steps);
    }

    private void wakeSteps() {
        for (TaskStep step : snapshot()) {
            synchronized (step) {
                step.notifyAll();
            }
        }
    }

    /** Wakes waiting steps; starts the run when the controller has just started it. */
    public void notifyStateChanged() {
        wakeSteps();
        ActionListener state = owner.state;
        if (!state.isRunning() || state.isPaused() || executing) return;
        executing = true;
        try {
            runSteps(state);
        } finally {
            executing = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void runSteps(ActionListener state) {
        List<TaskStep> all = snapshot();
        int size = all.size();
        Object input = owner.getTaskName();
        Object result = null;
        ActionCallback relay = new ActionCallback() {
            @Override
            public void onPause(TaskController c, Object s, Object e, ActionListener l, boolean active) {
                deliver(cb -> cb.onPause(c, s, e, l, active));
            }

            @Override
            public void onResume(TaskController c, Object s, Object e, ActionListener l, boolean active) {
                deliver(cb -> cb.onResume(c, s, e, l, active));
            }
        };
        for (int i = 0; i < size; i++) {
            TaskStep step = all.get(i);
            if (interrupted || !state.isRunning()) return;
            if (!step.isEnabled()) continue;
            Object stepInput = i == 0 ? input : (chained.get(i) ? result : Boolean.TRUE);
            step.state = state;
            step.owner = owner;
            step.active = true;
            owner.setStep(step);
            owner.dispatcher.onStart(owner, state, i, size, false, false);
            Object out;
            try {
                step.prepare(owner, stepInput, lastResults.get(i), state);
                out = step.execute(stepInput, lastResults.get(i), owner, relay);
            } catch (Exception e) {
                Log.w(TAG, owner.getTaskName() + " step " + i + " failed", e);
                out = null;
            }
            step.active = false;
            lastResults.set(i, out);
            if (interrupted) return;
            if (!step.validate(out)) {
                step.onFailure(owner, stepInput, out, state);
                owner.dispatcher.onError(owner, state, i, size, false);
                state.cancel();
                final Object s = stepInput, e = out;
                deliver(cb -> cb.onFailed(owner, s, e, state));
                return;
            }
            step.onSuccess(owner, stepInput, out, state);
            owner.dispatcher.onSuccess(owner, state, i, size, false);
            input = stepInput;
            result = out;
        }
        owner.dispatcher.onComplete(owner, state, size - 1, size, false);
        owner.completeTask();
        final Object s = input, e = result;
        deliver(cb -> cb.onCompleted(owner, s, e, state, false, false));
    }

    private interface Delivery {
        void to(ActionCallback callback);
    }

    private void deliver(Delivery delivery) {
        final List<ActionCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
        }
        mainHandler.post(() -> {
            for (ActionCallback callback : targets) {
                delivery.to(callback);
            }
        });
    }
}
