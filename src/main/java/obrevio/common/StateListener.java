package obrevio.common;

import obrevio.data.DownloadInfo;

/**
 * Download state callbacks. status is one of the obrevio.download.TaskInfo STATUS_ values; progress
 * is 0-100.
 */
public interface StateListener {
    void onStateChanged(DownloadInfo info, int status, int progress);

    void onError(DownloadInfo info, DownloadException e);
}
