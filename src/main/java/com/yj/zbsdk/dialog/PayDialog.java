package com.yj.zbsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Lets the user choose how to pay for a VIP plan: WeChat or Alipay. */
public class PayDialog {
    private final Context context;
    private AlipayListener alipayListener;
    private WeChatPayListener weChatPayListener;

    public interface AlipayListener {
        void onAlipay();
    }

    public interface WeChatPayListener {
        void onWeChatPay();
    }

    private PayDialog(Context context) {
        this.context = context;
    }

    public static PayDialog builder(Context context) {
        return new PayDialog(context);
    }

    public PayDialog addAlipayListener(AlipayListener listener) {
        alipayListener = listener;
        return this;
    }

    public PayDialog addWeChatpayListener(WeChatPayListener listener) {
        weChatPayListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("选择支付方式")
                .setItems(new String[]{"微信支付", "支付宝支付"}, (dialog, which) -> {
                    if (which == 0 && weChatPayListener != null) weChatPayListener.onWeChatPay();
                    if (which == 1 && alipayListener != null) alipayListener.onAlipay();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
