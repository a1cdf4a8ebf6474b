package com.lorlator.chengyusuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.activity.FindFragment;
import com.lorlator.chengyusuji.activity.FindGameFragment;
import com.lorlator.chengyusuji.activity.TodayFragment;
import com.lorlator.chengyusuji.activity.TodayTeacherFragment;
import com.lorlator.chengyusuji.fragment.AliPayFragment;
import com.lorlator.chengyusuji.fragment.AllGamePointRecordFragment;
import com.lorlator.chengyusuji.fragment.AllOtherPointRecordFragment;
import com.lorlator.chengyusuji.fragment.ChangeFragment;
import com.lorlator.chengyusuji.fragment.FindChangeFragment;
import com.lorlator.chengyusuji.fragment.HomeFragment;
import com.lorlator.chengyusuji.fragment.MindFragment;
import com.lorlator.chengyusuji.fragment.MobileFragment;
import com.lorlator.chengyusuji.fragment.WeChatFragment;
import com.lorlator.chengyusuji.manager.BBTManager;
import com.lorlator.chengyusuji.manager.DYManager;
import com.lorlator.chengyusuji.manager.IBXManager;
import com.lorlator.chengyusuji.manager.MGYManager;
import com.lorlator.chengyusuji.manager.MRZDManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.TJManager;
import com.lorlator.chengyusuji.manager.XSWManager;
import com.lorlator.chengyusuji.manager.XWManager;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterActivity;
import stubserver.Servers;

/** The jobs of the five home tabs, from the launcher as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends TabsTestBase {

    private static View row(ViewGroup rows, int index, int id) {
        return rows.getChildAt(index).findViewById(id);
    }

    @Test
    public void theHomeEntriesComeFromTheSettingsAndOpenTheirScreens() throws Exception {
        FragmentActivity main = toMain(false);
        View home = page(main, HomeFragment.class).getView();
        assertEquals("新手试炼", ((TextView) home.findViewById(R.id.mainTitle1)).getText().toString());
        assertEquals("每日签到", ((TextView) home.findViewById(R.id.mainTitle2)).getText().toString());
        tap((View) home.findViewById(R.id.mainImg1).getParent());
        assertEquals("com.lorlator.chengyusuji.activity.NewUserActivity", target(started()));

        // pulling the home page down fetches the settings again: every page shows its rows once
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.main_srl))).onRefresh();
        AppDriver.await(() -> events(ParamsEvent.class).size() == 2);
        assertEquals(5, ((ViewGroup) page(main, TodayFragment.class).getView().findViewById(R.id.today_main)).getChildCount());
        assertEquals(8, ((ViewGroup) page(main, FindGameFragment.class).getView().findViewById(R.id.today_main)).getChildCount());
        assertEquals(8, ((ViewGroup) page(main, MindFragment.class).getView().findViewById(R.id.today_main)).getChildCount());
    }

    @Test
    public void aNewUserOpensTheRedPacketAndGetsATeacher() throws Exception {
        toMain(true);
        tapDialog(R.id.btn_open_packet);
        AppDriver.await(() -> events(com.lorlator.chengyusuji.Event.UserEvent.class).stream().anyMatch(e -> e.getType() == 2));
        assertEquals(666666, value("SELECT teacher FROM axlz_CashPointUser WHERE shareCode = ?", ME));
    }

    @Test
    public void aWithdrawalWithoutPhoneAsksToBindOne() throws Exception {
        sql("INSERT INTO axlz_CashPointUser (imei, teacher, createdAt, updatedAt) VALUES ('device-1', 1, ?, ?)", now(0), now(0));
        record(ME, 94, 20, 1, "我玩", "", 0, now(0));
        SharedPreferencesManager.getInstance().putBoolean(com.lorlator.chengyusuji.util.Constants.FIRST_OPEN, false);
        FragmentActivity main = launchToMain();
        tab(main, R.id.item_student);
        View form = page(main, MobileFragment.class).getView();
        ((EditText) form.findViewById(R.id.exchange_mobile_name)).setText("12345678");
        tap(form.findViewById(R.id.exchange_sure));
        assertEquals("未绑定手机号！！！", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        tapDialog(R.id.ok);
        RegisterActivity sms = (RegisterActivity) openStarted();
        sms.phoneView.setText(PHONE);
        sms.sendButton.performClick();
        sms.codeView.setText(SMSSDK.readInbox("86", PHONE));
        sms.submitButton.performClick();
        AppDriver.await(() -> PHONE.equals(safe("SELECT phone FROM axlz_CashPointUser WHERE shareCode = " + ME)));
    }

    private Object safe(String sql) {
        try {
            return value(sql);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void leavingWithAnUnwithdrawnBalanceOffersTheWithdrawalScreen() throws Exception {
        FragmentActivity main = toMain(false);
        SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(((TextView) dialog().findViewById(R.id.title)).getText().toString().contains("未提现"));
        tapDialog(R.id.ok);
        assertEquals("com.lorlator.chengyusuji.activity.ChangeActivity", target(started()));
    }

    @Test
    public void aDailyChallengeMetTodayIsClaimedOnce() throws Exception {
        for (int i = 0; i < 3; i++) record(ME, 94, 5, 1, "我玩", "", 0, now(0));
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_today);
        ViewGroup rows = page(main, TodayFragment.class).getView().findViewById(R.id.today_main);
        assertEquals(5, rows.getChildCount());
        assertEquals(2, ((ViewGroup) page(main, TodayTeacherFragment.class).getView().findViewById(R.id.today_main)).getChildCount());
        tap(row(rows, 0, R.id.check_award));
        AppDriver.await(() -> PointManager.getPoint() == 17);
        assertEquals("1", value("SELECT tips FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 24 AND status = 1", ME));
    }

    private FragmentActivity toWithdrawals() throws Exception {
        record(ME, 94, 20, 1, "我玩", "", 0, now(0));
        trialDone();
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_student);
        return main;
    }

    @Test
    public void anAlipayWithdrawalIsRecordedForReview() throws Exception {
        FragmentActivity main = toWithdrawals();
        View form = page(main, AliPayFragment.class).getView();
        ((EditText) form.findViewById(R.id.exchange_alipay)).setText("13800000000");
        ((EditText) form.findViewById(R.id.exchange_name)).setText("张三");
        tap(form.findViewById(R.id.exchange_sure));
        AppDriver.await(() -> PointManager.getPoint() == 10);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(-10.0, value("SELECT changePoint FROM axlz_PointRecord WHERE `change` = -2 AND status = 0"));
        assertEquals("13800000000", value("SELECT alipay FROM axlz_CashPointUser WHERE shareCode = ?", ME));
    }

    @Test
    public void aWeChatWithdrawalBindsWeChatFirstAndIsRecordedForReview() throws Exception {
        FragmentActivity main = toWithdrawals();
        View form = page(main, WeChatFragment.class).getView();
        ((EditText) form.findViewById(R.id.exchange_wechat_name)).setText("wx_zhang");
        ((EditText) form.findViewById(R.id.exchange_real_name)).setText("张三");
        tap(form.findViewById(R.id.exchange_sure));
        AppDriver.weChatAnswers(Servers.weChat(server).grant("YOUR_WEIXIN_APP_ID", "小张"));
        AppDriver.await(() -> value("SELECT openId FROM axlz_CashPointUser WHERE shareCode = ? AND nickName = '小张'", ME) != null);
        tap(form.findViewById(R.id.exchange_sure));
        AppDriver.await(() -> PointManager.getPoint() == 10);
        assertEquals("微信提现:wx_zhang(张三)", value("SELECT `explain` FROM axlz_PointRecord WHERE `change` = -1 AND status = 0"));
        assertEquals("wx_zhang", value("SELECT wechat FROM axlz_CashPointUser WHERE shareCode = ?", ME));
    }

    @Test
    public void aQqWithdrawalFollowsTheGroupNotice() throws Exception {
        FragmentActivity main = toWithdrawals();
        View form = page(main, MobileFragment.class).getView();
        ((EditText) form.findViewById(R.id.exchange_mobile_name)).setText("12345678");
        tap(form.findViewById(R.id.exchange_sure));
        assertEquals("QQ红包请加QQ群领取", ((TextView) dialog().findViewById(R.id.desc)).getText().toString());
        tapDialog(R.id.ok);
        tap(form.findViewById(R.id.exchange_sure));
        AppDriver.await(() -> PointManager.getPoint() == 10);
        assertEquals("QQ提现:12345678", value("SELECT `explain` FROM axlz_PointRecord WHERE `change` = -3 AND status = 0"));
    }

    @Test
    public void everybodysLatestPayoutsScrollAndLeadToTheRecords() throws Exception {
        record(300001, -2, -10, 1, "支付宝提现:13800000001(李四)", "", 0, now(0));
        record(300002, -1, -30, 2, "微信提现:wx_wang(王五)", "", 0, now(0));
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_student);
        SimpleMarqueeView<?> marquee = page(main, ChangeFragment.class).getView().findViewById(R.id.marqueeView);
        AppDriver.await(() -> marquee.getChildCount() == 1);
        assertEquals("138*****001，成功提现 1.0￥ 支付宝红包", ((TextView) marquee.getChildAt(0)).getText().toString());
        tap(marquee);
        assertEquals("com.lorlator.chengyusuji.activity.PointRecordActivity", target(started()));
    }

    @Test
    public void theWithdrawalHistoryListsOwnWithdrawalsAndTotals() throws Exception {
        record(ME, 94, 50, 1, "我玩", "", 0, now(0));
        record(ME, -2, -10, 1, "支付宝提现:13800000000(张三)", "", 0, now(0));
        record(300001, -2, -30, 1, "支付宝提现:13800000001(李四)", "", 0, now(0));
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_student);
        tap(page(main, ChangeFragment.class).getView().findViewById(R.id.change_point_record));
        Activity history = openStarted();
        XRecyclerView list = history.findViewById(R.id.pointrecord_recyclerview);
        AppDriver.await(() -> list.getAdapter().getItemCount() == 1 + 1); // and the footer
        assertEquals("5.0", ((TextView) history.findViewById(R.id.has_get)).getText().toString());
        assertEquals("1.0", ((TextView) history.findViewById(R.id.has_change)).getText().toString());
    }

    @Test
    public void allIncomeAndExpenseShowOnTheirTabs() throws Exception {
        record(ME, 94, 50, 1, "我玩", "", 0, now(0));
        record(ME, 13, 2, 1, "签到", "1", 0, now(0));
        record(ME, -2, -10, 0, "支付宝提现:13800000000(张三)", "", 0, now(0));
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_student);
        tap(page(main, ChangeFragment.class).getView().findViewById(R.id.change_current_points));
        FragmentActivity all = (FragmentActivity) openStarted();
        AppDriver.await(() -> count(page(all, AllGamePointRecordFragment.class)) == 2
                && count(page(all, AllOtherPointRecordFragment.class)) == 1);
    }

    /** Rows of a record list (its load-more footer left out). */
    private static int count(androidx.fragment.app.Fragment f) {
        if (f.getView() == null) return -1;
        XRecyclerView list = f.getView().findViewById(R.id.pointrecord_recyclerview);
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void discoverTilesOpenTheWallsAndTheTaskHall() throws Exception {
        sql("UPDATE axlz_ParamSettings SET value = '1' WHERE name = 'testFlag'");
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_find);
        ViewGroup games = page(main, FindGameFragment.class).getView().findViewById(R.id.today_main);
        assertEquals("我玩", ((TextView) row(games, 0, R.id.today_item_title)).getText().toString());
        tap(games.getChildAt(0));
        assertEquals("com.lanlerix.sdk.MainActivity", target(started()));
        // the wall pays while the user plays; back on the main screen the balance follows 5 s later
        record(ME, 94, 5, 1, "我玩", "", 0, now(0));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppDriver.await(() -> PointManager.getPoint() == 5);
        ((ViewPager) page(main, FindChangeFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        ViewGroup tasks = page(main, FindFragment.class).getView().findViewById(R.id.today_main);
        assertEquals("任务大厅", ((TextView) row(tasks, 0, R.id.today_item_title)).getText().toString());
        assertEquals("任务多多", ((TextView) row(tasks, 3, R.id.today_item_title)).getText().toString());
        assertEquals(View.GONE, tasks.getChildAt(3).getVisibility()); // bbt: paid and test users only
        tap(tasks.getChildAt(0));
        assertEquals("com.yj.zbsdk.module.TaskHomeNewActivity", target(started()));
    }

    @Test
    public void aJalnolioTaskAppIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[300_000];
        server.register("cdn.jalnolio.example", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_find);
        ViewGroup games = page(main, FindGameFragment.class).getView().findViewById(R.id.today_main);
        int i = 0;
        while (!"享玩".contentEquals(((TextView) row(games, i, R.id.today_item_title)).getText())) i++;
        tap(games.getChildAt(i));
        Activity wall = openStarted();
        WebView page = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(wall.getPackageManager()).setCanRequestPackageInstalls(true);
        Object bridge = shadowOf(page).getJavascriptInterface("jalnolio");
        java.lang.reflect.Method startPlay = bridge.getClass().getMethod("startPlay", String.class, String.class, String.class, String.class);
        startPlay.setAccessible(true);
        startPlay.invoke(bridge, "http://cdn.jalnolio.example/game.apk", "com.game.one", "ad-1", "0");
        Intent installer = started();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        java.io.File file = new java.io.File(wall.getExternalCacheDir(), "pceggswall/game.apk");
        assertEquals(apk.length, file.length());
        AppDriver.await(() -> shadowOf(page).getLastLoadedUrl().contains("\"width\":100"));
    }

    @Test
    public void everyWallTileOpensItsWall() throws Exception {
        sql("UPDATE axlz_ParamSettings SET value = '1' WHERE name IN ('testFlag', 'pay')");
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_find);
        java.util.Set<String> screens = new java.util.HashSet<>();
        for (Class<? extends androidx.fragment.app.Fragment> tiles : java.util.Arrays.asList(FindGameFragment.class, FindFragment.class)) {
            ViewGroup rows = page(main, tiles).getView().findViewById(R.id.today_main);
            for (int i = 0; i < rows.getChildCount(); i++) {
                tap(rows.getChildAt(i));
                for (android.content.Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) screens.add(target(next));
            }
        }
        assertTrue(screens.toString(), screens.containsAll(java.util.Arrays.asList("com.lanlerix.sdk.MainActivity",
                "com.jalnolio.workwall.AdListActivity", "com.obtaria.sdk.XyxActivity", "com.yj.zbsdk.module.TaskHomeNewActivity",
                "com.daldebex.xiaozhuanbang.ui.activity.XZBWebActivity")));
        // the walls whose SDK is a stand-in open nothing, but each was asked to show
        assertTrue(TJManager.getInstance().isShow() && XSWManager.getInstance().isShow() && MRZDManager.getInstance().isShow()
                && MGYManager.getInstance().isShow() && BBTManager.getInstance().isShow() && XWManager.getInstance().isShow()
                && DYManager.getInstance().isShow() && IBXManager.getInstance().isShow());
    }

    @Test
    public void theMePageOpensItsEntries() throws Exception {
        FragmentActivity main = toMain(true);
        tab(main, R.id.item_mind);
        View me = page(main, MindFragment.class).getView();
        GridView top = me.findViewById(R.id.exchange_alipay_grid);
        top.performItemClick(top.getAdapter().getView(0, null, top), 0, 0);
        assertEquals("com.lorlator.chengyusuji.activity.SignActivity", target(started()));
        View teacherRow = ((ViewGroup) me.findViewById(R.id.today_main)).getChildAt(0);
        assertEquals(View.VISIBLE, teacherRow.getVisibility());
        tap(teacherRow);
        assertEquals("com.lorlator.chengyusuji.activity.TeacherActivity", target(started()));
    }

    @Test
    public void thePersonalCentreShowsTheAccountAndKeepsTheShareWay() throws Exception {
        FragmentActivity main = toMain(false);
        tab(main, R.id.item_mind);
        tap(page(main, MindFragment.class).getView().findViewById(R.id.mind_goto_user));
        Activity user = openStarted();
        assertEquals(String.valueOf(ME), ((TextView) user.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("139*****678", ((TextView) user.findViewById(R.id.user_phone)).getText().toString());
        tap(user.findViewById(R.id.rt_user_phone));
        assertEquals(PHONE, ((TextView) user.findViewById(R.id.user_phone)).getText().toString());
        tap(user.findViewById(R.id.rt_user_shareway));
        assertEquals("二维码方式", ((TextView) user.findViewById(R.id.rt_user_content)).getText().toString());
        tap(user.findViewById(R.id.tv_user_partner));
        assertEquals("com.lorlator.chengyusuji.activity.NewUserActivity", target(started()));
    }
}

