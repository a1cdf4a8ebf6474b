package com.lorlator.chengyusuji.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.activity.GamePointMRankActivity;
import com.lorlator.chengyusuji.activity.ImgActivity;
import com.lorlator.chengyusuji.activity.MainActivity;
import com.lorlator.chengyusuji.activity.NewUserActivity;
import com.lorlator.chengyusuji.activity.NewUserExplainActivity;
import com.lorlator.chengyusuji.activity.PointActivity;
import com.lorlator.chengyusuji.activity.SignActivity;
import com.lorlator.chengyusuji.activity.StudentActivity;
import com.lorlator.chengyusuji.activity.StudentRuleActivity;
import com.lorlator.chengyusuji.activity.TeacherActivity;
import com.lorlator.chengyusuji.activity.WebActivity;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.pinyinjielong.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterActivity;
import stubserver.ShortLinks;

/** One test per job of these screens, each reached by the link or tap a user follows. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest extends ScreenTestBase {
    static final int[] GAMES = {91, 94, 95, 96, 98, 99, 105, 107};

    @Test
    public void mainScreenGivesANewUserATeacherThenBindsAPhone() {
        int me = login("main-1");
        MainActivity main = start(MainActivity.class, null);
        await(() -> dialogView(R.id.btn_open_packet) != null);
        click(dialogView(R.id.btn_open_packet));
        await(() -> Integer.valueOf(666666).equals(value("SELECT teacher FROM axlz_CashPointUser WHERE shareCode = ?", me)));

        // the account has no phone: the app asks for one and binds the number the SMS code proves
        await(() -> dialogView(R.id.ok) != null && "绑定手机号".contentEquals(((TextView) dialogView(R.id.ok)).getText()));
        click(dialogView(R.id.ok));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        RegisterActivity page = started(main);
        page.phoneView.setText("13912345678");
        click(page.sendButton);
        page.codeView.setText(SMSSDK.readInbox("86", "13912345678"));
        click(page.submitButton);
        await(() -> "13912345678".equals(value("SELECT phone FROM axlz_CashPointUser WHERE shareCode = ?", me)));
    }

    @Test
    public void leavingWithoutAWithdrawalOffersTheWithdrawalScreen() {
        login("main-2");
        SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);
        MainActivity main = start(MainActivity.class, null);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> dialogView(R.id.ok) != null && "马上提现".contentEquals(((TextView) dialogView(R.id.ok)).getText()));
        click(dialogView(R.id.ok));
        assertEquals(ChangeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedTrialIsSavedAndLeadsToTheWithdrawal() {
        int me = login("new-1");
        settings("newSettings", "[{\"title\":\"分享\",\"desc\":\"分享一次\",\"url\":\"share\",\"need\":1,\"needChange\":5},"
                + "{\"title\":\"游戏\",\"desc\":\"领一次奖励\",\"url\":\"game1\",\"need\":1,\"needChange\":94},"
                + "{\"title\":\"关注\",\"desc\":\"关注客服\",\"url\":\"contactUs\",\"need\":1,\"needChange\":14},{\"num\":3}]");
        record(me, 5, 0, 0, 1, "");
        record(me, 94, 3, 1, 1, "");
        NewUserActivity trial = open("xiaolang://NewUserActivity?title=新手试炼");
        await(() -> Integer.valueOf(1).equals(value("SELECT newTask FROM axlz_UserStatus WHERE shareCode = ?", me)));
        assertTrue(!SharedPreferencesManager.getInstance().getBoolean("aed588eacef38876", true));
        await(() -> dialogView(R.id.btn_open_packet) != null);
        click(dialogView(R.id.btn_open_packet));
        assertEquals(ChangeActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInAfterTodaysGameWritesTheSignRecord() {
        int me = login("sign-1");
        sql("INSERT INTO axlz_UserStatus (shareCode, newTask) VALUES (?, 1)", me);
        for (int game : GAMES) record(me, game, 3, 1, 1, "");
        SignActivity sign = open("xiaolang://SignActivity?title=每日签到");
        click(sign.findViewById(R.id.sign_btn));
        await(() -> sign.findViewById(R.id.sign_finish).getVisibility() == View.VISIBLE);
        assertEquals("1", value("SELECT tips FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 13", me));
        assertEquals(1.0, ((Number) value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 13", me)).doubleValue(), 0);
    }

    @Test
    public void aTeacherCodeLinksTheStudentToTheTeacher() {
        int teacher = login("teacher-1");
        sql("UPDATE axlz_CashPointUser SET phone = '13900000001' WHERE shareCode = ?", teacher);
        int me = login("student-1");
        TeacherActivity screen = open("xiaolang://TeacherActivity");
        ((EditText) screen.findViewById(R.id.et_teacher_num)).setText(String.valueOf(teacher));
        click(screen.findViewById(R.id.btn_upload_teacher));
        await(() -> dialogView(R.id.tv_your_teacher) != null);
        assertTrue(((TextView) dialogView(R.id.tv_your_teacher)).getText().toString().contains(String.valueOf(teacher)));
        assertEquals(0, value("SELECT status FROM axlz_PointRecord WHERE `change` = 70 AND shareCode = ? AND current = ?", teacher, me));
    }

    @Test
    public void invitesGoOutWithAShortLink() {
        int me = login("invite-1");
        settings("suoOpen", "1");
        StudentRuleActivity rules = open("shareWxF");
        click(rules.findViewById(R.id.share_sms));
        await(() -> shadowOf(rules).peekNextStartedActivity() != null);
        Intent sms = shadowOf(rules).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        String shortUrl = body.substring(body.indexOf("http://mrw.so/")).split(" ")[0];
        ShortLinks links = (ShortLinks) server.handler(ShortLinks.HOST);
        assertEquals("http://app.example/share?code=" + me, links.target(shortUrl));

        click(rules.findViewById(R.id.share_link));
        ClipboardManager clip = (ClipboardManager) rules.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clip.hasPrimaryClip() && shortUrl.contentEquals(clip.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void aTeacherSeesFindsAndRemindsStudents() {
        int student = login("student-2");
        sql("UPDATE axlz_CashPointUser SET phone = '13900000002', updatedAt = '2000-01-01 00:00:00' WHERE shareCode = ?", student);
        int me = login("teacher-2");
        sql("UPDATE axlz_CashPointUser SET teacher = ? WHERE shareCode = ?", me, student);
        record(me, 70, 20, student, 1, "");
        StudentRuleActivity rules = open("shareWxF");
        click(rules.findViewById(R.id.llt_all));
        StudentActivity screen = started(rules);
        await(() -> "1".contentEquals(((TextView) screen.findViewById(R.id.text_student_num)).getText()));
        await(() -> ((TextView) screen.findViewById(R.id.text_reward)).getText().toString().startsWith("2"));

        ((EditText) screen.findViewById(R.id.search_std)).setText(String.valueOf(student));
        click(screen.findViewById(R.id.student_us));
        await(() -> dialogView(R.id.desc) != null && ((TextView) dialogView(R.id.desc)).getText().toString().contains("已提现"));

        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        click(root.getChildAt(root.getChildCount() - 1)); // student_up (list rows reuse the id)
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("smsto:13900000002", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpArticlesOpenInTheWebPage() {
        login("help-1");
        sql("INSERT INTO Article (title, url, type, orderNum) VALUES ('怎么收徒', 'http://app.example/help?a=1&b=2', 'axlz', 1)");
        StudentRuleActivity rules = open("shareWxF");
        click(rules.findViewById(R.id.how_to_get));
        NewUserExplainActivity help = started(rules);
        RecyclerView list = help.findViewById(R.id.pointrecord_recyclerview);
        await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        click(list.getChildAt(list.getChildCount() - 1));
        WebActivity web = started(help);
        assertEquals("http://app.example/help?a=1&b=2", web.getIntent().getData().getQueryParameter("url"));
    }

    @Test
    public void monthlyRankingsListTheTopTeachersAndPlayers() {
        int me = login("rank-1");
        record(me, 70, 30, 1, 1, "");
        record(me, 95, 20, 1, 1, "充值");
        GamePointMRankActivity rank = open("xiaolang://GamePointMRankActivity?title=月榜");
        await(() -> SharedPreferencesManager.getInstance().getString("gameRankShare", "").contains(String.valueOf(me)));
        await(() -> SharedPreferencesManager.getInstance().getString("gameRankPay", "").contains(String.valueOf(me)));
        assertEquals("月榜", ((TextView) rank.findViewById(R.id.task_main_title)).getText().toString());
        assertEquals("立即推广", ((TextView) rank.findViewById(R.id.ranK_btn)).getText().toString());
    }

    @Test
    public void readingAnArticleToTheEndEarnsItsReward() throws Exception {
        int me = login("read-1");
        String url = "http://app.example/read/1?a=1&b=%2B";
        WebActivity web = open("xiaolang://WebActivity?url=" + URLEncoder.encode(url, "UTF-8") + "&type=read&point=0.5");
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        View countDown = web.findViewById(R.id.countDownView);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        click(countDown);
        later(31);
        await(() -> value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 17", me) != null);
        assertEquals(0.5, ((Number) value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 17", me)).doubleValue(), 0);
    }

    @Test
    public void theShareImageOpensAndSavesToThePictures() throws Exception {
        login("img-1");
        StudentRuleActivity rules = open("shareWxF");
        File rendered = new File(CashPointApplication.getApplication().getExternalCacheDir(), ShareUtil.getFileName(rules));
        rendered.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(rendered)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(rules.findViewById(R.id.share_by_qrcode));
        ImgActivity img = started(rules);
        await(() -> "长按图片可下载图片哦~".equals(toast()));
        img.findViewById(R.id.imageview).performLongClick();
        await(() -> "下载成功".equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(rendered.length(), saved[0].length());
    }

    @Test
    public void pointBannersLeadToTheirTargets() throws Exception {
        login("point-1");
        File banner = new File(CashPointApplication.getApplication().getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(banner)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings("pointImgs", "[{\"img\":\"" + banner.getPath() + "\",\"url\":\"xiaolang://SignActivity\"}]");
        PointActivity screen = open("xiaolang://PointActivity?title=赚钱攻略");
        LinearLayout banners = screen.findViewById(R.id.main_point);
        await(() -> banners.getChildCount() == 1);
        click(banners.getChildAt(0));
        assertEquals(SignActivity.class, started(screen).getClass());
    }
}
