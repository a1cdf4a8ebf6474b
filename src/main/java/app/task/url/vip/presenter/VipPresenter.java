package app.task.url.vip.presenter;

import android.app.Activity;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.JSONObjectInUtils;
import com.yj.zbsdk.core.utils.NetVerifyUtils;
import com.yj.zbsdk.data.zb_vip.Zb_CreateOrderData;
import com.yj.zbsdk.data.zb_vip.Zb_VipData;
import com.yj.zbsdk.utils.ToastUtils;

import org.json.JSONObject;

import android.widget.Toast;

import app.task.url.ApiUrls;
import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;
import app.task.url.mvp.OnCreatOrderListener;

/**
 * The worker VIP of ZB_VipAcceptActivity: the plan and the user's state (/userVip/vipBuyView), the
 * one-day trial granted after sharing (/userVip/receiveTryUseVip) and the order for the chosen plan
 * (/order/create), which goes on to the host for payment.
 */
public class VipPresenter {

    public interface VipDataListener {
        void onVipData(Zb_VipData data);
    }

    public interface TryVipExpireListener {
        /** expire_time: seconds left of the trial */
        void onTryVipGranted(int expire_time);
    }

    private final Activity activity;
    private String productId = "";
    private String price = "";

    public VipPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void loadVipData(final VipDataListener listener) {
        AppLog.request(ApiUrls.getVipBuyViewUrl())
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new DataCallback(activity) {
                    @Override
                    protected void onData(JSONObject body) {
                        listener.onVipData(JSONObjectInUtils.getPublicFiled(body.optJSONObject("data"), Zb_VipData.class));
                    }
                });
    }

    public void loadTryVipExpire(final TryVipExpireListener listener) {
        AppLog.request(ApiUrls.getReceiveTryUseVipUrl())
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new DataCallback(activity) {
                    @Override
                    protected void onData(JSONObject body) {
                        JSONObject data = body.optJSONObject("data");
                        listener.onTryVipGranted(data == null ? 0 : data.optInt("expire_time"));
                    }
                });
    }

    /** type: "3" the worker VIP, "4" the employer VIP. */
    public void createOrder(String type, final OnCreatOrderListener listener) {
        createOrder(activity, type, productId, price, listener);
    }

    /** Creates the order of a plan at a price; the order's data reaches the listener. */
    public static void createOrder(Activity activity, String type, String productId, String price, final OnCreatOrderListener listener) {
        AppLog.request(ApiUrls.getCreateOrderUrl())
                .param("type", type)
                .param("product_id", productId)
                .param("price", price)
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new DataCallback(activity) {
                    @Override
                    protected void onData(JSONObject body) {
                        listener.onCreateOrder(JSONObjectInUtils.getPublicFiled(body.optJSONObject("data"), Zb_CreateOrderData.class));
                    }
                });
    }

    /** A gateway answer with code 200 goes to onData while the screen is open; a refusal shows its msg. */
    public abstract static class DataCallback extends ResponseCallback<String> {
        private final Activity activity;

        public DataCallback(Activity activity) {
            this.activity = activity;
        }

        protected abstract void onData(JSONObject body);

        @Override
        public void onResponse(ResponseData<String, String> response) {
            if (activity.isFinishing()) return;
            JSONObject body;
            try {
                body = new JSONObject(response.getBody());
            } catch (Exception e) {
                return;
            }
            if (NetVerifyUtils.isSuccess(response)) {
                onData(body);
            } else {
                ToastUtils.showToast(body.optString("msg"), Toast.LENGTH_SHORT);
            }
        }
    }
}
