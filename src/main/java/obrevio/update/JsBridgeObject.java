package obrevio.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.obtaria.sdk.view.SdkLifecycle;
import com.obtaria.sdk.view.WebViewWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import obrevio.common.DownloadException;
import obrevio.common.StateListener;
import obrevio.data.DownloadInfo;
import obrevio.download.DownloadTask2;
import obrevio.download.DownloadTaskManager;
import obrevio.download.TaskInfo;

/**
 * What the page may call (arguments are JSON objects {url, appId, packageName}), and the download
 * state it hears back through its handler downloadState ({url, appId, status, progress} or
 * {url, appId, status: 5, code, type}). A finished download opens the installer.
 */
public class JsBridgeObject implements StateListener {
    public static final String FILE_PROVIDER_AUTHORITY = "com.obtaria.sdk.fileprovider";
    private final WebViewWrapper wrapper;
    private final DownloadTaskManager manager;

    public JsBridgeObject(WebViewWrapper wrapper) {
        this.wrapper = wrapper;
        this.manager = SdkLifecycle.instance.getDownloadManager(wrapper.getContext());
        manager.addListener(this);
    }

    @JavascriptInterface
    public Object download(Object args) {
        DownloadInfo info = toInfo(args);
        if (manager.obtainTask(info) == null) {
            return false;
        }
        manager.start(info.getUrl(), info.getAppId());
        return true;
    }

    @JavascriptInterface
    public Object pauseDownload(Object args) {
        DownloadInfo info = toInfo(args);
        manager.pause(info.getUrl(), info.getAppId());
        return null;
    }

    @JavascriptInterface
    public Object resumeDownload(Object args) {
        DownloadInfo info = toInfo(args);
        manager.resume(info.getUrl(), info.getAppId());
        return null;
    }

    @JavascriptInterface
    public Object cancelDownload(Object args) {
        DownloadInfo info = toInfo(args);
        manager.cancel2(info.getUrl(), info.getAppId());
        return null;
    }

    @JavascriptInterface
    public Object getProgress(Object args) {
        DownloadInfo info = toInfo(args);
        return manager.getProgress(info.getUrl(), info.getAppId());
    }

    /**
     * Opens an installed app; false when it is not installed.
     */
    @JavascriptInterface
    public Object openApp(Object packageName) {
        Context context = wrapper.getContext();
        String name = packageName instanceof JSONObject
                ? ((JSONObject) packageName).optString("packageName") : String.valueOf(packageName);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(name);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public Object close(Object args) {
        wrapper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wrapper.getActivity().handleBack();
            }
        });
        return null;
    }

    private static DownloadInfo toInfo(Object args) {
        JSONObject json = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
        DownloadInfo info = new DownloadInfo(json.optString("url"));
        info.setAppId(json.optString("appId"));
        info.setPackageName(json.optString("packageName"));
        return info;
    }

    @Override
    public void onStateChanged(DownloadInfo info, int status, int progress) {
        JSONObject state = new JSONObject();
        try {
            state.put("url", info.getUrl()).put("appId", info.getAppId()).put("status", status).put("progress", progress);
        } catch (JSONException ignored) {
        }
        wrapper.callWebHandler("downloadState", state.toString());
        if (status == TaskInfo.STATUS_COMPLETED) {
            DownloadTask2 task = manager.getTask(info);
            if (task != null) {
                install(task.getFile());
            }
        }
    }

    @Override
    public void onError(DownloadInfo info, DownloadException e) {
        JSONObject state = new JSONObject();
        try {
            state.put("url", info.getUrl()).put("appId", info.getAppId()).put("status", TaskInfo.STATUS_ERROR)
                    .put("code", e.getCode()).put("type", e.getType());
        } catch (JSONException ignored) {
        }
        wrapper.callWebHandler("downloadState", state.toString());
    }

    private void install(File file) {
        Context context = wrapper.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
