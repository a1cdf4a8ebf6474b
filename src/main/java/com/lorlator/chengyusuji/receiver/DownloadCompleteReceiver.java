package com.lorlator.chengyusuji.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
                || downloadPath == null) {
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
}
