/*
 * Downloads a companion APK from a configured URL to Downloads/webzhuan.apk through
 * FileDownloader, then opens the system package installer on it. A stored preference flag marks a
 * finished download. A static isDownloading flag turns away overlapping non-forced downloads.
 * Missing files and failures toast advice and open a help page through UriUtil.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;

import java.io.File;

public class ApkUtil {

    /**
     * Process-wide. Only completed and error reset it; a download that ends any other way leaves
     * it true.
     */
    private static boolean isDownloading = false;

    /**
     * forceInstall allows one re-download when the file is missing. The retry passes false, so a
     * second miss goes to the help page instead of looping.
     */
    private static void install(Context context, boolean forceInstall) {
        //apk文件存在时直接调起安装
        String apk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                + File.separator + "webzhuan.apk";
        File file = new File(apk);
        try {
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri vers;
                //判断版本是否在7.0以上
                if (Build.VERSION.SDK_INT >= 24) {
                    //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致即可, 参数3 共享的文件
                    vers = FileProvider.getUriForFile(context,
                            "com.lorlator.pinyinjielong.fileProvider",
                            file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(vers, "application/vnd.android.package-archive");
                } else {
                    vers = Uri.fromFile(file);
                    intent.setDataAndType(vers, "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            } else {
                if (forceInstall) {
                    localget(new DownloadOK() {
                        @Override
                        public void result(boolean ok) {
                            if (ok) {
                                install(context, false);
                            } else {
                                UIUtils.showToast("如果加速没反应，建议联系右上角客服");
                                UriUtil.gotoUri(context, "https://downloads.example/localget/472.html", null, null, 0);
                            }
                        }
                    }, true);
                } else {
                    UIUtils.showToast("如果加速没反应，建议联系右上角客服");
                    UriUtil.gotoUri(context, "https://downloads.example/localget/472.html", null, null, 0);
                }
            }
        } catch (Exception ex) {
            // Deleting the file means a later installWebZhuan, which sees the flag already set,
            // finds it missing and downloads again.
            file.delete();
            UIUtils.showToast("如果加速没反应，建议联系右上角客服");
            UriUtil.gotoUri(context, "https://downloads.example/localget/472.html", null, null, 0);
        }
    }


    /**
     * With the flag set it installs directly, and install re-downloads if the file is gone;
     * otherwise it starts a non-forced download and installs when it completes.
     */
    public static void installWebZhuan(Context context) {
        final boolean webExist = SharedPreferencesManager.getInstance().getBoolean("284f3597cf1011a5", false);
        if (webExist) {
            install(context, true);
        } else {
            UIUtils.showToast("稍等下，请求加速中...");
            localget(new DownloadOK() {
                @Override
                public void result(boolean ok) {
                    if (ok) {
                        install(context, true);
                    } else {
                        UIUtils.showToast("如果加速没反应，建议联系右上角客服");
                        UriUtil.gotoUri(context, "https://downloads.example/localget/472.html", null, null, 0);
                    }
                }
            }, false);
        }
    }

    /**
     * True only when neither package is installed.
     */
    public static boolean isTencentSb(Context context) {
        if (CashPointUtil.isAppInstalled(context, "com.mobile.webzhuan")) {
            return false;
        } else if (CashPointUtil.isAppInstalled(context, "com.mobile.tencentsb")) {
            return false;
        }
        return true;
    }


    /**
     * A non-forced call returns at once, without calling run, when the flag is set or a download
     * is running, so the caller's callback never fires in those cases.
     */
    public static void localget(final DownloadOK run, boolean forceDown) {
        if (!forceDown) {
            final boolean webExist = SharedPreferencesManager.getInstance().getBoolean("284f3597cf1011a5", false);
            if (webExist) {
                return;
            }
            if (isDownloading) {
                return;
            }
        }
        // Set before the download is queued; a forced call overrides it even while another
        // download is running.
        isDownloading = true;
        String apk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                + File.separator + "webzhuan.apk";
        FileDownloader.getImpl().create(ParamSettingsManager.getInstance().getWebZhuan()).setPath(apk).setListener(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

                isDownloading = false;
                // The flag is persisted so later installWebZhuan calls go straight to install.
                SharedPreferencesManager.getInstance().putBoolean("284f3597cf1011a5", true);
                if (run != null) {
                    run.result(true);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // error clears only isDownloading; the flag stays false, so the next call
                // downloads again.
                isDownloading = false;
                if (run != null) {
                    run.result(false);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }
        }).start();
    }


    /**
     * Called with true after a completed download and false on error.
     */
    public interface DownloadOK {
        void result(boolean ok);
    }


}
