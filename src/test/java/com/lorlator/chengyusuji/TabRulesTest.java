package com.lorlator.chengyusuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.activity.TodayFragment;
import com.lorlator.chengyusuji.activity.TodayTeacherFragment;
import com.lorlator.chengyusuji.fragment.AliPayFragment;
import com.lorlator.chengyusuji.fragment.AlipayChangeFragment;
import com.lorlator.chengyusuji.fragment.MindFragment;
import com.lorlator.chengyusuji.fragment.WeChatFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.pinyinjielong.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the daily challenges are claimed by and withdrawals are let through by. */
@RunWith(RobolectricTestRunner.class)
public class TabRulesTest extends TabsTestBase {
    private static final long DAY = 24 * 3600 * 1000L;

    private View claim(FragmentActivity main, Class<? extends androidx.fragment.app.Fragment> page, int row) {
        tab(main, R.id.item_today);
        ViewGroup rows = page(main, page).getView().findViewById(R.id.today_main);
        View button = rows.getChildAt(row).findViewById(R.id.check_award);
        tap(button);
        return button;
    }

    private Object reward(int change, String column) throws Exception {
        return value("SELECT " + column + " FROM axlz_PointRecord WHERE shareCode = ? AND `change` = ?", ME, change);
    }

    @Test
    public void onlyTodaysGameRewardsOfAtLeastFourJiaoCountAndAShortfallOpensTheGames() throws Exception {
        record(ME, 94, 5, 1, "我玩", "", 0, now(0));
        record(ME, 99, 4, 1, "闲玩", "", 0, now(0));
        record(ME, 94, 3, 1, "我玩", "", 0, now(0));
        record(ME, 94, 5, 1, "我玩", "", 0, now(-DAY));
        record(ME, 13, 5, 1, "签到", "1", 0, now(0));
        FragmentActivity main = toMain(false);
        claim(main, TodayFragment.class, 0);
        AppDriver.await(() -> "今日还差1次，继续加油哦".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reward(24, "objectId"));
    }

    @Test
    public void aChallengeIsPaidOncePerDayAndAddsToTheEarlierDays() throws Exception {
        for (int i = 0; i < 3; i++) record(ME, 94, 5, 1, "我玩", "", 0, now(0));
        record(ME, 24, 2, 1, "每日游戏奖励:200000", "1", 0, now(-DAY));
        FragmentActivity main = toMain(false);
        View button = claim(main, TodayFragment.class, 0);
        AppDriver.await(() -> PointManager.getPoint() == 19);
        assertEquals(4.0, reward(24, "changePoint"));
        assertEquals("2", reward(24, "tips"));
        tap(button);
        AppDriver.await(() -> "今日已经领过了,明日继续哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4.0, reward(24, "changePoint"));
    }

    @Test
    public void theSumChallengeLeavesOutTaskSixAndTheRechargeOneNeedsARecharge() throws Exception {
        record(ME, 94, 30, 1, "我玩", "", 0, now(0));
        record(ME, 94, 15, 1, "我玩", "", 0, now(0));
        record(ME, 94, 10, 1, "我玩", "", 6, now(0));
        FragmentActivity main = toMain(false);
        View sum = claim(main, TodayFragment.class, 1);
        AppDriver.await(() -> "今日还差0.5￥，继续加油哦".equals(ShadowToast.getTextOfLatestToast()));
        claim(main, TodayFragment.class, 2);
        AppDriver.await(() -> "今日还差1次，继续加油哦".equals(ShadowToast.getTextOfLatestToast()));

        record(ME, 94, 5, 1, "我玩", "充值6元", 0, now(0));
        tap(sum);
        AppDriver.await(() -> PointManager.getPoint() == 65);
        claim(main, TodayFragment.class, 2);
        AppDriver.await(() -> PointManager.getPoint() == 68);
        assertEquals(5.0, reward(25, "changePoint"));
        assertEquals(3.0, reward(40, "changePoint"));
    }

    @Test
    public void studentChallengesCountTodaysStudentsThatEarnedEnough() throws Exception {
        record(ME, 70, 2, 0, "300001", "", 1, now(0));
        FragmentActivity main = toMain(false);
        View newStudent = claim(main, TodayFragment.class, 3);
        AppDriver.await(() -> "今日还差1次，继续加油哦".equals(ShadowToast.getTextOfLatestToast()));

        record(ME, 70, 40, 0, "300002", "", 1, now(0));
        tap(newStudent);
        AppDriver.await(() -> reward(42) != null);
        claim(main, TodayTeacherFragment.class, 0);
        AppDriver.await(() -> reward(31) != null);
        assertEquals(1.0, reward(31, "changePoint"));
    }

    private Object reward(int change) {
        try {
            return reward(change, "changePoint");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private FragmentActivity alipayForm(double balance, String account, String name) throws Exception {
        record(ME, 94, balance, 1, "我玩", "", 0, now(0));
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_student);
        View form = page(main, AliPayFragment.class).getView();
        ((EditText) form.findViewById(R.id.exchange_alipay)).setText(account);
        ((EditText) form.findViewById(R.id.exchange_name)).setText(name);
        tap(form.findViewById(R.id.exchange_sure));
        return main;
    }

    @Test
    public void aWithdrawalWaitsForTheNewUserTrial() throws Exception {
        alipayForm(20, "13800000000", "张三");
        tapDialog(R.id.ok);
        assertEquals("com.lorlator.chengyusuji.activity.NewUserActivity", target(started()));
        assertNull(value("SELECT objectId FROM axlz_PointRecord WHERE `change` < 0"));
    }

    @Test
    public void theSmallestEasyTierNeedsNoTrialAndEndsTheEasyTiers() throws Exception {
        alipayForm(5, "13800000000", "张三");
        AppDriver.await(() -> PointManager.getPoint() == 4);
        assertEquals(-1.0, value("SELECT changePoint FROM axlz_PointRecord WHERE `change` = -2"));
        assertTrue(!ParamSettingsManager.getInstance().isEasyPay());
    }

    @Test
    public void anAlipayAccountOnMoreDevicesThanAllowedIsRefused() throws Exception {
        trialDone();
        for (int i = 1; i <= 4; i++) {
            sql("INSERT INTO axlz_CashPointUser (shareCode, imei, name, alipay) VALUES (?, ?, '李四', '13800000001')", 1000 + i, "other-" + i);
        }
        alipayForm(20, "13800000001", "李四");
        AppDriver.await(() -> "该支付宝号已存在，麻烦换其他账号提现哦～".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(value("SELECT objectId FROM axlz_PointRecord WHERE `change` < 0"));
    }

    @Test
    public void theFormsRefuseWrongAccountsAndNames() throws Exception {
        FragmentActivity main = alipayForm(20, "1380000", "张三");
        assertEquals("11位手机号错误", ShadowToast.getTextOfLatestToast());
        View alipay = page(main, AliPayFragment.class).getView();
        ((EditText) alipay.findViewById(R.id.exchange_alipay)).setText("zhang@mail");
        tap(alipay.findViewById(R.id.exchange_sure));
        assertEquals("邮箱错误", ShadowToast.getTextOfLatestToast());
        ((EditText) alipay.findViewById(R.id.exchange_alipay)).setText("zhang@mail.example");
        ((EditText) alipay.findViewById(R.id.exchange_name)).setText("Zhang San");
        tap(alipay.findViewById(R.id.exchange_sure));
        assertEquals("姓名包含空格/换行等特殊字符", ShadowToast.getTextOfLatestToast());

        View wechat = page(main, WeChatFragment.class).getView();
        ((EditText) wechat.findViewById(R.id.exchange_wechat_name)).setText("wx1");
        ((EditText) wechat.findViewById(R.id.exchange_real_name)).setText("张三");
        tap(wechat.findViewById(R.id.exchange_sure));
        assertEquals("微信号错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatWithdrawalWithoutWeChatLoginStartsTheLoginInstead() throws Exception {
        trialDone();
        record(ME, 94, 20, 1, "我玩", "", 0, now(0));
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_student);
        View wechat = page(main, WeChatFragment.class).getView();
        ((EditText) wechat.findViewById(R.id.exchange_wechat_name)).setText("wx_zhang");
        ((EditText) wechat.findViewById(R.id.exchange_real_name)).setText("张三");
        tap(wechat.findViewById(R.id.exchange_sure));
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof LoadDialog);
        assertEquals("绑定微信...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvLoad)).getText().toString());
        assertNull(value("SELECT objectId FROM axlz_PointRecord WHERE `change` < 0"));
    }

    @Test
    public void theWithdrawalScreenFollowsTheServersAlipayOpen() throws Exception {
        sql("UPDATE axlz_ParamSettings SET value = '0' WHERE name = 'alipayOpen'");
        trialDone();
        record(ME, 94, 20, 1, "我玩", "", 0, now(0));
        FragmentActivity main = toMain(false);
        SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapDialog(R.id.ok);
        FragmentActivity change = (FragmentActivity) openStarted();
        page(change, AlipayChangeFragment.class);
        View form = page(change, AliPayFragment.class).getView();
        ((EditText) form.findViewById(R.id.exchange_alipay)).setText("13800000000");
        ((EditText) form.findViewById(R.id.exchange_name)).setText("张三");
        tap(form.findViewById(R.id.exchange_sure));
        AppDriver.await(() -> PointManager.getPoint() == 10);
        assertEquals(-10.0, value("SELECT changePoint FROM axlz_PointRecord WHERE `change` = -2"));
    }

    @Test
    public void thePaymentCodeChangesOnceAMonth() throws Exception {
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_mind);
        tap(page(main, MindFragment.class).getView().findViewById(R.id.mind_goto_user));
        Activity user = openStarted();
        View wcPay = user.findViewById(R.id.rt_wc_pay);
        wcPay.performLongClick();
        ShadowActivity.IntentForResult pick = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File code = File.createTempFile("code", ".jpg");
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        File renamed = new File(code.getParent(), "wxc_device-1.jpg");
        assertTrue(renamed.delete());
        wcPay.performLongClick();
        assertEquals("一月只能更换一次哦", ShadowToast.getTextOfLatestToast());
    }
}
