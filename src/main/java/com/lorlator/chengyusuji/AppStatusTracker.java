package com.lorlator.chengyusuji;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorlator.chengyusuji.Event.PhoneEvent;
import com.lorlator.chengyusuji.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the started activities of the app: it is in the foreground while one is started. Hands
 * the login's PhoneEvent on to the main screen.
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

    /** The main screen opens: it hears the PhoneEvent of the login, posted before it listened (UserManager). */
    @Override
    public void onActivityResumed(Activity activity) {
        PhoneEvent pending = activity instanceof MainActivity ? EventBus.getDefault().removeStickyEvent(PhoneEvent.class) : null;
        if (pending != null) {
            EventBus.getDefault().post(pending);
        }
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
