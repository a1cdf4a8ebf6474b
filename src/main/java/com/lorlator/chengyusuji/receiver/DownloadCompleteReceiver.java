package com.lorlator.chengyusuji.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.lorlator.chengyusuji.util.AppConfig;

import java.io.File;

/**
 * Registered for one download from the web page: when the download manager reports a finished
 * download, the APK saved at the given path is handed to the package installer. A file saved as
 * ".bin" is renamed to ".apk" first.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    private String downloadPath;

    public void setDownloadPah(String path) {
        downloadPath = path;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                || downloadPath == null || !isTrackedDownloadSuccessful(context, intent)) {
            return;
        }
        File file = new File(downloadPath);
        if (downloadPath.endsWith(".bin")) {
            File apk = new File(downloadPath.substring(0, downloadPath.length() - 4) + ".apk");
            if (file.renameTo(apk)) {
                file = apk;
            }
        }
        if (!file.exists()) {
            return;
        }
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(context, AppConfig.APP_PROVIDER_AUTHORITIES, file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(install);
        } catch (Exception e) {
        }
    }

    private boolean isTrackedDownloadSuccessful(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (id == -1 || dm == null) {
            return false;
        }
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return false;
        }
        try {
            if (!c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    != DownloadManager.STATUS_SUCCESSFUL) {
                return false;
            }
            String local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String localPath = local == null ? null : Uri.parse(local).getPath();
            return localPath != null && new File(localPath).equals(new File(downloadPath));
        } finally {
            c.close();
        }
    }
}
