package com.yj.zbsdk.zbmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yj.zbsdk.R;
import com.yj.zbsdk.adapter.ZB_RankLastAdapter;
import com.yj.zbsdk.module.RankCurrentActivity;
import com.yj.zbsdk.module.RankLastActivity;
import com.yj.zbsdk.module.zb.ZB_VipAcceptActivity;
import com.yj.zbsdk.module.zb.ZB_VipSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.task.url.ApiUrls;
import zbhost.HostPayment;

@RunWith(RobolectricTestRunner.class)
public class ZbRankVipTest extends ZbMsgTestBase {

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps WeChat in the pay dialog and waits for the host's answer. */
    private static void payByWeChat() throws InterruptedException {
        AlertDialog pay = dialog();
        assertEquals("选择支付方式", shadowOf(pay).getTitle().toString());
        shadowOf(pay).clickOnItem(0);
        await(() -> ShadowToast.getTextOfLatestToast() != null || dialog() != pay);
    }

    @Test
    public void lastWeeksWinnerClaimsTheRewardOnce() throws Exception {
        login("token-e1");
        RankCurrentActivity current = Robolectric.buildActivity(RankCurrentActivity.class).setup().get();
        TextView myId = current.findViewById(R.id.tv_my_id);
        await(() -> myId.getText().toString().equals("我的活动ID：e1"));
        current.findViewById(R.id.fl_last).performClick();
        Intent next = shadowOf(current).getNextStartedActivity();
        RankLastActivity last = Robolectric.buildActivity(RankLastActivity.class, next).setup().get();
        ZB_RankLastAdapter adapter = last.getMAdapter();
        await(() -> adapter.getItemCount() > 0);
        assertEquals("e1", adapter.getDatas().get(0).user_id);
        assertEquals(0, (int) adapter.getDatas().get(0).get_status);
        String entry = adapter.getDatas().get(0).id;

        pass(1);
        RecyclerView list = last.findViewById(R.id.mRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_acquire).performClick();
        await(() -> adapter.getDatas().get(0).get_status == 1);
        assertTrue(call(ApiUrls.getTaskRaceRewardUrl(), "token-e1", "id", entry).contains("奖励已领取"));
    }

    @Test
    public void workerVipTrialComesOnceFromASharedLinkAndAnUnpaidOrderBuysNothing() throws Exception {
        login("token-u7");
        HostPayment.install();
        HostPayment.shared = true;
        HostPayment.paid = false;
        ZB_VipAcceptActivity vip = Robolectric.buildActivity(ZB_VipAcceptActivity.class).setup().get();
        TextView share = vip.findViewById(R.id.btnShareVip);
        await(() -> share.getText().toString().equals("分享好友，体验一天"));

        share.performClick();
        await(() -> share.getText().toString().startsWith("体验会员截止时间："));
        assertEquals(1, vip.getTry_vip_type());
        assertTrue(call(ApiUrls.getReceiveTryUseVipUrl(), "token-u7").contains("您已领取过体验会员"));

        dialog().dismiss();
        vip.findViewById(R.id.btnVipPay).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "选择支付方式".equals(String.valueOf(shadowOf(dialog()).getTitle())));
        payByWeChat();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void employerVipPlanChoiceGoesToTheOrderAndOnlyAPaymentRefreshesThePage() throws Exception {
        login("token-u8");
        HostPayment.install();
        HostPayment.paid = false;
        ZB_VipSendActivity vip = Robolectric.buildActivity(ZB_VipSendActivity.class).setup().get();
        TextView price = vip.findViewById(R.id.btnCPirce);
        await(() -> vip.getMAdapter().getItemCount() == 2 && price.getText().toString().equals("68"));
        LinearLayout benefits = vip.findViewById(R.id.boxExclusiveRight);
        assertEquals(3, benefits.getChildCount());

        pass(1);
        RecyclerView plans = vip.findViewById(R.id.mVipRecyclerView);
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("198", price.getText().toString());
        assertEquals("年卡会员", vip.getVip_name());

        vip.findViewById(R.id.btnVipPay).performClick();
        payByWeChat();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(call(ApiUrls.getEmployerVipBuyViewUrl(), "token-u8").contains("\"is_vip\":\"0\""));

        HostPayment.paid = true;
        Object shown = vip.getMAdapter().getDatas().get(0);
        vip.findViewById(R.id.btnVipPay).performClick();
        AlertDialog pay = dialog();
        shadowOf(pay).clickOnItem(0);
        await(() -> dialog() != pay && "开通成功".equals(String.valueOf(shadowOf(dialog()).getTitle())));
        await(() -> vip.getMAdapter().getDatas().get(0) != shown);
        assertEquals(3, benefits.getChildCount());
        HostPayment.paid = false;
    }
}
