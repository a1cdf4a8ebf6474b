/*
 * Tracks download tasks by a hash of URL plus app id and limits how many run at once. obtainTask
 * creates or refreshes a task in tasks. start puts the task into runningTasks and hands it to the
 * TaskScheduler while fewer than config.maxDownloadTaskSize are running; otherwise it appends the
 * task to the waitingTasks queue. As a TaskObserver, onFinished frees a running slot and promotes
 * the oldest waiting task. The collections are changed only while lock is held. A receiver for
 * package broadcasts is registered at construction, and shutdown unregisters it.
 */
package obrevio.download;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obrevio.common.DownloadException;
import obrevio.common.StateListener;
import obrevio.common.TaskObserver;
import obrevio.data.DownloadInfo;
import obrevio.log.Logger;
import obrevio.util.HashUtil;

public final class DownloadTaskManager implements TaskObserver {
    private final String tag;
    /**
     * FIFO queue of tasks started while every running slot was taken; onFinished always takes
     * index 0 first.
     */
    private List<DownloadTask2> waitingTasks;
    /**
     * Tasks holding a download slot, keyed by the hash from buildKey; start compares its size
     * against config.maxDownloadTaskSize.
     */
    HashMap<String, DownloadTask2> runningTasks;
    /**
     * Monitor for tasks, waitingTasks, runningTasks and timers.
     */
    final Object lock;
    /**
     * Every task created by obtainTask; start, pause, resume and getProgress look keys up here.
     */
    List<DownloadTask2> tasks;
    private DownloadConfig config;
    TaskScheduler taskScheduler;
    private TaskDispatcher dispatcher;
    private DownloadStore store;
    private Handler mainHandler;
    /**
     * cancel2 stops and drops the timer for one key before cancelling that running task, and
     * cancelAll stops all of them.
     */
    HashMap<String, CountDownTimer> timers; // key: task key
    /**
     * 收到包的监听
     */
    private BroadcastReceiver packageReceiver;

    /**
     * 应用包安装或卸载后，通知包名匹配的任务
     */
    static void onPackageChanged(DownloadTaskManager manager, String packageName, boolean added) {
        // An empty package name is ignored. A task matches when its download package name or its
        // installed package name equals the broadcast name. Each match is told whether the package
        // was added or removed and is then resumed, all under lock.
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (manager.lock) {
                for (DownloadTask2 task : manager.tasks) {
                    String pkg = task.getTaskInfo().getDownloadInfo().getPackageName();
                    String installedPkg = task.getTaskInfo().getDownloadInfo().getInstalledPackageName();
                    // && binds tighter than ||, so this reads as (package name matches) or
                    // (installed package name matches).
                    if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName)
                            || !TextUtils.isEmpty(installedPkg) && installedPkg.equals(packageName)) {
                        if (added) {
                            task.onPackageAdded(packageName);
                        } else {
                            task.onPackageRemoved();
                        }
                        task.resume();
                    }
                }
            }
        }
    }

    public final void addListener(StateListener l) {
        // The dispatcher holds the listeners and delivers the pending and error notifications that
        // start issues.
        this.dispatcher.addListener(l);
    }

    public final void removeListener(StateListener l) {
        this.dispatcher.removeListener(l);
    }

    public final void setNetworkAvailable(boolean available) {
        // Losing the network cancels every queued and running task before the scheduler is told.
        // Regaining it only updates the scheduler and restarts nothing here.
        if (!available) {
            this.cancelAll();
        }

        this.taskScheduler.setNetworkAvailable(available);
    }

    public DownloadTaskManager(DownloadConfig config) {
        this.tag = "DownloadTaskManager";
        this.lock = new Object();
        this.packageReceiver = new PackageReceiver(this);
        this.config = config;
        this.taskScheduler = new TaskScheduler(config);
        this.dispatcher = new TaskDispatcher();
        this.tasks = new ArrayList();
        this.waitingTasks = new ArrayList();
        this.runningTasks = new HashMap();
        this.store = new DownloadStore(config.context);
        // Bound to the main looper, so the retry work posted by onFinished runs on the main
        // thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.timers = new HashMap<>();
        // 注册应用安装、替换、卸载监听
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_PACKAGE_ADDED);
        intent.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intent.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intent.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        intent.addDataScheme("package");
        // The receiver stays registered until shutdown, so each manager should get exactly one
        // shutdown call.
        this.taskScheduler.getConfig().context.registerReceiver(this.packageReceiver, intent);
    }

    public final DownloadTask2 obtainTask(DownloadInfo downloadInfo) {
        // A null info or an empty URL shows a toast and returns null instead of a task.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
            // The key comes from the URL plus the app id, as in start/pause/cancel2, so one URL
            // for different apps gives separate tasks.
            String uniqueKey = buildKey(downloadInfo.getUrl(), downloadInfo.getAppId());
            DownloadTask2 task = findTask(uniqueKey, this.tasks);
            if (task == null) {
                Logger.info("DownloadTaskManager", "appID:" + downloadInfo.getAppId() + " create new DownloadTask");
                task = new DownloadTask2(
                        uniqueKey, downloadInfo, this.taskScheduler, this.dispatcher, this.store, this);
                synchronized (this.lock) {
                    this.tasks.add(task);
                }
            } else {
                // An existing task with the same key is updated with the new info rather than
                // replaced, so callers that hold it keep the same object.
                task.update(downloadInfo);
                Logger.info("DownloadTaskManager", "appID:" + downloadInfo.getAppId() + " DownloadTask is exit");
            }

            return task;
        } else {
            Toast.makeText(this.taskScheduler.getConfig().context, "下载地址不能为空", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private static String buildKey(String url, String appId) {
        String suffix = "";
        if (!TextUtils.isEmpty(appId)) {
            suffix = appId;
        }
        final String unique = url + suffix;
        return HashUtil.hash(unique);
    }

    private static DownloadTask2 findTask(final String uniqueKey, List<DownloadTask2> tasks) {
        // Linear scan comparing getKey(). It returns null for an empty key or for a null or empty
        // list.
        if (!TextUtils.isEmpty(uniqueKey) && tasks != null && tasks.size() != 0) {
            Iterator iterator = tasks.iterator();

            while (iterator.hasNext()) {
                DownloadTask2 item = (DownloadTask2) iterator.next();
                if (item.getKey().equals(uniqueKey)) {
                    return item;
                }
            }
        }

        return null;
    }

    public final DownloadTask2 getTask(DownloadInfo downloadInfo) {
        // Builds the same key as obtainTask but never creates a task and shows no toast.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
            final String unique = buildKey(downloadInfo.getUrl(), downloadInfo.getAppId());
            return findTask(unique, this.tasks);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for an empty URL (with a toast) or an unknown key; otherwise it returns the
     * task's own progress.
     */
    public final int getProgress(String url, String appId) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this.taskScheduler.getConfig().context, "下载地址不能为空", Toast.LENGTH_LONG).show();
            return -1;
        }
        final String unique = buildKey(url, appId);
        synchronized (this.lock) {
            DownloadTask2 task = findTask(unique, this.tasks);
            if (task == null) {
                return -1;
            }
            return task.getProgress();
        }
    }

    public final void cancel2(String url, String appId) {
        String url2 = buildKey(url, appId);
        synchronized (this.lock) {
            // A waiting task holds no slot yet, so it is cancelled and dequeued without touching
            // runningTasks.
            DownloadTask2 task = findTask(url2, this.waitingTasks);
            if (task != null) {
                task.cancel();
                this.waitingTasks.remove(task);
            } else {
                // For a task that is not waiting, a pending timer is stopped and removed, and the
                // running task's own timer is cleared, before the running task is cancelled. The
                // task is left in runningTasks by this method.
                final CountDownTimer countDownTimer = timers.get(url2);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    timers.remove(url2);
                    final DownloadTask2 task3 = runningTasks.get(url2);
                    if (task3 != null) {
                        task3.cancelTimer();
                    }
                }

                DownloadTask2 task2 = runningTasks.get(url2);
                if (task2 != null) {
                    task2.cancel();
                } else {
                    Logger.debug("DownloadTaskManager", "doingMap not has the task url:" + url);
                }
            }

        }
    }

    /**
     * The queue, running map and timers are emptied before each task is cancelled. The tasks list
     * is kept, so tasks can still be found by key and started again.
     */
    public final void cancelAll() {
        synchronized (this.lock) {
            this.waitingTasks.clear();
            this.runningTasks.clear();
            for (Map.Entry<String, CountDownTimer> entry : timers.entrySet()) {
                entry.getValue().cancel();
            }
            this.timers.clear();
            Iterator iterator = this.tasks.iterator();

            while (iterator.hasNext()) {
                DownloadTask2 task = (DownloadTask2) iterator.next();
                task.cancel();
            }

        }
    }

    /**
     * Stops the scheduler and unregisters the package receiver registered in the constructor.
     */
    public final void shutdown() {
        this.taskScheduler.shutdown();
        this.taskScheduler.getConfig().context.unregisterReceiver(this.packageReceiver);
    }

    public final void pause(String rawUrl, String appId) {
        String url = buildKey(rawUrl, appId);
        synchronized (this.lock) {
            // Looks in tasks rather than runningTasks, so a task in any state is reached; an
            // unknown key does nothing.
            DownloadTask2 task = findTask(url, this.tasks);
            if (task != null) {
                task.pause();
            }

        }
    }

    public final void resume(String rawUrl, String appId) {
        String url = buildKey(rawUrl, appId);
        synchronized (this.lock) {
            // Like pause, this searches all known tasks and ignores unknown keys.
            DownloadTask2 task = findTask(url, this.tasks);
            if (task != null) {
                task.resume();
            }

        }
    }

    public final void start(String url, String appId) {
        Logger.debug("DownloadTaskManager", "start url:" + url);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this.taskScheduler.getConfig().context, "下载地址不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // Only URLs starting with "http" (which also covers "https") or the scheme-relative "//"
        // are accepted. Anything else goes to listeners as a DownloadException with code 1 and
        // type 12 and nothing starts.
        if (!url.startsWith("http") && !url.startsWith("//")) {
            DownloadException e = new DownloadException(1, 12);
            this.dispatcher.notifyError(new DownloadInfo(url), e);
        } else {
            String uniqueKey = buildKey(url, appId);
            synchronized (this.lock) {
                // Checks run in this order: a running task is only logged; a queued task gets
                // another pending notice; otherwise the task must come from obtainTask, or a toast
                // asks for it to be added first.
                DownloadTask2 task = this.runningTasks.get(uniqueKey);
                if (task != null) {
                    Logger.debug("DownloadTaskManager", "appID:" + task.getTaskInfo().getDownloadInfo().getAppId() + ",正在下载中");
                } else {
                    task = findTask(uniqueKey, this.waitingTasks);
                    if (task != null) {
                        this.dispatcher.notifyPending(task.getTaskInfo().getDownloadInfo());
                        Logger.info("DownloadTaskManager", "appID:" + task.getTaskInfo().getDownloadInfo().getAppId() + ",待下载中");
                    } else {
                        task = findTask(uniqueKey, this.tasks);
                        if (task == null) {
                            Toast.makeText(this.taskScheduler.getConfig().context, "请先添加下载任务", Toast.LENGTH_LONG).show();
                        } else {
                            Logger.info("DownloadTaskManager", "appID:" + task.getTaskInfo().getDownloadInfo().getAppId() + ",cacheMemory exit the downTask");
                            int runTaskSize = this.runningTasks.entrySet().size(); // 正在下载的任务数
                            // Example with maxDownloadTaskSize 2: while two keys run, a third
                            // start queues the task with status 1 and notifies pending, and
                            // onFinished starts it once a slot frees.
                            if (runTaskSize < this.config.maxDownloadTaskSize) {
                                this.runningTasks.put(uniqueKey, task);
                                Logger.info("DownloadTaskManager", "appID:" + task.getTaskInfo().getDownloadInfo().getAppId() +
                                        ",to submit,maxDownloadTaskSize:" + this.config.maxDownloadTaskSize + ",runTaskSize:" + runTaskSize);
                                // The task is recorded as running, then started, then scheduled,
                                // the same order onFinished uses when it promotes a waiting task.
                                task.start(false);
                                this.taskScheduler.schedule(task);
                            } else {
                                this.waitingTasks.add(task);
                                task.getTaskInfo().setStatus(1);
                                Logger.info("DownloadTaskManager", "appID:" + task.getTaskInfo().getDownloadInfo().getAppId() +
                                        ",to wait,maxDownloadTaskSize:" + this.config.maxDownloadTaskSize + ",runTaskSize:" + runTaskSize);
                                this.dispatcher.notifyPending(task.getTaskInfo().getDownloadInfo());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onFinished(String url, boolean isRetry) {
        synchronized (this.lock) {
            // The url argument is used as a runningTasks key, so it must be the hashed task key. A
            // retry leaves the slot taken here and posts a RemoveTaskRunnable to the main thread;
            // a normal finish frees the slot at once.
            if (isRetry) {
                this.mainHandler.post(new RemoveTaskRunnable(this, url));
            } else {
                this.runningTasks.remove(url);
                if (this.waitingTasks.size() > 0) {
                    // The oldest waiting task takes the freed slot, so each finish promotes at
                    // most one task.
                    DownloadTask2 task = this.waitingTasks.remove(0);
                    this.runningTasks.put(task.getKey(), task);
                    task.start(false);
                    this.taskScheduler.schedule(task);
                }
            }
        }
    }
}
