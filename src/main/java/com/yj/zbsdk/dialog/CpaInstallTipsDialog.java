package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Shown when the app store has been downloaded: the installer comes next. */
public class CpaInstallTipsDialog {
    private final Context context;

    private CpaInstallTipsDialog(Context context) {
        this.context = context;
    }

    public static CpaInstallTipsDialog builder(Context context) {
        return new CpaInstallTipsDialog(context);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("应用商城已下载完成，请在安装页面允许安装，安装完成后返回继续任务")
                .setPositiveButton("我知道了", null)
                .show();
    }
}
