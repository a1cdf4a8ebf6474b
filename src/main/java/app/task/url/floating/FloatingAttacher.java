package app.task.url.floating;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yj.zbsdk.R;
import com.yj.zbsdk.core.base.BaseActivity;
import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.utils.AppInfoUtils;
import com.yj.zbsdk.core.utils.CopyUtils;
import com.yj.zbsdk.core.utils.DeviceUtils;
import com.yj.zbsdk.core.utils.sp.SPUtils;
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView;
import com.yj.zbsdk.data.aso_taskdetails.AsoTaskDetailsData;
import com.yj.zbsdk.dialog.NoticeDialog;

import app.cpa.task.floating.FloatingWindow;
import app.cpa.task.floating.SecondaryFloatingWindow;
import app.task.url.ApiUrls;
import app.task.url.core.image.loader.ImageLoader;

/**
 * The floating guide of an ASO task. attach() prepares two floating windows for the loaded task:
 * a "back to the task" button and a strip naming the store and the keyword to search. show()
 * puts them over every app (asking for the overlay permission first), copies the keyword, notes
 * when the task was started (aso_install_time_<id>) and opens the store; from then on the guide
 * is attached.
 */
public class FloatingAttacher {
    private Activity activity;
    private AsoTaskDetailsData data;
    private FloatingWindow topWindow;
    private SecondaryFloatingWindow bottomWindow;
    private boolean attached;

    public boolean isAttached() {
        return attached;
    }

    public void attach(Activity activity, AsoTaskDetailsData data) {
        release();
        this.activity = activity;
        this.data = data;
        topWindow = FloatingWindow.create(0, DeviceUtils.getScreenHeight() * 3 / 11, Gravity.LEFT | Gravity.TOP);
        View topView = LayoutInflater.from(activity).inflate(R.layout.zb_aso_layout_flaoting_window1, null, false);
        topWindow.attach((BaseActivity) activity, topView);
        RoundedImageView appIcon = topView.findViewById(R.id.app_icon);
        if (AppInfoUtils.getAppIconBitmap() != null) appIcon.setImageBitmap(AppInfoUtils.getAppIconBitmap());
        final Class<?> screen = activity.getClass();
        topView.findViewById(R.id.ll_container).setOnClickListener(v -> {
            Activity host = this.activity;
            if (host != null) host.startActivity(new Intent(host, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        });

        bottomWindow = SecondaryFloatingWindow.create(0, DeviceUtils.getScreenHeight() * 4 / 11, Gravity.LEFT | Gravity.TOP);
        View bottomView = LayoutInflater.from(activity).inflate(R.layout.zb_aso_layout_flaoting_window2, null, false);
        bottomWindow.attach((BaseActivity) activity, bottomView);
        ((TextView) bottomView.findViewById(R.id.tv_detail)).setText(
                "打开" + data.task_steps.market_info.name + "搜索「" + data.task_steps.keywords + "」，下载后返回截图");
        ImageLoader.getInstance().load(ApiUrls.getResourceBaseUrl() + data.task_steps.app_info.icon,
                bottomView.findViewById(R.id.iv_app_icon));
    }

    public void show() {
        if (activity == null || data == null) return;
        if (!Settings.canDrawOverlays(activity)) {
            NoticeDialog.builder(activity).addTitle("温馨提示")
                    .addDesc("您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~")
                    .addConfirmListener("现在去开启", () -> activity.startActivity(new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()))))
                    .show();
            return;
        }
        attached = true;
        topWindow.show();
        bottomWindow.show();
        CopyUtils.copyText(data.task_steps.keywords);
        String key = "aso_install_time_" + data.id;
        if (SPUtils.getInstance().get(key, -1L) <= 0) SPUtils.getInstance().put(key, System.currentTimeMillis());
        openStore(data.task_steps.market_info.name);
    }

    /** Opens the installed app whose name is the task's store, or says where to search. */
    private void openStore(String market) {
        PackageManager pm = activity.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (market != null && market.contentEquals(pm.getApplicationLabel(app))) {
                Intent launch = pm.getLaunchIntentForPackage(app.packageName);
                if (launch != null) {
                    activity.startActivity(launch);
                    return;
                }
            }
        }
        Toast.makeText(ActivityStackManager.getApplication(), "请打开" + market + "搜索关键词", Toast.LENGTH_SHORT).show();
    }

    /** Takes the windows away and forgets the task. */
    public void release() {
        if (topWindow != null) topWindow.dismiss();
        if (bottomWindow != null) bottomWindow.dismiss();
        topWindow = null;
        bottomWindow = null;
        attached = false;
        activity = null;
        data = null;
    }

    /** Drops another task the user gives up: its start time goes (and its windows, if shown here). */
    public void dismiss(String taskId) {
        SPUtils.getInstance().put("aso_install_time_" + taskId, -1L);
        if (data != null && data.id != null && data.id.equals(taskId)) release();
    }
}
