package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import com.yj.zbsdk.SDKManager;

import zbhost.HostPayment;

public class ZQLManager {
    private static ZQLManager mInstance;
    private boolean isShow = false;

    public static ZQLManager getInstance(){
        if(mInstance == null){
            synchronized (ZQLManager.class){
                if(mInstance == null){
                    mInstance = new ZQLManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void show(Context context){
        try{
            String user = UserManager.getInstance().getShareCode();
            SDKManager.get().init(((Activity) context).getApplication(), "YOUR_ZQL_APP_ID", user, user);
            HostPayment.install();
            SDKManager.get().openTaskHall();

        }catch (Exception e){

        }
        setShow(true);
    }
}
