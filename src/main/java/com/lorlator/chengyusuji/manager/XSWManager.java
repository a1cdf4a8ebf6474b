package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class XSWManager {
    private static XSWManager mInstance;
    private boolean isShow = false;

    public static XSWManager getInstance(){
        if(mInstance == null){
            synchronized (XSWManager.class){
                if(mInstance == null){
                    mInstance = new XSWManager();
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
            WallSDK.XSW.init("YOUR_XSW_APP_ID","YOUR_XSW_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.XSW.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
