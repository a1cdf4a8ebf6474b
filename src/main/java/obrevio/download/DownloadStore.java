package obrevio.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Where downloads are kept: the file of each task key under xyx_download, and which keys finished.
 */
final class DownloadStore {
    private final File dir;
    private final SharedPreferences prefs;

    DownloadStore(Context context) {
        File base = context.getExternalFilesDir(null);
        this.dir = new File(base != null ? base : context.getFilesDir(), "xyx_download");
        this.prefs = context.getSharedPreferences("xyx_download", Context.MODE_PRIVATE);
    }

    File getFile(String key) {
        dir.mkdirs();
        return new File(dir, key + ".apk");
    }

    boolean isCompleted(String key) {
        return prefs.getBoolean(key, false) && getFile(key).exists();
    }

    void setCompleted(String key, boolean completed) {
        prefs.edit().putBoolean(key, completed).apply();
    }
}
