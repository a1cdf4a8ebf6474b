/*
 * Keeps a static name-to-controller map that TaskRunnable fills when a task begins running, and
 * forwards its factory methods to TaskChain. shutdown stops the worker thread shared by all
 * controllers.
 */
package app.cpa.task.flow;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {
    /**
     * Synchronized because registration happens on the worker thread while lookups can come from
     * any thread.
     */
    private static Map<String, TaskController> registry = Collections.synchronizedMap(new HashMap<String, TaskController>());

    public static void shutdown() {
        TaskController.quitThread();
    }

    public static void register(String name, TaskController controller) {
        // Registering an existing name replaces the earlier controller.
        registry.put(name, controller);
    }

    public static <T, R> TaskPipeline<T, T, R> create(String name, T initialValue, TaskStep<T, R> step) {
        return TaskChain.create(name, initialValue, step);
    }

    public static <T> TaskPipeline<T, T, T> createConst(String name, T constant) {
        return TaskChain.createConst(name, constant);
    }

    public static TaskPipeline<String, String, String> createText(String text) {
        return TaskChain.createText(text);
    }

    public static TaskController get(String name) {
        return registry.get(name);
    }

    public static void remove(String name) {
        TaskController removed = registry.remove(name);
        // Also clears currentTask when the removed controller was the one running; an unknown name
        // yields null, which matches only when currentTask is already null.
        if (removed == TaskController.currentTask) {
            TaskController.currentTask = null;
        }
    }
}
