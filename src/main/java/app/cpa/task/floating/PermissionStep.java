package app.cpa.task.floating;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.permission.Permission;
import com.yj.zbsdk.floating.AsoStepID;
import com.yj.zbsdk.module.aso.ASO_PermissionsTipsActivity;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.task.sdk.core.permission.PermissionCallback;
import app.task.sdk.core.permission.PermissionManager;

/**
 * First step of the floating guide: usage access (to see which app is on top), the overlay
 * permission (for the floating windows) and external storage (for the screenshots). A missing
 * usage or overlay permission is reported (REQUEST_USAGE / REQUEST_FLOATING) so the listener can
 * ask the user; once the user agrees (the task is cancelled) or nobody asks, the settings screen
 * (for usage access the tutorial first) opens and the guide stops, to be started again later.
 */
public class PermissionStep extends FloatingTaskStep {
    private volatile Boolean storageGranted;

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        Context context = getContext();
        if (!hasUsageAccess(context)) {
            status(controller, AsoStepID.REQUEST_USAGE, false);
            holdWhilePaused(controller, callback, pre, old);
            if (!state.isCompleted()) onMain(() -> ActivityStackManager.startActivity(ASO_PermissionsTipsActivity.class));
            return false;
        }
        status(controller, AsoStepID.REQUEST_USAGE_SUCCESS, true);

        if (!Settings.canDrawOverlays(context)) {
            status(controller, AsoStepID.REQUEST_FLOATING, false);
            holdWhilePaused(controller, callback, pre, old);
            if (!state.isCompleted()) onMain(() -> openOverlaySettings(context));
            return false;
        }
        status(controller, AsoStepID.REQUEST_FLOATING_SUCCESS, true);

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionManager.hasPermission(storage[0])) {
            status(controller, AsoStepID.REQUEST_EXTERNAL_STORAGE, false);
            storageGranted = null;
            PermissionManager.getInstance().requestPermissions(storage).addCallback(new PermissionCallback() {
                @Override
                public boolean onResult(Permission result) {
                    storageGranted = result.granted;
                    return result.granted;
                }
            });
            while (storageGranted == null && pause(200)) {
            }
            if (!isPending()) return false;
            if (!PermissionManager.hasPermission(storage[0])) {
                onMain(() -> Toast.makeText(ActivityStackManager.getApplication(), "没有写入外存储权限，将不能进入下一步", Toast.LENGTH_SHORT).show());
                return false;
            }
        }
        status(controller, AsoStepID.REQUEST_EXTERNAL_STORAGE_SUCCESS, true);
        return true;
    }

    static boolean hasUsageAccess(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    private static void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        Activity top = ActivityStackManager.getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
