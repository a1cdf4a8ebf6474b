package obrevio.download;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obrevio.common.DownloadException;
import obrevio.common.StateListener;
import obrevio.data.DownloadInfo;

/**
 * Hands task state to the listeners on the main thread.
 */
final class TaskDispatcher {
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void addListener(StateListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    void removeListener(StateListener l) {
        listeners.remove(l);
    }

    void notifyPending(DownloadInfo info) {
        notifyState(info, TaskInfo.STATUS_PENDING, 0);
    }

    void notifyState(final DownloadInfo info, final int status, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener l : listeners) {
                    l.onStateChanged(info, status, progress);
                }
            }
        });
    }

    void notifyError(final DownloadInfo info, final DownloadException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener l : listeners) {
                    l.onError(info, e);
                }
            }
        });
    }
}
