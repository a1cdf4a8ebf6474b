/*
 * Acts as the single entry point of the SDK: one shared instance stores the context and config
 * given to init, and each page opener first runs checkInit before starting XZBWebActivity. init
 * must be called before any opener, or the openers only log an error and do nothing. Separate
 * permission helpers let the host check and request phone-state and external-storage access.
 */
package com.daldebex.xiaozhuanbang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daldebex.xiaozhuanbang.ui.activity.XZBWebActivity;
import com.daldebex.xiaozhuanbang.ui.fragment.XZBWebFragment;
import com.daldebex.xiaozhuanbang.utils.LogUtils;

public class XZBSdk {

    private XZBConfig mConfig;
    private Context mContext;
    /**
     * Set by init and never reset here; checkInit refuses to proceed while it is false.
     */
    private boolean mIsInit = false;//判断是否完成初始化


    //********* 单例模式 start  ***************

    @SuppressLint("StaticFieldLeak")
    private static XZBSdk mYSBSdk = null;

    private XZBSdk(){

    }

    /**
     * Creates the one instance lazily on the first call; the method itself is synchronized, so
     * concurrent first calls still get the same object.
     */
    public static synchronized XZBSdk getInstance(){
        if(mYSBSdk == null){
            synchronized (XZBSdk.class) {
                if (mYSBSdk == null) {
                    mYSBSdk = new XZBSdk();
                }
            }
        }
        return mYSBSdk;
    }

    //********* 单例模式 end  ***************

    /**
     * 进行相关参数的配置
     * @param context
     * @param config 具体参数信息
     */
    public void init(Context context,XZBConfig config){
        // Stores the arguments without checking them. A null config is caught later by checkInit,
        // and a null context makes checkPermission return false and silences checkInit's toasts.
        mIsInit = true;
        mContext = context;
        mConfig = config;
    }

    public XZBConfig getConfig(){
        return mConfig;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * 检测所需权限是否已授予
     * @return
     */
    public boolean checkPermission(){
        // Returns true only if both permissions are granted; with no stored context it returns
        // false before asking the system.
        if(mContext == null){
            return false;
        }else if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            return false;
        }else if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * 请求相关权限
     */
    public void requestPermission(Activity context){
        // The activity receives request code 101 back in its permission-result callback; this call
        // returns at once and the user's answer arrives there.
        ActivityCompat.requestPermissions(context
                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}
                , 101);
    }

    /**
     * 用于检测所需参数是否齐全
     */
    private boolean checkInit(){
        // Checks run in a fixed order and stop at the first failure: init flag, config, media id,
        // app key, user id, then OAID on Android 10 and later. A missing nickname or avatar URL is
        // only logged and never makes the result false.
        if(!mIsInit){
            LogUtils.e("请先完成初始化后在进行后续操作");
            return false;
        }

        if(mConfig == null){
            LogUtils.e("请先配置config信息");
            return false;
        }

        if(mConfig.getMediaId() == null){
            // A toast is shown only in debug mode and only when a context is stored; the log line
            // is written in every case.
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"mediaId不能为null",Toast.LENGTH_SHORT).show();
            LogUtils.e("mediaId不能为null");
            return false;
        }else if("".equals(mConfig.getMediaId())){
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"mediaId不能为空",Toast.LENGTH_SHORT).show();
            LogUtils.e("mediaId不能为空");
            return false;
        }

        if (mConfig.getAppKey() == null) {
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"appKey不能为null",Toast.LENGTH_SHORT).show();
            LogUtils.e("appKey不能为null");
            return false;
        }else if ("".equals(mConfig.getAppKey())) {
                if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"appKey不能为空",Toast.LENGTH_SHORT).show();
                LogUtils.e("appKey不能为空");
                return false;
        }

        if(mConfig.getMediaUserId() == null){
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"mediaUserId不能为null",Toast.LENGTH_SHORT).show();
            LogUtils.e("mediaUserId不能为null，若在init时无法获得该参数，请在打开页面时调用XZBSdk.getInstance().getConfig().refreshMediaUserId()方法");
            return false;
        }else if("".equals(mConfig.getMediaUserId())){
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"mediaUserId不能为空",Toast.LENGTH_SHORT).show();
            LogUtils.e("mediaUserId不能为空，若在init时无法获得该参数，请在打开页面时调用XZBSdk.getInstance().getConfig().refreshMediaUserId()方法");
            return false;
        }

        // OAID is required only from Android 10 (API 29) upward; on older systems a null or empty
        // OAID still passes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if(mConfig.getOAID() == null){
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"OAID不能为null",Toast.LENGTH_SHORT).show();
            LogUtils.e("OAID不能为null，若在init时无法获得该参数，请在打开页面时调用XZBSdk.getInstance().getConfig().refreshOAID()方法");
            return false;
            }else if ("".equals(mConfig.getOAID())){
            if(mContext != null && mConfig.isDebug()) Toast.makeText(mContext,"oaid不能为空",Toast.LENGTH_SHORT).show();
            LogUtils.e("oaid不能为空，若在init时无法获得该参数，请在打开页面时调用XZBSdk.getInstance().getConfig().refreshOAID()方法");
            return false;
            }
        }

        if(mConfig.getMediaUserNickName() == null) LogUtils.e("mediaUserNickName请尽量提供，不提供也不会影响正常功能的使用");
        if("".equals(mConfig.getMediaUserNickName())) LogUtils.e("mediaUserNickName请尽量提供，不提供也不会影响正常功能的使用");
        if(mConfig.getMediaUserHeadImageUrl() == null) LogUtils.e("mediaUserHeadImageUrl请尽量提供，不提供也不会影响正常功能的使用");
        if("".equals(mConfig.getMediaUserHeadImageUrl())) LogUtils.e("mediaUserHeadImageUrl请尽量提供，不提供也不会影响正常功能的使用");

        return true;
    }

    /**
     * 打开首页
     */
    public void openHomePage(Context context) {
        if (checkInit()){
                // Opens the web activity with no extras, started from the context passed here, not
                // the stored one.
                Intent intent = new Intent(context, XZBWebActivity.class);
                context.startActivity(intent);
        }
    }

    /**
     * 获取首页Fragment
     */
    private XZBWebFragment getHomePageFragment(int token) {
        checkInit();
        return XZBWebFragment.getInstance(token);
    }

    /**
     * 打开某任务详情页
     */
    public void openDetailPage(Context context, int taskId) {
        if (checkInit()){
            Intent intent = new Intent(context, XZBWebActivity.class);
            // The task id is sent as an int extra under the key taskId for the activity to read.
            intent.putExtra("taskId", taskId);
            context.startActivity(intent);
        }
    }

}
