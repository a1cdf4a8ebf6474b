/*
 * Static entry points that store configuration in shared DeviceInfo fields and launch MainActivity
 * or hand out a YHLFragment. init must run first: show and showDetail check
 * DeviceInfo.isConfigured() and, if that fails, log, report error -1 to the listener and return
 * without starting anything. Each show or showDetail call replaces the single static listener, so
 * a later call overrides the listener an earlier one set.
 */
package com.lanlerix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.lanlerix.sdk.fragment.YHLFragment;
import com.lanlerix.sdk.util.DeviceInfo;

public class YHLSDK {

    /**
     * Builds a YHLFragment carrying the task id under "taskId" and the oaid under "oaid"; unlike
     * showDetail it neither checks initialisation nor rejects an empty task id.
     */
    public static Fragment getYHLFragment(String idTask, String oaid) {
        Fragment front_fragment = new YHLFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", idTask);
        bundle.putString("oaid", oaid);
        front_fragment.setArguments(bundle);
        return front_fragment;
    }

    /**
     * Rejects a null or empty appId or appKey with IllegalArgumentException before writing
     * anything, so a failed call leaves earlier configuration intact; userId is not checked and
     * may be null.
     */
    public static void init(String appId, String appKey,String userId) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("the appId must not be null");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("the appKey must not be null");
        }
        DeviceInfo.appId = appId;
        DeviceInfo.appSecret = appKey;
        DeviceInfo.channel=userId;
    }
    /**
     * Overwrites only the channel field, leaving the app id and key stored by init unchanged.
     */
    public static void setUserId(String userId) {
        DeviceInfo.channel=userId;
    }
    public static void show(Activity aty, String oaid) {
        show(aty,oaid,null);
    }
    public static void showDetail(Activity aty, String idTask, String oaid) {
        showDetail(aty,idTask,oaid,null);
    }


    public static void show(Activity aty, String oaid,YHLListener listener) {
        // Assigned before the checks so the error callbacks below reach this listener; passing
        // null, as the two-argument overload does, clears any earlier one.
        DeviceInfo.listener=listener;
        if (!DeviceInfo.isConfigured()) {
            Log.e("YHLSDK", "请先初始化SDK,再调用show()接口");
            if (DeviceInfo.listener != null) {
                DeviceInfo.listener.onError(-1, "请先初始化SDK");
            }
            return;
        }
        if (aty == null) {
            Log.e("YHLSDK", "调用show()接口，参数：aty 不能为null");
            if (DeviceInfo.listener != null) {
                DeviceInfo.listener.onError(-2, "调用show()接口，参数:aty 不能为null");
            }
            return;
        }


        // oaid is passed through unchecked, and no taskId extra is set on this path.
        Intent intent = new Intent(aty, MainActivity.class);
        intent.putExtra("oaid",oaid);
        aty.startActivity(intent);

    }
    public static void showDetail(Activity aty, String idTask, String oaid,YHLListener listener) {
        DeviceInfo.listener=listener;
        if (!DeviceInfo.isConfigured()) {
            Log.e("YHLSDK", "请先初始化SDK,再调用showDetail()接口");
            if (DeviceInfo.listener != null) {
                DeviceInfo.listener.onError(-1, "请先初始化SDK");
            }
            return;
        }
        if (aty == null) {
            Log.e("YHLSDK", "调用showDetail()接口，参数：aty 不能为null");
            if (DeviceInfo.listener != null) {
                DeviceInfo.listener.onError(-2, "调用showDetail()接口，参数:aty 不能为null");
            }
            return;
        }
        // An empty task id reuses code -2, the same as a null activity, so callers can tell the
        // two apart only by the message.
        if (TextUtils.isEmpty(idTask)) {
            Log.e("YHLSDK", "调用showDetail()接口，参数：idTask 不能为空");
            if (DeviceInfo.listener != null) {
                DeviceInfo.listener.onError(-2, "调用showDetail()接口，参数:idTask 不能为空");
            }
            return;
        }
        Intent intent = new Intent(aty, MainActivity.class);
        intent.putExtra("taskId",idTask);
        intent.putExtra("oaid",oaid);
        aty.startActivity(intent);
    }

    public static boolean hasInit() {
        return DeviceInfo.isConfigured();
    }
}
