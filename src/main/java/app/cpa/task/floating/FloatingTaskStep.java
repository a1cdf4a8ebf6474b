package app.cpa.task.floating;

import android.os.Handler;
import android.os.Looper;

import com.yj.zbsdk.core.task.StepStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskChain;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskListener;
import app.cpa.task.flow.TaskRegistry;
import app.cpa.task.flow.TaskStep;

/**
 * A step of the floating guide. It runs on the flow's worker thread and tells the task's
 * listeners what it does (AsoStepID statuses, progress, the end of the guide) on the main thread,
 * waiting until they have heard it, so a listener can suspend or cancel the task before the step
 * goes on. The task's value (TaskChain.getValue()) is the task details.
 */
public abstract class FloatingTaskStep extends TaskStep<Boolean, Boolean> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    protected <T> T details(TaskController controller) {
        return (T) ((TaskChain<?>) TaskController.getTask(controller)).getValue();
    }

    /** A status starting (onStatusChange) or reached (onStatusEnd). */
    protected void status(TaskController c, int id, boolean end) {
        if (dropped(c)) return;
        StepStatus status = new StepStatus(id, StepStatus.Status.SUCCESS);
        onMain(() -> {
            if (end) c.dispatcher.onStatusEnd(c, state, status, index, index, false);
            else c.dispatcher.onStatusChange(c, state, status, index, index, false);
        });
    }

    protected void failed(TaskController c, int id) {
        if (dropped(c)) return;
        StepStatus status = new StepStatus(id, StepStatus.Status.ERROR);
        onMain(() -> c.dispatcher.onStatusEnd(c, state, status, index, index, false));
    }

    protected void progress(TaskController c, int action, float done, float max) {
        if (dropped(c)) return;
        onMain(() -> c.dispatcher.onProgressStart(c, state, action, action, done, max, false));
    }

    /** The last action of the guide has ended. */
    protected void finish(TaskController c) {
        if (dropped(c)) return;
        onMain(() -> c.dispatcher.onFinish(c, state, index + 1, index + 1, false, true));
    }

    /**
     * Whether the task was taken out of the registry (its screen has let it go); such a task is
     * cancelled and its listeners hear nothing more.
     */
    private boolean dropped(TaskController c) {
        if (TaskRegistry.get(c.getTaskName()) == c) return false;
        c.cancel();
        return true;
    }

    /**
     * Waits while the task is suspended (listeners hear onPause first). Returns whether the step
     * is still pending afterwards.
     */
    protected boolean holdWhilePaused(TaskController c, ActionCallback<Boolean, Boolean> callback, Boolean pre, Boolean old) {
        if (state.isPaused() && !dropped(c)) {
            List<TaskListener> listeners = new ArrayList<>();
            for (Object l : TaskController.getListeners(c)) listeners.add((TaskListener) l);
            onMain(() -> {
                for (TaskListener l : listeners) l.onPause(c, state, index, index, false);
            });
        }
        return waitWhilePaused(callback, c, pre, old) && isPending();
    }

    /** Sleeps up to millis, waking early when the task changes state; returns isPending(). */
    protected boolean pause(long millis) {
        synchronized (this) {
            try {
                wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return isPending();
    }

    @Override
    public boolean validate(Boolean value) {
        return value != null && value && isPending();
    }

    /** Runs on the main thread and waits for it, giving up when the step stops pending. */
    protected void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        try {
            while (!done.await(200, TimeUnit.MILLISECONDS)) {
                if (!state.isRunning() && !state.isPaused()) return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
