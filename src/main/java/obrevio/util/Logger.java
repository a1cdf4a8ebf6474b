package obrevio.util;

import android.util.Log;

/**
 * Log lines of the web view side, under one tag.
 */
public final class Logger {
    public static void log(String msg) {
        Log.d("xyxcplsdk", msg);
    }
}
