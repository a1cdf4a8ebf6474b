package app.cpa.task.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.utils.AppUtils;
import com.yj.zbsdk.core.utils.sp.SPUtils;
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData;
import com.yj.zbsdk.floating.AsoStepID;
import com.yj.zbsdk.floating.action.AsoActionStep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.task.url.ApiUrls;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Second step of the floating guide: an app store to get the target app from. With the target app
 * installed during this task nothing is needed; one installed before the task is uninstalled
 * first, as the task asks for a new install. Without any store on the phone one is downloaded from the
 * resource host (STORE_CHECK progress in percent) and handed to the installer; the step waits
 * until it is installed. Then the store opens on the target app's page.
 */
public class AppStoreStep extends FloatingTaskStep {
    static final String STORE_APK_PATH = "/apk/market.apk";

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        CpaTaskDetailsData details = details(controller);
        String target = details.app_package_name;
        status(controller, AsoStepID.CHECK_APP_STORE_INSTALL_CONDITION, false);
        if (AppUtils.hasAppInstalled(target)) {
            // installed while doing this task: nothing to get; installed before it: a new install
            // is needed, so it is uninstalled first
            if (SPUtils.getInstance().get("cpa_install_time_" + details.id, -1L) > 0) return true;
            status(controller, AsoStepID.UNINSTALL_TARGET_APP, false);
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + target)));
            while (AppUtils.hasAppInstalled(target)) {
                if (!holdWhilePaused(controller, callback, pre, old) || !pause(1000)) return false;
            }
            status(controller, AsoStepID.UNINSTALL_TARGET_APP_SUCCESS, true);
        }

        String store = findStore(target);
        if (store == null) {
            status(controller, AsoStepID.DOWNLOAD_APP_STORE, false);
            File apk = download(controller);
            if (apk == null) {
                failed(controller, AsoStepID.DOWNLOAD_APP_STORE);
                return false;
            }
            status(controller, AsoStepID.DOWNLOAD_APP_STORE, true);
            status(controller, AsoStepID.DOWNLOAD_APP_STORE_SUCCESS, true);
            status(controller, AsoStepID.START_INSTALL_APP_STORE, false);
            install(apk);
            while ((store = findStore(target)) == null) {
                if (!holdWhilePaused(controller, callback, pre, old) || !pause(1000)) return false;
            }
        }
        status(controller, AsoStepID.INSTALL_APP_STORE_SUCCESS, true);

        status(controller, AsoStepID.CHECK_APP_STORE_RUNNING_CONDITION, false);
        status(controller, AsoStepID.LAUNCH_APP_STORE, false);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target)).setPackage(store);
        startActivity(intent);
        status(controller, AsoStepID.APP_STORE_RUNNING, true);
        return true;
    }

    /** The installed store that shows the target app's page (HeyTap in place of OPPO), or null. */
    private String findStore(String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target));
        ResolveInfo info = getContext().getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) return null;
        return resolvePackage(info.activityInfo.packageName);
    }

    private File download(TaskController controller) {
        File apk = new File(getContext().getExternalCacheDir(), "zb_market.apk");
        Request request = new Request.Builder().url(ApiUrls.getResourceBaseUrl() + STORE_APK_PATH).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            long total = response.body().contentLength();
            long read = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (!isPending()) return null;
                    out.write(buffer, 0, n);
                    read += n;
                    int now = total > 0 ? (int) (read * 100 / total) : 0;
                    if (now != percent && now < 100) {
                        percent = now;
                        progress(controller, AsoActionStep.STORE_CHECK.step, now, 100);
                    }
                }
            }
            progress(controller, AsoActionStep.STORE_CHECK.step, 100, 100);
            return apk;
        } catch (Exception e) {
            return null;
        }
    }

    /** Hands the apk to the installer through the host app's FileProvider. */
    private void install(File apk) {
        Context context = getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void startActivity(Intent intent) {
        onMain(() -> {
            Activity top = ActivityStackManager.getTopActivity();
            if (top != null) {
                top.startActivity(intent);
            } else {
                getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
