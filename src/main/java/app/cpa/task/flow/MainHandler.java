package app.cpa.task.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the runnables posted to the controllers' worker looper. */
public class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.getCallback() == null && msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
