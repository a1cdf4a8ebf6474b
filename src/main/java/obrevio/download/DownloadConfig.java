package obrevio.download;

import android.content.Context;

/**
 * Settings of a DownloadTaskManager: the context it works in and how many tasks run at once.
 */
public class DownloadConfig {
    public Context context;
    public int maxDownloadTaskSize;

    public DownloadConfig(Context context, int maxDownloadTaskSize) {
        this.context = context;
        this.maxDownloadTaskSize = maxDownloadTaskSize;
    }
}
