/*
 * Drives one TaskChain through a shared ActionListener run state, a listener list and a single
 * background HandlerThread shared by all controllers. schedule throttles calls per task name,
 * completes any task still running, bumps a shared sequence number and posts a TaskRunnable; when
 * that runnable runs, it acts only if no later schedule call has bumped the sequence, so newer
 * requests supersede queued ones. Methods that change state (suspend, cancel, restart,
 * completeTask and the private release) update the ActionListener first and then call the chain's
 * notifyStateChanged. Two preference stores are used, one global and one per task name, and both
 * are wiped when the stored version number is not 301.
 */
package app.cpa.task.flow;

import android.os.HandlerThread;
import android.os.Message;

import com.yj.zbsdk.core.persist.FastSharedPreferences;
import com.yj.zbsdk.core.task.StepStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskController<T> {

    public final ActionListener state;
    /**
     * Copy-on-write, so the dispatcher loops can iterate while listeners are added from another
     * thread.
     */
    private List<TaskListener> listeners;
    private TaskChain<T> task;
    public TaskListener dispatcher;
    private static HandlerThread workerThread;
    private static long minIntervalMillis;
    private static final String TASK_PREFIX = "zb_task_";
    /**
     * Incremented once per schedule call; a queued runnable compares its captured id with this to
     * know whether it is still the latest.
     */
    private static AtomicInteger sequence;
    private static MainHandler handler;
    private static final String versionKey;
    private static final String PREFS_NAME = "zb_task";
    /**
     * Shared by all controllers and keyed by task name, so two controllers with the same name
     * throttle each other.
     */
    private static final Map<String, Long> lastRunTimes;

    /**
     * Set by TaskRunnable when a run begins and cleared by TaskRegistry.remove when that
     * controller is removed.
     */
    public static TaskController<?> currentTask;

    static {
        versionKey = "zb_version";
        lastRunTimes = new ConcurrentHashMap<>();
        minIntervalMillis = 400L;
        workerThread = new HandlerThread("" + System.currentTimeMillis());
        sequence = new AtomicInteger();
        // The thread is started before getLooper is called, because a HandlerThread that is not
        // yet running has no looper to return.
        workerThread.start();
        handler = new MainHandler(workerThread.getLooper());
    }

    public TaskController(TaskChain<T> step) {
        state = new ActionListener();
        listeners = new CopyOnWriteArrayList<>();
        // Forwards every callback to the registered listeners, stopping at the first null entry.
        dispatcher = new TaskListener() {
            @Override public void onStart(TaskController c, ActionListener s, int step, int skip, boolean retry, boolean reason) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onStart(c, s, step, skip, retry, reason);
                    else return;
                }
            }
            @Override public void onFinish(TaskController c, ActionListener s, int step, int skip, boolean retry, boolean reason) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onFinish(c, s, step, skip, retry, reason);
                    else return;
                }
            }
            @Override public void onSuccess(TaskController c, ActionListener s, int step, int skip, boolean retry) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onSuccess(c, s, step, skip, retry);
                    else return;
                }
            }
            @Override public void onError(TaskController c, ActionListener s, int step, int skip, boolean retry) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onError(c, s, step, skip, retry);
                    else return;
                }
            }
            @Override public void onStop(TaskController c, ActionListener s, int step, int skip, boolean retry) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onStop(c, s, step, skip, retry);
                    else return;
                }
            }
            @Override public void onComplete(TaskController c, ActionListener s, int step, int skip, boolean retry) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onComplete(c, s, step, skip, retry);
                    else return;
                }
            }
            @Override public void onProgressStart(TaskController c, ActionListener s, int step, int skip, float reason, float pos, boolean error) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onProgressStart(c, s, step, skip, reason, pos, error);
                    else return;
                }
            }
            @Override public void onProgressEnd(TaskController c, ActionListener s, int step, int skip, float reason, float pos, boolean error) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onProgressEnd(c, s, step, skip, reason, pos, error);
                    else return;
                }
            }
            @Override public void onStatusChange(TaskController c, ActionListener s, StepStatus status, int step, int skip, boolean retry) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onStatusChange(c, s, status, step, skip, retry);
                    else return;
                }
            }
            @Override public void onStatusEnd(TaskController c, ActionListener s, StepStatus status, int step, int skip, boolean retry) {
                for (TaskListener l : listeners) {
                    if (l != null) l.onStatusEnd(c, s, status, step, skip, retry);
                    else return;
                }
            }
        };
        task = step;
        // Runs from the constructor, so building a controller can wipe stored data when the
        // version check fails.
        init();
    }

    private void init() {
        checkVersion();
        state.reset();
    }

    public static AtomicInteger getSequence() {
        return sequence;
    }

    /**
     * The thread is created only once, in the static initializer, and no shown code starts a new
     * one after this call.
     */
    public static void quitThread() {
        workerThread.quit();
    }

    public FastSharedPreferences getPrefs(){
        return FastSharedPreferences.a(PREFS_NAME);
    }

    public void idle() {
    }

    public static TaskChain getTask(TaskController c) {
        return c.task;
    }

    public static void runNow(TaskController c) {
        c.release();
    }

    public static List getListeners(TaskController c) {
        return c.listeners;
    }

    /**
     * Captures the controller and the sequence id at scheduling time; the check in run drops every
     * runnable except the most recently scheduled one.
     */
    public static class TaskRunnable
            implements Runnable {

        private TaskController<?> owner;
        private int sequenceId;

        private TaskRunnable(TaskController<?> value, int value1) {
            owner = value;
            sequenceId = value1;
        }

        @Override
        public void run() {
            // Only the most recently scheduled runnable proceeds.
            if (TaskController.getSequence().get() == sequenceId) {
                // Registration happens before the run starts, so TaskRegistry.get can find the
                // controller by name while it runs.
                TaskRegistry.register(owner.getTaskName(), owner);
                currentTask = owner;
                owner.state.prepare();
                // Clears the interrupt that schedule sets on the chain when the current task is
                // scheduled again.
                TaskController.getTask(owner).setInterrupted(false);
                // A disabled chain is not started; its state is reset instead.
                if (owner.isEnabled()){
                    TaskController.runNow(owner);
                } else {
                    owner.state.reset();
                }
            }
        }
    }

    private void release() {
        state.start();
        task.notifyStateChanged();
    }

    /**
     * Compares the stored version (default 0) with 301. On a first run, 0 != 301, so both stores
     * are cleared and 301 is written, and later constructions leave the data alone. getTaskPrefs
     * needs the task name, which TaskChain sets before it creates the controller.
     */
    private void checkVersion() {
        if (getPrefs().getInt(versionKey, 0) != 301) {
            getPrefs().edit().clear().commit();
            getTaskPrefs().edit().clear().commit();
        }
        getPrefs().edit().putInt(versionKey, 301).commit();
    }

    public FastSharedPreferences getTaskPrefs(){
        return FastSharedPreferences.a(TASK_PREFIX + getTaskName());
    }

    public boolean isEnabled(){
        return task.isEnabled();
    }

    public String getTaskName(){
        return task.name;
    }

    /**
     * True only while the state is paused.
     */
    public boolean isValid() {
        return state.isPaused();
    }

    public void suspend(){
        state.pause();
        task.notifyStateChanged();
    }

    public void cancel() {
        state.cancel();
        task.notifyStateChanged();
    }

    /**
     * Example with the default 400 ms: a call at t=1000 records 1000, a call at t=1300 returns
     * early because 300 < 400, and a call at t=1450 proceeds and records 1450.
     */
    public synchronized void schedule() {
        String key = getTaskName();
        Map<String, Long> map = lastRunTimes;
        Long last = map.get(key);
        // Ignore repeated scheduling of the same task within the minimum interval.
        if (last != null && System.currentTimeMillis() - last < minIntervalMillis) return;
        map.put(key, System.currentTimeMillis());
        // Any running task is completed before the new run is queued, including this one if it is
        // the one running.
        if (currentTask != null && currentTask.state.isRunning()) {
            currentTask.completeTask();
        }
        if (this == currentTask) {
            task.interrupt();
        }
        // incrementAndGet makes this runnable the newest, so any runnable still queued now fails
        // its id check and does nothing.
        TaskRunnable runnable = new TaskRunnable(this, sequence.incrementAndGet());
        Message message = Message.obtain(handler, runnable);
        message.obj = this;
        message.sendToTarget();
    }

    public void restart() {
        state.reset();
        task.notifyStateChanged();
    }

    /**
     * The completed check makes repeated calls notify and complete the chain only once.
     */
    public void completeTask() {
        if (!state.isCompleted()) {
            state.complete();
            task.notifyStateChanged();
            task.complete();
        }
    }

    public synchronized void clearStorage() {
        task.clear();
        getTaskPrefs().edit().clear().commit();
    }

    public TaskController<T> addListener(TaskListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Unlike the dispatcher's loops, a null listener is skipped here instead of ending the loop.
     */
    public void setStep(TaskStep step) {
        dispatcher.step = step;
        for (TaskListener listener : listeners) {
            if (listener != null) listener.step = step;
        }
    }

    /**
     * Values of 100 or less are ignored: 50 keeps the current interval, and 250 replaces it.
     */
    public static void setMinInterval(long value) {
        if (value <= 100) return;
        minIntervalMillis = value;
    }
}
