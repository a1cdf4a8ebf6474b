package com.yj.zbsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A ticker that starts when made: onProgress(1), onProgress(2), ... once a second on the main
 * thread for the given number of seconds, then onEnd, unless cancelled.
 */
public class MyTimeAsyncTask1 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final onProgressListener listener;
    private final int total;
    private int count;
    private boolean cancelled;

    public interface onProgressListener {
        void onProgress(int progress);

        void onEnd();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) return;
            if (count >= total) {
                listener.onEnd();
                return;
            }
            count++;
            listener.onProgress(count);
            handler.postDelayed(this, 1000);
        }
    };

    public MyTimeAsyncTask1(int seconds, onProgressListener listener) {
        this.total = seconds;
        this.listener = listener;
        handler.postDelayed(tick, 1000);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        handler.removeCallbacks(tick);
        return true;
    }
}
