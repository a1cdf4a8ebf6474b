package com.lorlator.chengyusuji.signedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.AppDriver;
import com.lorlator.chengyusuji.activity.AliPayListActivity;
import com.lorlator.chengyusuji.fragment.AliPayEasyFragment;
import com.lorlator.chengyusuji.fragment.AliPayRecordFragment;
import com.lorlator.chengyusuji.fragment.ShopEasyFragment;
import com.lorlator.chengyusuji.fragment.ShopRecordFragment;
import com.lorlator.pinyinjielong.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 36-39: push links, the Alipay red-packet prompt, the Alipay transfer task and the shop cash-back task. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends ScreensBase {

    private Activity link(String uri) throws Exception {
        return open(new Intent(null, Uri.parse(uri)));
    }

    @Test
    public void aPushLinkOpensItsAddressAsSent() throws Exception {
        Activity push = link("xiaolang://PushActivity?url=" + Uri.encode("http://app.example/a?b=1%20c"));
        Uri opened = started(push).getData();
        assertEquals("http://app.example/a?b=1%20c",
                "WebActivity".equals(opened.getHost()) ? opened.getQueryParameter("url") : opened.toString());
        assertTrue(push.isFinishing());

        // a flagged account gets no links to the app's own sites
        setting("badCode", String.valueOf(me));
        Activity blocked = link("xiaolang://PushActivity?url=" + Uri.encode("http://app.example/b"));
        assertNull(shadowOf(blocked).getNextStartedActivity());
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void aRedPacketPushOpensAlipayThenThePromptLeadsToTheTransferTask() throws Exception {
        Activity push = link("xiaolang://PushActivity?isForce=true");
        Intent alipay = started(push);
        assertEquals("alipayqr", alipay.getScheme());
        assertTrue(alipay.getData().getQueryParameter("qrcode").startsWith("http://app.example/red/"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity back = next(push);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("领支付宝红包", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        click(prompt.findViewById(R.id.ok));
        Intent toList = started(back);
        assertEquals("qrcode", toList.getStringExtra("from"));
        Activity list = open(toList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent scan = started(list);
        assertEquals("alipayqr", scan.getScheme());
        assertEquals("", scan.getData().getQueryParameter("qrcode"));

        // the same day a push without force goes straight to the task
        Activity again = link("xiaolang://PushActivity");
        Intent direct = started(again);
        assertEquals(AliPayListActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("push", direct.getStringExtra("from"));
    }

    @Test
    public void theTransferTaskIsSubmittedOnceADayAndListed() throws Exception {
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), AliPayListActivity.class));
        AliPayEasyFragment easy = page(list, AliPayEasyFragment.class);
        TextView upload = easy.getView().findViewById(R.id.task_upload);
        AppDriver.await(() -> "已转账张三，提交审核".contentEquals(upload.getText()));
        ((TextView) easy.getView().findViewById(R.id.stepThreeTips1)).setText("张三");
        ((TextView) easy.getView().findViewById(R.id.stepThreeTips2)).setText("100");
        click(upload);
        assertEquals("请仔细看懂攻略！！！", ShadowToast.getTextOfLatestToast());
        ((TextView) easy.getView().findViewById(R.id.stepThreeTips2)).setText("5");
        click(upload);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        AppDriver.await(() -> "审核中，明天再来".contentEquals(upload.getText()));
        assertEquals("{\"content\":\"张三\",\"point\":\"5\"}", first("SELECT `explain` FROM axlz_PointRecord WHERE `change` = 16"
                + " AND status = 0 AND taskNum = -1 AND shareCode = " + me));
        AppDriver.await(() -> "张三".equals(first("SELECT name FROM axlz_CashPointUser WHERE shareCode = " + me)));

        RecyclerView records = page(list, AliPayRecordFragment.class).getView().findViewById(R.id.pointrecord_recyclerview);
        AppDriver.await(() -> records.getAdapter().getItemCount() == 2); // the row and the load-more footer
        click(upload);
        assertEquals("已经提交审核，暂时不可修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShopOrderIsSubmittedForCashBackAndTheConfirmationStopsOnceOneWasPaid() throws Exception {
        Activity shop = fromMind("购物返现");
        ShopEasyFragment easy = page(shop, ShopEasyFragment.class);
        TextView amount = easy.getView().findViewById(R.id.stepThreeTips1);
        TextView order = easy.getView().findViewById(R.id.stepThreeTips2);
        amount.setText("一百");
        order.setText("订单123");
        click(easy.getView().findViewById(R.id.task_upload));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("遇到一些问题请稍后再试"));
        amount.setText("100");
        click(easy.getView().findViewById(R.id.task_upload));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        AppDriver.await(() -> "提交成功，请耐心等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购物返现:订单123|30.0", first("SELECT `explain` || '|' || current FROM axlz_PointRecord WHERE `change` = 21"
                + " AND status = 0 AND taskNum = -3 AND shareCode = " + me));
        RecyclerView records = page(shop, ShopRecordFragment.class).getView().findViewById(R.id.pointrecord_recyclerview);
        AppDriver.await(() -> records.getAdapter().getItemCount() == 2); // the row and the load-more footer

        sql("UPDATE axlz_PointRecord SET status = 1");
        Activity again = open(new Intent(shop.getIntent()));
        RecyclerView paid = page(again, ShopRecordFragment.class).getView().findViewById(R.id.pointrecord_recyclerview);
        AppDriver.await(() -> paid.getAdapter().getItemCount() == 2);
        ShopEasyFragment second = page(again, ShopEasyFragment.class);
        ((TextView) second.getView().findViewById(R.id.stepThreeTips1)).setText("50");
        ((TextView) second.getView().findViewById(R.id.stepThreeTips2)).setText("订单456");
        click(second.getView().findViewById(R.id.task_upload));
        AppDriver.await(() -> "2".equals(first("SELECT COUNT(*) FROM axlz_PointRecord WHERE `change` = 21")));
        // saved without the confirmation dialog: the last dialog is the loading one
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
    }

}
