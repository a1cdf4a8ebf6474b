/*
 * Opens a third-party offer wall: the SDK is initialized with the user's share code and shown on
 * the given Activity with the device OAID. Any exception from init or show is swallowed, and
 * isShow is set to true afterwards either way.
 */
package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import com.fc.tjcpl.sdk.TJSDK;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class TJManager {
    private static TJManager mInstance;
    private boolean isShow = false;

    public static TJManager getInstance(){
        if(mInstance == null){
            synchronized (TJManager.class){
                if(mInstance == null){
                    mInstance = new TJManager();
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
            TJSDK.init("YOUR_TJ_APP_ID","YOUR_TJ_APP_KEY", UserManager.getInstance().getShareCode());
            // The cast needs an Activity; any other context throws, and the exception is
            // swallowed.
            TJSDK.show((Activity) context, CashPointUtil.getOAID());

        }catch (Exception e){

        }
        setShow(true);
    }
}
