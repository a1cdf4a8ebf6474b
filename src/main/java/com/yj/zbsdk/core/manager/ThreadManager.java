package com.yj.zbsdk.core.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** One pool per owner object, for posting work back to the main thread until destroyed. */
public class ThreadManager {
    private static final Map<Object, Pool> pools = new HashMap<>();

    public static synchronized Pool getPool(Object owner) {
        Pool pool = pools.get(owner);
        if (pool == null) {
            pool = new Pool(owner);
            pools.put(owner, pool);
        }
        return pool;
    }

    public static synchronized boolean hasPool(Object owner) {
        return pools.containsKey(owner);
    }

    public static class Pool {
        private final Object owner;
        private final Handler handler = new Handler(Looper.getMainLooper());

        private Pool(Object owner) {
            this.owner = owner;
        }

        public void runOnUiThread(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        public void destroy() {
            handler.removeCallbacksAndMessages(null);
            synchronized (ThreadManager.class) {
                pools.remove(owner);
            }
        }
    }
}
