package obrevio.common;

/**
 * Told by a task when it stops running, with the task's key; isRetry when it failed and will be
 * tried again.
 */
public interface TaskObserver {
    void onFinished(String key, boolean isRetry);
}
