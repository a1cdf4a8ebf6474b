package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class MRZDManager {
    private static MRZDManager mInstance;
    private boolean isShow = false;

    public static MRZDManager getInstance(){
        if(mInstance == null){
            synchronized (MRZDManager.class){
                if(mInstance == null){
                    mInstance = new MRZDManager();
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
            WallSDK.MRZD.init("YOUR_MRZD_APP_ID","YOUR_MRZD_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.MRZD.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
