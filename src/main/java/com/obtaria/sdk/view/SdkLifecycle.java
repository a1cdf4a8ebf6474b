package com.obtaria.sdk.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import obrevio.download.DownloadConfig;
import obrevio.download.DownloadTaskManager;

/**
 * The SDK's process-wide state: one download manager (two downloads at a time), told about the
 * network each time the page comes back.
 */
public final class SdkLifecycle {
    public static final SdkLifecycle instance = new SdkLifecycle();
    private Context context;
    private DownloadTaskManager downloadManager;

    public synchronized DownloadTaskManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            this.context = context.getApplicationContext();
            downloadManager = new DownloadTaskManager(new DownloadConfig(this.context, 2));
        }
        return downloadManager;
    }

    public synchronized void onResume() {
        if (downloadManager == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        downloadManager.setNetworkAvailable(info != null && info.isConnected());
    }
}
