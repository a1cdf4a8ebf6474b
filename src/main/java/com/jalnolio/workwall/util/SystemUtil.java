/*
 * Gathers device helpers for the ad wall: device identifiers, install detection, APK download and
 * install, progress reporting to a WebView, and an MD5 hex digest. startPlay is the main path: it
 * opens an installed app, or hands off to startDownLoad, which resumes, starts or skips the
 * download. downLoadApp sends progress through nativeLoading into the page's JavaScript. When the
 * download completes, install either sends the user to the unknown-sources setting or passes the
 * file to installOther, which opens the system installer.
 */
package com.jalnolio.workwall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtil {
    /**
     * 获取唯一标识
     * <=28（android9）获取设备id
     * >28获取oaid
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Above API 28 the value comes only from the shared preferences file Constant under key
        // oaid, so it stays empty until something stores it there; at 28 and below it asks the
        // telephony service directly.
        if (android.os.Build.VERSION.SDK_INT > 28) {
            //从缓存中获取
            return context.getSharedPreferences("Constant", Context.MODE_PRIVATE).getString("oaid", "");
        } else
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * <=28 返回 IMEI1，IMEI2，MEID，之间用","分割
     * >28 返回 getDeviceId 的结果
     */
    public static String getXwdeviceid(Context context) {
        if (android.os.Build.VERSION.SDK_INT <= 28) {
            // Joins the IMEIs of slots 0 and 1 and the MEID with commas; if every lookup throws,
            // the result is just two commas.
            return getIMEI(context, 0) + "," + getIMEI(context, 1) + "," + getMEID(context);
        } else {
            return getDeviceId(context);
        }
    }

    /**
     * 通过反射调用 getImei(int) 获取指定卡槽的IMEI，失败返回空字符串
     *
     * @param context
     * @param slotIndex 卡槽序号
     * @return
     */
    public static String getIMEI(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            // The method is looked up by reflection at run time. Any failure, such as the method
            // not existing on this system or a refused permission, lands in the catch and yields
            // an empty string.
            Method m = tm.getClass().getMethod("getImei", int.class);
            imei = (String) m.invoke(tm, slotIndex);
            return imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MEID， getMeid()
     *
     * @param context
     * @return
     */
    public static String getMEID(Context context) {
        String meId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself. Every
            // Throwable is swallowed, and a null result also becomes an empty string.
            Method method = tm.getClass().getDeclaredMethod("getMeid");
            String _meId = (String) method.invoke(tm);
            if (_meId != null) {
                meId = _meId;
            }
        } catch (Throwable ignored) {
        }
        return meId;
    }

    /**
     * 已安装则直接打开应用，否则下载安装
     *
     * @param act                     宿主进入界面的上下文
     * @param webView                 宿主界面正在使用的webView，用于传递下载进度
     * @param url                     资源地址
     */
    public static void startPlay(Activity act, WebView webView, String url, String CURRENT_APP_PACKAGENAME, String packageName, String ADMINST_APP_PACKAGENAME, String ISZIKU) {
        Log.d("jalnolio", url + "--" + CURRENT_APP_PACKAGENAME + "--" + ADMINST_APP_PACKAGENAME);
        // An empty or null url stops here with a toast, before any install check.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(act, "下载连接异常", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isInstall = isAppInstalled(act, CURRENT_APP_PACKAGENAME);
        Log.d("jalnolio", isInstall + "--");
        // An installed app is opened directly unless ISZIKU is exactly "1". In that case, or when
        // the app is missing, control passes to the download step with ISZIKU as its flag.
        if (isInstall && !"1".equals(ISZIKU)) {
            doStartApplicationWithPackageName(act, CURRENT_APP_PACKAGENAME);
            return;
        }
        startDownLoad(act, webView, url, packageName, ADMINST_APP_PACKAGENAME, ISZIKU);
    }

    /**
     * 判断app是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true 安装 false 未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Every installed package name is collected and the list is searched, so a name that
        // matches nothing gives false.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    private static void startDownLoad(Activity act, WebView webView, String url, String packageName, String adminst_app_packagename, String flag) {
        // The file name is the text after the last slash. If it lacks .apk, it keeps at most its
        // last 10 characters and gains .apk; for example, download?id=123456789012 (24 characters)
        // becomes 3456789012.apk.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        if (!filename.contains(".apk")) {
            if (filename.length() > 10) {
                filename = filename.substring(filename.length() - 10);
            }
            filename += ".apk";
        }
        String path = act.getExternalCacheDir() + File.separator + "pceggswall";
        StatusUtil.Status status = StatusUtil.getStatus(url, path, filename);
        //1 只在下载进行中时继续下载
        if ("1".equals(flag)) {
            // With flag "1", the download is picked up only when the library reports it as
            // running; otherwise nothing happens, not even an install of a finished file.
            if (status == StatusUtil.Status.RUNNING) {
                downLoadApp(act, webView, filename, path, url, packageName, adminst_app_packagename);
            }
        } else {
            // Without that flag, an unfinished file starts or restarts the download and notifies
            // the page through startDownApp; a finished file goes straight to install.
            if (!StatusUtil.isCompleted(url, path, filename)) {
                downLoadApp(act, webView, filename, path, url, packageName, adminst_app_packagename);
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null)
                                webView.loadUrl("javascript:startDownApp()");
                        }
                    });
                }
            } else {
                install(act, new File(path + File.separator + filename), null);
            }
        }
    }

    private static void downLoadApp(Activity act, WebView webView, String filename, String path, String url, String packageName, String adminst_app_packagename) {
        // Callbacks arrive on the main thread at most every 100 ms over a single connection, and a
        // file already marked complete is downloaded again rather than skipped.
        DownloadTask task = new DownloadTask.Builder(url, new File(path)).setFilename(filename)
                .setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)   // 是否在主线程回调
                .setConnectionCount(1).build();    // 单连接下载
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // An unknown total (-1) or a zero total cannot be divided by, so progress is
                // reported as 0.
                if (totalLength == -1 || totalLength == 0) {
                    nativeLoading(webView, adminst_app_packagename, 0, "1");
                } else {
                    // The multiplication happens before the division in long math: 512 of 2048
                    // bytes gives 51200 / 2048 = 25.
                    int progress = (int) (currentOffset * 100 / totalLength);
                    nativeLoading(webView, adminst_app_packagename, progress, "1");
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                try {
                    // Installs only if the library marks the task complete and the file is on
                    // disk, then reports 100 with type "2". Any exception here is dropped, and
                    // tasks that end otherwise send no final message.
                    StatusUtil.Status status = StatusUtil.getStatus(url, path, filename);
                    if (status == StatusUtil.Status.COMPLETED) {
                        File file = new File(path + File.separator + filename);
                        if (file.exists()) {
                            Log.d("jalnolio", adminst_app_packagename + "--taskEnd");
                            install(act, new File(path + File.separator + filename), null);
                            nativeLoading(webView, adminst_app_packagename, 100, "2");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private static void install(Context context, File file, String adminst_app_packagename) {
        //判读版本是否在8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 (API 26) the app must hold the install-unknown-apps permission;
            // without it the user is sent to that setting and nothing is installed in this call.
            boolean hasInstallPermission = true;
            //先判断是否有安装未知来源应用的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            }

            if (!hasInstallPermission) {
                //跳转至“安装未知应用”权限界面，引导用户开启权限
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intentPermission = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    context.startActivity(intentPermission);
                }
            } else {
                //有权限，开始安装应用程序
                installOther(context, file, adminst_app_packagename);
            }
        } else {
            installOther(context, file, adminst_app_packagename);
        }
    }

    /**
     * 用程序跳转界面
     */
    private static void doStartApplicationWithPackageName(Activity act, String packagename) {
        try {
            // A null launch intent means the package has no launchable activity or is not
            // installed, so a toast is shown instead of starting anything.
            Intent intent = act.getPackageManager().getLaunchIntentForPackage(packagename);
            if (intent == null) {
                Toast.makeText(act, "无法打开该应用", Toast.LENGTH_SHORT).show();
                return;
            }
            act.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(act, "没有安装", Toast.LENGTH_SHORT).show();
        }
    }

    private static void installOther(Context context, File file, String adminst_app_packagename) {
        if (!file.exists()) return;

        // The third argument is the FileProvider authority; both callers pass null, so the
        // built-in authority is used.
        String packagename = adminst_app_packagename;
        if (TextUtils.isEmpty(adminst_app_packagename)) {
            packagename = "com.jalnolio.workwall.fileprovider";
        }
        //跳转到安装界面
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, packagename, file);
            intent1.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent1);
    }

    private static void nativeLoading(WebView webView, String packageName, int progress, String status) {
        // Builds JSON with adid (the package name), width (the percent) and type ("1" while
        // downloading, "2" when done), then posts a call to the page's nativeLoading function on
        // the view's thread.
        JSONObject json = new JSONObject();
        try {
            json.put("adid", packageName);
            json.put("width", progress);
            json.put("type", status);
            Log.d("jalnolio", packageName + "--" + progress + "--" + status);
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null)
                            webView.loadUrl("javascript:nativeLoading('" + json + "')");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MD5加密32位
     *
     * @param string 需要进行加密的字符串
     * @return
     */
    public static String string2MD5(String string) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            byte[] bytes = md5.digest(string.getBytes());

            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff reads each byte as 0..255, and single digits get a leading
                // zero, so byte -1 gives ff and byte 10 gives 0a; the 16-byte digest becomes 32
                // hex characters.
                String temp = Integer.toHexString(b & 0xff); //按无符号字节转十六进制
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }

            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
