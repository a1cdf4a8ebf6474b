package com.yj.zbsdk.data.zb_vip;

/**
 * An order made by VipPresenter/VipSendPresenter.createOrder and handed to the host's
 * SDKManager.onCreatOrderListener for payment. Filled by JSONObjectInUtils: every public field is
 * named as its JSON key.
 */
public class Zb_CreateOrderData {
    public String expire_time;
    /** set to 1, WeChat pay */
    public int payType;
    /** set to ConfigManager's token */
    public String token;
}
