/*
 * Provides static shortcuts that open the ad list, ad detail and list-detail screens by passing
 * the caller's activity and ids straight to each screen's launch method. The overloads differ only
 * in how many user ids they forward, and none of them checks or changes a value on the way.
 */
package com.jalnolio.workwall.util;

import android.app.Activity;

import com.jalnolio.workwall.AdDetailActivity;
import com.jalnolio.workwall.AdListActivity;
import com.jalnolio.workwall.AdListDetailActivity;

public class JalnolioWallUtils {

    /**
     * 打开列表页
     */
    public static void loadAd(Activity mContext, String pid, String appKey, String uid, String firstUserId, String secondUserId, String thirdUserId){
        AdListActivity.launch(mContext,pid,appKey,uid,firstUserId,secondUserId,thirdUserId);
    }

    /**
     * 打开列表页
     */
    public static void loadAd(Activity mContext, String pid, String appKey, String uid, String firstUserId){
        AdListActivity.launch(mContext,pid,appKey,uid,firstUserId);
    }

    /**
     * 打开详情页带taskid
     * @param task_id      详情页 taskid
     */
    public static void loadDetail(Activity context, String pid, String appKey, String uid, long task_id, String package_name){
        // The task id is passed as a long, together with the package name.
        AdDetailActivity.launch(context,pid,appKey,uid,task_id,package_name);
    }

    /**
     * 打开详情页带taskid
     * @param task_id      详情页 taskid
     */
    public static void loadDetail(Activity context, String pid, String appKey, String uid, String firstUserId, String secondUserId, long task_id, String package_name){
        AdDetailActivity.launch(context,pid,appKey,uid,firstUserId,secondUserId,task_id,package_name);
    }

    /**
     * 打开列表详情页
     */
    public static void loadDetailAd(Activity context, String pid, String appKey){
        AdListDetailActivity.launch(context,pid,appKey);
    }

}
