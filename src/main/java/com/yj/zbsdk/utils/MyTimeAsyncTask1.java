package com.yj.zbsdk.utils;

import android.os.AsyncTask;

/**
 * A ticker for polling: onProgress hears the seconds gone by once a second (1, 2, ... time), then
 * onEnd. It starts itself when constructed; cancel(true) stops it.
 */
public class MyTimeAsyncTask1 extends AsyncTask<Void, Integer, Void> {

    public interface onProgressListener {
        void onProgress(int progress);

        void onEnd();
    }

    private final int time;
    private final onProgressListener listener;

    public MyTimeAsyncTask1(int time, onProgressListener listener) {
        this.time = time;
        this.listener = listener;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int gone = 1; gone <= time && !isCancelled(); gone++) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return null;
            }
            publishProgress(gone);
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
