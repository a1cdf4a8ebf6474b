package obrevio.log;

import android.util.Log;

/**
 * Tagged log lines of the download engine.
 */
public final class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
