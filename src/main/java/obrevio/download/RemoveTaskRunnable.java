package obrevio.download;

import android.os.CountDownTimer;

/**
 * After a failed run that will be retried: keeps the task's running slot and restarts it when a
 * 5 s countdown (kept in timers, cancelled by cancel2/cancelAll) ends.
 */
final class RemoveTaskRunnable implements Runnable {
    static final long RETRY_DELAY = 5000L;
    private final DownloadTaskManager manager;
    private final String key;

    RemoveTaskRunnable(DownloadTaskManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        synchronized (manager.lock) {
            final DownloadTask2 task = manager.runningTasks.get(key);
            if (task == null) {
                return;
            }
            CountDownTimer timer = new CountDownTimer(RETRY_DELAY, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    synchronized (manager.lock) {
                        manager.timers.remove(key);
                        if (manager.runningTasks.get(key) == task) {
                            task.start(true);
                            manager.taskScheduler.schedule(task);
                        }
                    }
                }
            };
            manager.timers.put(key, timer);
            timer.start();
        }
    }
}
