package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class IBXManager {
    private static IBXManager mInstance;
    private boolean isShow = false;

    public static IBXManager getInstance(){
        if(mInstance == null){
            synchronized (IBXManager.class){
                if(mInstance == null){
                    mInstance = new IBXManager();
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
            WallSDK.IBX.init("YOUR_IBX_APP_ID","YOUR_IBX_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.IBX.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
