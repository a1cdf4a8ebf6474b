package com.yj.zbsdk.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.yj.zbsdk.core.manager.ActivityStackManager;

public class CopyUtils {

    public static void copyText(String text) {
        Context context = ActivityStackManager.getApplicationContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
