package com.yj.zbsdk.utils;

import android.os.AsyncTask;

/**
 * A countdown of whole seconds: onProgress hears the seconds left once a second (seconds,
 * seconds - 1, ... 1), then onEnd. It starts itself when constructed; cancel(true) stops it.
 */
public class MyTimeAsyncTask extends AsyncTask<Void, Integer, Void> {

    public interface onProgressListener {
        void onProgress(int time);

        void onEnd();
    }

    private final int seconds;
    private final onProgressListener listener;

    public MyTimeAsyncTask(int seconds, onProgressListener listener) {
        this.seconds = seconds;
        this.listener = listener;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int left = seconds; left > 0 && !isCancelled(); left--) {
            publishProgress(left);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (!isCancelled()) listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void unused) {
        listener.onEnd();
    }
}
