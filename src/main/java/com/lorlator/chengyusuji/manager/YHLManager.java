package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import com.lanlerix.sdk.YHLSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class YHLManager {
    private static YHLManager mInstance;
    private boolean isShow = false;

    public static YHLManager getInstance(){
        if(mInstance == null){
            synchronized (YHLManager.class){
                if(mInstance == null){
                    mInstance = new YHLManager();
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
            YHLSDK.init("YOUR_YHL_APP_ID","YOUR_YHL_APP_KEY", UserManager.getInstance().getShareCode());
            YHLSDK.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
