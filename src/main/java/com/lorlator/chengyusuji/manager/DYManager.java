package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class DYManager {
    private static DYManager mInstance;
    private boolean isShow = false;

    public static DYManager getInstance(){
        if(mInstance == null){
            synchronized (DYManager.class){
                if(mInstance == null){
                    mInstance = new DYManager();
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
            WallSDK.DY.init("YOUR_DY_APP_ID","YOUR_DY_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.DY.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
