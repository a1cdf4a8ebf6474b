package app.cpa.task.flow;

/**
 * The head step always yields the initial value, whatever its inputs are.
 */
public class TaskChain<V> extends TaskPipeline<V, String, V> {

    public String name;
    private V value;

    private TaskChain(String name, final V initialValue) {
        super(new TaskStep<String, V>() {
            @Override
            public V execute(String key, V current,  TaskController state, ActionCallback<String, V> callback) {
                return initialValue;
            }

            @Override
            public boolean validate(V result) {
                return result != null && isPending();
            }
        });

        this.priority = 0;
        // This must precede the controller, whose constructor reads the name to pick the per-task
        // prefs file.
        this.name = name;
        TaskController controller = new TaskController(this);
        owner = controller;
        // The head shares the controller's state, so pause and cancel reach the head too.
        head.state = owner.state;
        head.priority = priority;
        head.owner = owner;
    }

    public V getValue() {
        return value;
    }

    public static <T, R> TaskPipeline<T, T, R> create(String name, T initialValue, TaskStep<T, R> step) {
        TaskChain<T> chain = new TaskChain<>(name, initialValue);
        return chain.then(step);
    }

    public static <T> TaskPipeline<T, T, T> createConst(String name, final T constant) {
        TaskChain<T> chain = new TaskChain<>(name, constant);
        // This is set after the constructor, so the head keeps priority 0.
        chain.priority = -1;
        return chain.then(new TaskStep<T, T>() {
            @Override
            public boolean validate(T result) {
                return result != null && isPending();
            }
            @Override
            public T execute(T key, T current, TaskController c, ActionCallback<T, T> callback) {
                // Passes its input through unchanged.
                return key;
            }
        });
    }

    public static TaskPipeline<String, String, String> createText(String text) {
        return createConst(text, text);
    }

    @Override
    public <T> TaskPipeline<V, V, T> then(TaskStep<V, T> step) {
        return append(step, owner);
    }
}
