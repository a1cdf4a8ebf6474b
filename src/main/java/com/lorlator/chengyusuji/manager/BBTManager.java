package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import wallsdk.WallSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class BBTManager {
    private static BBTManager mInstance;
    private boolean isShow = false;

    public static BBTManager getInstance(){
        if(mInstance == null){
            synchronized (BBTManager.class){
                if(mInstance == null){
                    mInstance = new BBTManager();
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
            WallSDK.BBT.init("YOUR_BBT_APP_ID","YOUR_BBT_APP_KEY", UserManager.getInstance().getShareCode());
            WallSDK.BBT.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
