package obrevio.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs started tasks on worker threads, one per running slot.
 */
final class TaskScheduler {
    private final DownloadConfig config;
    private final ExecutorService executor;
    private volatile boolean networkAvailable = true;

    TaskScheduler(DownloadConfig config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(Math.max(1, config.maxDownloadTaskSize));
    }

    DownloadConfig getConfig() {
        return config;
    }

    void setNetworkAvailable(boolean available) {
        this.networkAvailable = available;
    }

    boolean isNetworkAvailable() {
        return networkAvailable;
    }

    void schedule(DownloadTask2 task) {
        executor.execute(task);
    }

    void shutdown() {
        executor.shutdownNow();
    }
}
