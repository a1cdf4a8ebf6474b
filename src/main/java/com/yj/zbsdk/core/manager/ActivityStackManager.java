package com.yj.zbsdk.core.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the SDK's application and the stack of its running activities; starts screens. */
public class ActivityStackManager {
    private static Application application;
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void init(Application app) {
        if (application == app) return;
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { synchronized (activities) { activities.add(a); } }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { synchronized (activities) { activities.remove(a); } }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        return application.getApplicationContext();
    }

    /** The most recently created activity still alive, or null. */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (!a.isFinishing()) return a;
            }
        }
        return null;
    }

    public static void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    public static void startActivity(Class<? extends Activity> clazz, Bundle extras) {
        Activity top = getTopActivity();
        Context context = top != null ? top : getApplicationContext();
        Intent intent = new Intent(context, clazz);
        if (extras != null) intent.putExtras(extras);
        if (top == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
