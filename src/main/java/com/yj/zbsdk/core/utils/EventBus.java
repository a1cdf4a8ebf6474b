package com.yj.zbsdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own key-based event bus. A value posted under a key reaches every callback registered
 * under that key, on the main thread. Keys in use: ZB_HOME_REFRESH_KEY, ZB_TASK_DETAILS_REFRESH_KEY,
 * ZB_LIST_REFRESH_KEY, ZB_PAY_REFRESH_KEY, ZB_SHARE_TRY_VIP_REFRESH_KEY, RANK_CURRENT, RANK_LAST,
 * ASO_LIST_REFRESH_KEY, CPA_LIST_REFRESH_KEY.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<String, List<Registration<?>>> registrations = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void invoke(T value);
    }

    public static EventBus get() {
        return instance;
    }

    /** Registers callback under key; def is the value type's example and stands for a null post. */
    public synchronized <T> Registration<T> register(String key, T def, Callback<T> callback) {
        Registration<T> registration = new Registration<>(key, def, callback);
        List<Registration<?>> list = registrations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            registrations.put(key, list);
        }
        list.add(registration);
        return registration;
    }

    public synchronized void unregister(Registration<?> registration) {
        List<Registration<?>> list = registrations.get(registration.key);
        if (list != null) list.remove(registration);
    }

    public void post(String key, Object value) {
        final List<Registration<?>> targets;
        synchronized (this) {
            List<Registration<?>> list = registrations.get(key);
            if (list == null) return;
            targets = new ArrayList<>(list);
        }
        handler.post(() -> {
            for (Registration<?> registration : targets) {
                registration.deliver(value);
            }
        });
    }

    public class Registration<T> {
        private final String key;
        private final T def;
        private final Callback<T> callback;
        private volatile boolean active = true;

        private Registration(String key, T def, Callback<T> callback) {
            this.key = key;
            this.def = def;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        private void deliver(Object value) {
            if (active) callback.invoke(value == null ? def : (T) value);
        }

        /** Ends this registration when owner is destroyed. */
        public Registration<T> bind(LifecycleOwner owner) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) unregister();
            });
            return this;
        }

        public void unregister() {
            active = false;
            EventBus.this.unregister(this);
        }
    }
}
