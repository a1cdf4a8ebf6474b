package com.yj.zbsdk.utils;

import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskRegistry;

/** Frees the task chain registered under a name: cancels it, wipes its stored state, unregisters it. */
public class TaskStepUtils {

    public static void release(String name) {
        if (name == null) return;
        TaskController<?> controller = TaskRegistry.get(name);
        if (controller == null) return;
        controller.cancel();
        controller.clearStorage();
        TaskRegistry.remove(name);
    }
}
