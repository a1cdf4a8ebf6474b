package app.task.url.mvp;

import com.yj.zbsdk.data.zb_vip.Zb_CreateOrderData;

/** The host app receives a created VIP order here and performs the payment. */
public interface OnCreatOrderListener {
    void onCreateOrder(Zb_CreateOrderData data);
}
