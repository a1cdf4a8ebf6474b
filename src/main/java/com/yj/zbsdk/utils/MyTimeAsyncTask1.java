package com.yj.zbsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A ticker that starts when it is made: every {@code interval} seconds it reports the number of ticks
 * so far (1, 2, 3 ...) on the main thread, until cancel. It has no end of its own. The chat screens
 * poll for new messages with it.
 */
public class MyTimeAsyncTask1 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private final onProgressListener listener;
    private int progress;
    private boolean cancelled;

    public interface onProgressListener {
        void onProgress(int progress);

        void onEnd();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) return;
            listener.onProgress(++progress);
            if (!cancelled) handler.postDelayed(this, intervalMillis);
        }
    };

    public MyTimeAsyncTask1(int interval, onProgressListener listener) {
        this.intervalMillis = Math.max(1, interval) * 1000L;
        this.listener = listener;
        handler.postDelayed(tick, intervalMillis);
    }

    /** Stops the ticks (a cancelled ticker does not end: onEnd is not called, as with AsyncTask). */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) return false;
        cancelled = true;
        handler.removeCallbacks(tick);
        return true;
    }
}
