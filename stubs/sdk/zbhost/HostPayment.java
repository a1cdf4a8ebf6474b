package zbhost;

import com.yj.zbsdk.SDKManager;
import com.yj.zbsdk.core.utils.EventBus;
import com.yj.zbsdk.data.zb_vip.Zb_CreateOrderData;
import com.yj.zbsdk.utils.ToastUtils;

import android.widget.Toast;

import app.task.url.mvp.OnCreatOrderListener;

/**
 * Stand-in: the host app's payment of the task hall's VIP orders (WeChat pay) and its sharing for
 * the trial VIP, which can't be had. It answers unpaid and not shared: the order stays unpaid and
 * nothing is posted. Set by code (tests only), {@link #paid} and {@link #shared} make it answer as a
 * host does after a payment or a share: it posts ZB_PAY_REFRESH_KEY or ZB_SHARE_TRY_VIP_REFRESH_KEY
 * on the SDK's bus.
 */
public class HostPayment implements OnCreatOrderListener, SDKManager.OnShareTryVipListener {
    public static boolean paid;
    public static boolean shared;

    /** Makes this stand-in the host's order and share listener. */
    public static void install() {
        HostPayment host = new HostPayment();
        SDKManager.get().onCreatOrderListener = host;
        SDKManager.get().onShareTryVipListener = host;
    }

    @Override
    public void onCreateOrder(Zb_CreateOrderData data) {
        if (paid) {
            EventBus.get().post("ZB_PAY_REFRESH_KEY", "");
        } else {
            ToastUtils.showToast("支付未完成", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onShare() {
        if (shared) {
            EventBus.get().post("ZB_SHARE_TRY_VIP_REFRESH_KEY", "");
        } else {
            ToastUtils.showToast("分享未完成", Toast.LENGTH_SHORT);
        }
    }
}
