package com.yj.zbsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown that starts when made: onProgress(seconds left) once a second on the main thread,
 * then onEnd at zero, unless cancelled.
 */
public class MyTimeAsyncTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final onProgressListener listener;
    private int left;
    private boolean cancelled;

    public interface onProgressListener {
        void onProgress(int time);

        void onEnd();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) return;
            if (left <= 0) {
                listener.onEnd();
                return;
            }
            listener.onProgress(left);
            left--;
            handler.postDelayed(this, 1000);
        }
    };

    public MyTimeAsyncTask(int seconds, onProgressListener listener) {
        this.left = seconds;
        this.listener = listener;
        handler.post(tick);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        handler.removeCallbacks(tick);
        return true;
    }
}
