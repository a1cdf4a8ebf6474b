/*
 * Toast subclass that stretches across the screen width using FILL_HORIZONTAL gravity and keeps
 * the creating context in a public field.
 */
package com.lanlerix.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 水平铺满显示的 Toast
 */
public class CenteredToast extends Toast {
    /**
     * 构造函数
     */
    public CenteredToast(Context context) {
        super(context);
        this.context = context;
        setGravity(Gravity.FILL_HORIZONTAL, 0, 0); // 水平铺满
    }
    public Context context;
}
