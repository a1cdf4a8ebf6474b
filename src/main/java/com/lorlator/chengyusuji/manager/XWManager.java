package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class XWManager {
    private static XWManager mInstance;
    private boolean isShow = false;

    public static XWManager getInstance(){
        if(mInstance == null){
            synchronized (XWManager.class){
                if(mInstance == null){
                    mInstance = new XWManager();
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
            WallSDK.XW.init("YOUR_XW_APP_ID","YOUR_XW_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.XW.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
