package obrevio.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import obrevio.common.DownloadException;
import obrevio.common.TaskObserver;
import obrevio.data.DownloadInfo;

/**
 * One download: a plain GET into the store's file for its key, continued with a Range request
 * after a pause or failure. A failed run is retried once (see RemoveTaskRunnable). The observer is
 * told with the task key, never the raw URL.
 */
public final class DownloadTask2 implements Runnable {
    static final int MAX_RETRY = 1;
    private final String key;
    private final TaskInfo taskInfo;
    private final TaskScheduler scheduler;
    private final TaskDispatcher dispatcher;
    private final DownloadStore store;
    private final TaskObserver observer;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private int retries;
    private volatile boolean retryPending;

    DownloadTask2(String key, DownloadInfo info, TaskScheduler scheduler, TaskDispatcher dispatcher, DownloadStore store, TaskObserver observer) {
        this.key = key;
        this.taskInfo = new TaskInfo(info);
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
        this.store = store;
        this.observer = observer;
        if (store.isCompleted(key)) {
            taskInfo.setStatus(TaskInfo.STATUS_COMPLETED);
            taskInfo.setProgress(100);
        }
    }

    public String getKey() {
        return key;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public File getFile() {
        return store.getFile(key);
    }

    void update(DownloadInfo info) {
        taskInfo.setDownloadInfo(info);
    }

    public int getProgress() {
        return taskInfo.getProgress();
    }

    /**
     * Marks the task as downloading; the scheduler then runs it. isRetry keeps the retry count.
     */
    void start(boolean isRetry) {
        if (!isRetry) {
            retries = 0;
        }
        paused = false;
        cancelled = false;
        retryPending = false;
        taskInfo.setStatus(TaskInfo.STATUS_DOWNLOADING);
        dispatcher.notifyState(taskInfo.getDownloadInfo(), TaskInfo.STATUS_DOWNLOADING, taskInfo.getProgress());
    }

    /**
     * Stops the transfer; the task keeps its running slot until resumed or cancelled.
     */
    void pause() {
        if (taskInfo.getStatus() == TaskInfo.STATUS_DOWNLOADING) {
            paused = true;
        }
    }

    void resume() {
        if (taskInfo.getStatus() == TaskInfo.STATUS_PAUSED) {
            start(false);
            scheduler.schedule(this);
        }
    }

    /**
     * Stops the task; a running one gives back its slot. The part already loaded stays for a
     * later start.
     */
    void cancel() {
        int status = taskInfo.getStatus();
        cancelled = true;
        if (status == TaskInfo.STATUS_DOWNLOADING) {
            return; // the transfer loop ends and reports
        }
        if (status == TaskInfo.STATUS_PENDING || status == TaskInfo.STATUS_PAUSED || status == TaskInfo.STATUS_ERROR) {
            boolean holdsSlot = status == TaskInfo.STATUS_PAUSED || retryPending;
            retryPending = false;
            taskInfo.setStatus(TaskInfo.STATUS_IDLE);
            dispatcher.notifyState(taskInfo.getDownloadInfo(), TaskInfo.STATUS_IDLE, taskInfo.getProgress());
            if (holdsSlot) {
                observer.onFinished(key, false);
            }
        }
    }

    /**
     * Drops the pending retry: the next failure is final.
     */
    void cancelTimer() {
        retries = MAX_RETRY;
    }

    void onPackageAdded(String packageName) {
        taskInfo.getDownloadInfo().setInstalledPackageName(packageName);
        taskInfo.setStatus(TaskInfo.STATUS_INSTALLED);
        dispatcher.notifyState(taskInfo.getDownloadInfo(), TaskInfo.STATUS_INSTALLED, 100);
    }

    void onPackageRemoved() {
        taskInfo.getDownloadInfo().setInstalledPackageName(null);
        int status = store.isCompleted(key) ? TaskInfo.STATUS_COMPLETED : TaskInfo.STATUS_IDLE;
        taskInfo.setStatus(status);
        dispatcher.notifyState(taskInfo.getDownloadInfo(), status, taskInfo.getProgress());
    }

    @Override
    public void run() {
        DownloadInfo info = taskInfo.getDownloadInfo();
        if (!scheduler.isNetworkAvailable()) {
            fail(info, new DownloadException(2, 11).withMessage("network unavailable"), false);
            return;
        }
        String url = info.getUrl().startsWith("//") ? "http:" + info.getUrl() : info.getUrl();
        File file = store.getFile(key);
        HttpURLConnection connection = null;
        try {
            long done = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(info, new DownloadException(3, code).withMessage("http " + code), true);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long total = connection.getContentLengthLong();
            total = total < 0 ? -1 : total + done;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int len;
                int lastProgress = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    taskInfo.setProgress(progress);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        dispatcher.notifyState(info, TaskInfo.STATUS_DOWNLOADING, progress);
                    }
                    if (paused || cancelled) {
                        break;
                    }
                }
            }
            boolean complete = total > 0 && done >= total;
            if (cancelled && !complete) {
                taskInfo.setStatus(TaskInfo.STATUS_IDLE);
                dispatcher.notifyState(info, TaskInfo.STATUS_IDLE, taskInfo.getProgress());
                observer.onFinished(key, false);
            } else if (paused && !complete) {
                taskInfo.setStatus(TaskInfo.STATUS_PAUSED);
                dispatcher.notifyState(info, TaskInfo.STATUS_PAUSED, taskInfo.getProgress());
            } else {
                store.setCompleted(key, true);
                taskInfo.setProgress(100);
                taskInfo.setStatus(TaskInfo.STATUS_COMPLETED);
                dispatcher.notifyState(info, TaskInfo.STATUS_COMPLETED, 100);
                observer.onFinished(key, false);
            }
        } catch (IOException e) {
            fail(info, new DownloadException(2, 10).withMessage(e.getMessage()).withCause(e), true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(DownloadInfo info, DownloadException e, boolean retryable) {
        taskInfo.setStatus(TaskInfo.STATUS_ERROR);
        dispatcher.notifyError(info, e);
        boolean retry = retryable && !cancelled && retries < MAX_RETRY;
        if (retry) {
            retries++;
        }
        retryPending = retry;
        observer.onFinished(key, retry);
    }
}
