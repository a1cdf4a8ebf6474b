package com.lorlator.chengyusuji;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;

/**
 * The application: keeps itself for {@link #getApplication()}, tracks started activities and sets up
 * the downloaders, the Mob sign-in platform and the X5 web view.
 */
public class CashPointApplication extends Application {
    private static CashPointApplication application;
    private static boolean isMainActivity = false;

    public static CashPointApplication getApplication() {
        return application;
    }

    public static boolean isIsMainActivity() {
        return isMainActivity;
    }

    public static void setIsMainActivity(boolean isMainActivity) {
        CashPointApplication.isMainActivity = isMainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(AppStatusTracker.getInstance());
        FileDownloader.setup(this);
        // OkDownload's context, which its provider would give it from the AAR's manifest (not merged here)
        OkDownloadProvider.context = this;
        MobSDK.init(this);
        QbSdk.initX5Environment(this, null);
    }
}
