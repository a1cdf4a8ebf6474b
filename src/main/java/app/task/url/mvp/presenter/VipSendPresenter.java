package app.task.url.mvp.presenter;

import android.app.Activity;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.JSONObjectInUtils;
import com.yj.zbsdk.data.zb_vip.Zb_SendVipData;

import org.json.JSONObject;

import app.task.url.ApiUrls;
import app.task.url.lib.http.AppLog;
import app.task.url.mvp.OnCreatOrderListener;
import app.task.url.vip.presenter.VipPresenter;

/**
 * The employer VIP of ZB_VipSendActivity: the plans, benefits and the user's state
 * (/userEmployerVip/vipBuyView) and the order for the chosen plan (/order/create).
 */
public class VipSendPresenter {

    public interface OnVipDataListener {
        void onVipData(Zb_SendVipData data);
    }

    private final Activity activity;
    private String vipId = "";
    private String realPrice = "";

    public VipSendPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void loadVipData(final OnVipDataListener listener) {
        AppLog.request(ApiUrls.getEmployerVipBuyViewUrl())
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new VipPresenter.DataCallback(activity) {
                    @Override
                    protected void onData(JSONObject body) {
                        listener.onVipData(JSONObjectInUtils.getPublicFiled(body.optJSONObject("data"), Zb_SendVipData.class));
                    }
                });
    }

    /** type: "4" the employer VIP. */
    public void createOrder(String type, OnCreatOrderListener listener) {
        VipPresenter.createOrder(activity, type, vipId, realPrice, listener);
    }
}
