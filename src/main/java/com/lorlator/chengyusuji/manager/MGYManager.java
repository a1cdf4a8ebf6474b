package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class MGYManager {
    private static MGYManager mInstance;
    private boolean isShow = false;

    public static MGYManager getInstance(){
        if(mInstance == null){
            synchronized (MGYManager.class){
                if(mInstance == null){
                    mInstance = new MGYManager();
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
            WallSDK.MGY.init("YOUR_MGY_APP_ID","YOUR_MGY_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.MGY.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
