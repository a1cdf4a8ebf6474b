package com.lorlator.chengyusuji.manager;

import android.app.Activity;
import android.content.Context;

import com.jalnolio.workwall.util.JalnolioWallUtils;
import com.jalnolio.workwall.util.SystemUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class PDManager {
    private static PDManager mInstance;
    private boolean isShow = false;

    public static PDManager getInstance(){
        if(mInstance == null){
            synchronized (PDManager.class){
                if(mInstance == null){
                    mInstance = new PDManager();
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
            // SystemUtil.getDeviceId reads the OAID from here on Android 10+
            context.getSharedPreferences("Constant", Context.MODE_PRIVATE).edit().putString("oaid", CashPointUtil.getOAID()).apply();
            JalnolioWallUtils.loadAd((Activity) context, "YOUR_PD_PID", "YOUR_PD_APP_KEY", UserManager.getInstance().getShareCode(), SystemUtil.getDeviceId(context));

        }catch (Exception e){

        }
        setShow(true);
    }
}
