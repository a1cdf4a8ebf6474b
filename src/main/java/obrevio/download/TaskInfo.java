package obrevio.download;

import obrevio.data.DownloadInfo;

/**
 * State of one task: its download info, status and progress (0-100).
 */
public class TaskInfo {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_ERROR = 5;
    public static final int STATUS_INSTALLED = 6;

    private volatile DownloadInfo downloadInfo;
    private volatile int status;
    private volatile int progress;

    TaskInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }
}
