package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the user the VIP plan is open and until when. */
public class PaySuccessDialog {
    private final Context context;
    private String message = "";

    private PaySuccessDialog(Context context) {
        this.context = context;
    }

    public static PaySuccessDialog builder(Context context) {
        return new PaySuccessDialog(context);
    }

    /** payType as on the order (1 WeChat); tips: a line added below, if any. */
    public PaySuccessDialog addTips(int payType, String vipName, String expireTime, String tips) {
        message = "您已成功开通" + vipName + "，到期时间：" + expireTime
                + (payType == 1 ? "\n支付方式：微信支付" : "")
                + (tips == null || tips.isEmpty() ? "" : "\n" + tips);
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("开通成功")
                .setMessage(message)
                .setPositiveButton("我知道了", null)
                .show();
    }
}
