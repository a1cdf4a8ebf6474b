package com.lorlator.chengyusuji.manager;

import android.content.Context;

import android.content.Intent;

import com.obtaria.sdk.XyxActivity;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class YXManager {
    private static YXManager mInstance;
    private boolean isShow = false;

    public static YXManager getInstance(){
        if(mInstance == null){
            synchronized (YXManager.class){
                if(mInstance == null){
                    mInstance = new YXManager();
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
            Intent intent = new Intent(context, XyxActivity.class);
            intent.putExtra("appId", "YOUR_YX_APP_ID");
            intent.putExtra("userId", UserManager.getInstance().getShareCode());
            intent.putExtra("oaid", CashPointUtil.getOAID());
            context.startActivity(intent);

        }catch (Exception e){

        }
        setShow(true);
    }
}
