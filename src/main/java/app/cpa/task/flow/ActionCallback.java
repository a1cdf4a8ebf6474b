package app.cpa.task.flow;

/**
 * Hears how a chain ends. Delivered on the main thread. onCompleted runs once every step has
 * succeeded, with the input and result of the last step.
 */
public interface ActionCallback<S, E> {

    default void onPause(TaskController<?> controller, S start, E end, ActionListener state, boolean active) {
    }

    default void onResume(TaskController<?> controller, S start, E end, ActionListener state, boolean active) {
    }

    default void onCompleted(TaskController<?> controller, S start, E end, ActionListener state, boolean isLastSkip, boolean isSkip) {
    }

    default void onFailed(TaskController<?> controller, S start, E end, ActionListener state) {
    }
}
