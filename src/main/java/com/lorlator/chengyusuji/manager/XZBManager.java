package com.lorlator.chengyusuji.manager;

import android.content.Context;

import com.daldebex.xiaozhuanbang.XZBConfig;
import com.daldebex.xiaozhuanbang.XZBSdk;
import com.lorlator.chengyusuji.util.CashPointUtil;

public class XZBManager {
    private static XZBManager mInstance;
    private boolean isShow = false;

    public static XZBManager getInstance(){
        if(mInstance == null){
            synchronized (XZBManager.class){
                if(mInstance == null){
                    mInstance = new XZBManager();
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
            XZBSdk.getInstance().init(context.getApplicationContext(), new XZBConfig.Builder()
                    .setMediaId("YOUR_XZB_MEDIA_ID")
                    .setAppKey("YOUR_XZB_APP_KEY")
                    .setMediaUserId(UserManager.getInstance().getShareCode())
                    .setOaid(CashPointUtil.getOAID())
                    .setMediaUserNickName(UserManager.getInstance().getCashPointUser().getNickName())
                    .setMediaUserHeadImageUrl(UserManager.getInstance().getCashPointUser().getImg())
                    .build());
            XZBSdk.getInstance().openHomePage(context);

        }catch (Exception e){

        }
        setShow(true);
    }
}
