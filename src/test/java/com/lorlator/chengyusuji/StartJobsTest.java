package com.lorlator.chengyusuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.pinyinjielong.R;

import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;
import stubserver.Servers;
import stubserver.WeChatOAuth;
import cn.smssdk.gui.RegisterActivity;

/**
 * The start jobs, from the launcher as a user goes: new user by SMS code or by WeChat, returning
 * user, wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ServerTestBase {
    private static final String PHONE = "13912345678";

    private static Activity toGuide() throws Exception {
        AppDriver.grantStartPermissions();
        Activity guide = AppDriver.next(AppDriver.launch());
        assertEquals("WelcomeGuideActivity", guide.getClass().getSimpleName());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.ok).performClick();
        return guide;
    }

    private RegisterActivity toSmsPage(Activity[] guide) throws Exception {
        guide[0] = toGuide();
        guide[0].findViewById(R.id.guide_enter).performClick();
        RegisterActivity sms = (RegisterActivity) AppDriver.next(guide[0]);
        sms.phoneView.setText(PHONE);
        sms.sendButton.performClick();
        return sms;
    }

    @Test
    public void aNewUserLogsInWithAnSmsCodeAndReachesTheMainScreen() throws Exception {
        Activity[] guide = new Activity[1];
        RegisterActivity sms = toSmsPage(guide);
        sms.codeView.setText(SMSSDK.readInbox("86", PHONE));
        sms.submitButton.performClick();

        assertEquals("MainActivity", AppDriver.next(guide[0]).getClass().getSimpleName());
        assertEquals(PHONE, UserManager.getInstance().getPhone());
        try (ResultSet rs = backend.db().createStatement().executeQuery("SELECT phone FROM axlz_CashPointUser")) {
            assertTrue(rs.next());
            assertEquals(PHONE, rs.getString(1));
        }
        assertTrue(!SharedPreferencesManager.getInstance().getBoolean(Constants.FIRST_OPEN, true));
    }

    @Test
    public void aWeChatSignInMakesTheAccountWhichTheSameWeChatUserFindsOnAnotherPhone() throws Exception {
        WeChatOAuth weChat = Servers.weChat(server);
        Activity guide = toGuide();
        click(guide.findViewById(R.id.guide_next));
        AppDriver.weChatAnswers(null);
        assertFalse(guide.isFinishing());
        assertNull(value("SELECT shareCode FROM axlz_CashPointUser"));

        String code = weChat.grant("YOUR_WEIXIN_APP_ID", "小张");
        click(guide.findViewById(R.id.guide_next));
        AppDriver.weChatAnswers(code);
        assertEquals("MainActivity", AppDriver.next(guide).getClass().getSimpleName());
        // an account without a phone is asked to bind one on the main screen
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.title) instanceof TextView
                && "未绑定手机号！！！".contentEquals(((TextView) d.findViewById(R.id.title)).getText())));
        int account = UserManager.getInstance().getShareCodeLong();
        assertEquals("小张", value("SELECT nickName FROM axlz_CashPointUser WHERE shareCode = ? AND openId <> ''", account));

        sql("UPDATE axlz_CashPointUser SET imei = 'another-phone'");
        reinstall();
        guide = toGuide();
        click(guide.findViewById(R.id.guide_next));
        AppDriver.weChatAnswers(code);
        assertFalse(guide.isFinishing());
        assertEquals("", UserManager.getInstance().getShareCode());
        click(guide.findViewById(R.id.guide_next));
        AppDriver.weChatAnswers(weChat.grant("YOUR_WEIXIN_APP_ID", "小张"));
        assertEquals("MainActivity", AppDriver.next(guide).getClass().getSimpleName());
        assertEquals(account, UserManager.getInstance().getShareCodeLong());
        assertEquals(1, value("SELECT COUNT(*) FROM axlz_CashPointUser"));
    }

    @Test
    public void aReturningUserGoesFromTheSplashStraightToTheMainScreen() throws Exception {
        backend.db().createStatement().executeUpdate("INSERT INTO axlz_CashPointUser (phone, createdAt, updatedAt)"
                + " VALUES ('" + PHONE + "', '2024-01-01 08:00:00', '2024-01-01 08:00:00')");
        SharedPreferencesManager.getInstance().putBoolean(Constants.FIRST_OPEN, false);
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_PHONE, PHONE);
        AppDriver.grantStartPermissions();

        assertEquals("MainActivity", AppDriver.next(AppDriver.launch()).getClass().getSimpleName());
        assertEquals(200000, UserManager.getInstance().getShareCodeLong());
    }

    @Test
    public void aWrongSmsCodeKeepsTheUserOutAndLeavingThePageEndsTheLogin() throws Exception {
        Activity[] guide = new Activity[1];
        RegisterActivity sms = toSmsPage(guide);
        String code = SMSSDK.readInbox("86", PHONE);
        sms.codeView.setText(code.equals("0000") ? "1111" : "0000");
        sms.submitButton.performClick();
        assertEquals("验证码错误", sms.messageView.getText().toString());
        assertEquals(null, shadowOf(guide[0]).getNextStartedActivity());

        sms.onBackPressed();
        AppDriver.await(() -> guide[0].isFinishing());
        assertEquals("登录失败，手机号错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserManager.getInstance().getShareCode());
    }
}
