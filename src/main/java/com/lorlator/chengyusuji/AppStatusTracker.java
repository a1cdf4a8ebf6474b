package com.lorlator.chengyusuji;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app: it is in the foreground while one is started.
 */
public class AppStatusTracker implements Application.ActivityLifecycleCallbacks {
    private static final AppStatusTracker tracker = new AppStatusTracker();
    private int startedCount = 0;

    public static AppStatusTracker getInstance() {
        return tracker;
    }

    public boolean isForground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
