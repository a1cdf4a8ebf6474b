package app.task.sdk.core.log;

import android.util.Log;

/** The SDK's debug log. */
public class AppLog {

    public static void log(Object message) {
        Log.d("zbsdk", String.valueOf(message));
    }
}
