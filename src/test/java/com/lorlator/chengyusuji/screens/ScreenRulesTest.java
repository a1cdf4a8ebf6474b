package com.lorlator.chengyusuji.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.activity.GamePointMRankActivity;
import com.lorlator.chengyusuji.activity.NewUserActivity;
import com.lorlator.chengyusuji.activity.SignActivity;
import com.lorlator.chengyusuji.activity.TeacherActivity;
import com.lorlator.chengyusuji.activity.WebActivity;
import com.lorlator.chengyusuji.manager.ShortUrlManager;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.pinyinjielong.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ShortLinks;

/** The rules these screens rest on: sign-in streak and gates, trial completion, teacher binding, rewards, links. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest extends ScreenTestBase {

    private double signPoints(int me) {
        Object v = value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 13", me);
        return v == null ? -1 : ((Number) v).doubleValue();
    }

    @Test
    public void eachDayOfTheStreakAddsTheNextRewardAndNeedsOneGameMore() {
        int me = login("streak-1");
        sql("INSERT INTO axlz_UserStatus (shareCode, newTask) VALUES (?, 1)", me);
        record(me, 13, 1, 0, 1, "1"); // signed yesterday: day 1 of the streak
        sql("UPDATE axlz_PointRecord SET updatedAt = datetime(updatedAt, '-1 day') WHERE `change` = 13");
        for (int game : AppScreensTest.GAMES) record(me, game, 3, 1, 1, "");
        SignActivity sign = open("xiaolang://SignActivity");
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_btn).getVisibility());
        click(sign.findViewById(R.id.sign_btn));
        // day 2 asks for 2 games: one is not enough
        await(() -> dialogView(R.id.ok) != null);
        assertTrue(((TextView) dialogView(R.id.ok)).getText().toString().startsWith("进入"));
        assertEquals(1.0, signPoints(me), 0);

        for (int game : AppScreensTest.GAMES) record(me, game, 3, 1, 1, "");
        click(sign.findViewById(R.id.sign_btn));
        await(() -> signPoints(me) == 2.5);
        assertEquals("2", value("SELECT tips FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 13", me));

        // signed today: the screen opens as done
        SignActivity again = open("xiaolang://SignActivity");
        await(() -> again.findViewById(R.id.sign_finish).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signingNeedsTodaysGameAndAFinishedTrial() {
        int me = login("gate-1");
        SignActivity sign = open("xiaolang://SignActivity");
        click(sign.findViewById(R.id.sign_btn));
        await(() -> dialogView(R.id.ok) != null && ((TextView) dialogView(R.id.ok)).getText().toString().startsWith("进入"));
        click(dialogView(R.id.cancel));

        for (int game : AppScreensTest.GAMES) record(me, game, 3, 1, 1, "");
        click(sign.findViewById(R.id.sign_btn));
        await(() -> dialogView(R.id.ok) != null && "现在完成".contentEquals(((TextView) dialogView(R.id.ok)).getText()));
        click(dialogView(R.id.ok));
        assertEquals(NewUserActivity.class, started(sign).getClass());
        assertEquals(-1, signPoints(me), 0);
    }

    @Test
    public void theTrialStaysOpenWhileATaskIsShort() {
        int me = login("trial-1");
        settings("newSettings", "[{\"title\":\"游戏\",\"desc\":\"领两次奖励\",\"url\":\"game1\",\"need\":2,\"needChange\":94},"
                + "{\"title\":\"分享\",\"desc\":\"分享一次\",\"url\":\"share\",\"need\":1,\"needChange\":5},{\"num\":2}]");
        record(me, 94, 3, 1, 1, "");
        record(me, 94, 2, 1, 1, ""); // under 0.3 yuan: does not count
        record(me, 5, 0, 0, 1, "");
        NewUserActivity trial = open("xiaolang://NewUserActivity");
        ViewGroup rows = trial.findViewById(R.id.today_main);
        await(() -> rows.getChildCount() == 2
                && ((TextView) rows.getChildAt(0).findViewById(R.id.today_item_desc)).getText().toString().contains("还差1个")
                && trial.getString(R.string.finished).equals(((TextView) rows.getChildAt(1).findViewById(R.id.check_award)).getText().toString()));
        assertEquals(trial.getString(R.string.finished), ((TextView) rows.getChildAt(1).findViewById(R.id.check_award)).getText().toString());
        assertNull(value("SELECT newTask FROM axlz_UserStatus WHERE shareCode = ?", me));
        assertTrue(SharedPreferencesManager.getInstance().getBoolean("aed588eacef38876", true));
    }

    @Test
    public void aTeacherCodeIsTakenOnlyFromAnAccountThatMayTeach() {
        int noPhone = login("t-nophone");
        int blocked = login("t-blocked");
        sql("UPDATE axlz_CashPointUser SET phone = '13900000003' WHERE shareCode = ?", blocked);
        int student = login("t-student");
        int me = login("t-me");
        record(me, 70, 0, student, 0, "");
        settings("teacherImei", "t-blocked");
        TeacherActivity screen = open("xiaolang://TeacherActivity");
        EditText code = screen.findViewById(R.id.et_teacher_num);
        String[][] cases = {
                {"abc", "请输入正确ID~"},
                {String.valueOf(me), screen.getString(R.string.not_self)},
                {String.valueOf(student), screen.getString(R.string.not_your_student)},
                {"999999", "师傅ID不存在，请输入正确ID~"},
                {String.valueOf(noPhone), screen.getString(R.string.teacher_no_imsi)},
                {String.valueOf(blocked), screen.getString(R.string.teacher_no_imei)},
        };
        for (String[] c : cases) {
            code.setText(c[0]);
            click(screen.findViewById(R.id.btn_upload_teacher));
            await(() -> c[1].equals(toast()));
        }
        assertNull(dialogView(R.id.tv_your_teacher));
        assertNull(value("SELECT objectId FROM axlz_PointRecord WHERE `change` = 70 AND current = ?", me));
    }

    @Test
    public void aShortLinkKeepsTheWholeLongUrl() {
        login("short-1");
        AtomicReference<String> plain = new AtomicReference<>();
        String url = "http://app.example/share?code=1&from=sms#top";
        ShortUrlManager.getInstance().getShortUrl(host, url, plain::set);
        assertEquals(url, plain.get()); // short links switched off

        settings("suoOpen", "1");
        AtomicReference<String> shortUrl = new AtomicReference<>();
        ShortUrlManager.getInstance().getShortUrl(host, url, shortUrl::set);
        await(() -> shortUrl.get() != null);
        assertEquals(url, ((ShortLinks) server.handler(ShortLinks.HOST)).target(shortUrl.get()));
    }

    @Test
    public void readingPaysOncePerArticleAndSearchPagesPayOnce() throws Exception {
        int me = login("read-2");
        String article = "http://news.example/a/2";
        settings("searchPoint", "http://search.example/s?q=1");
        for (int i = 0; i < 2; i++) {
            WebActivity web = open("xiaolang://WebActivity?type=read&url=" + URLEncoder.encode(article, "UTF-8"));
            android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
            shadowOf(page).getWebViewClient().onPageFinished(page, article);
            if (i == 0) {
                click(web.findViewById(R.id.countDownView));
                later(31);
                await(() -> value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 17", me) != null);
            } else {
                assertEquals("已经阅读过了！", toast());
                assertEquals(View.GONE, web.findViewById(R.id.countDownView).getVisibility());
            }
        }
        WebActivity search = open("xiaolang://WebActivity?type=search&url=" + URLEncoder.encode("http://search.example/s?q=1", "UTF-8"));
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) search.findViewById(R.id.webview)).getChildAt(0);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://search.example/s?q=1");
        await(() -> ((Number) value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 17", me)).doubleValue() > 0.15);
        assertEquals(0.2, ((Number) value("SELECT changePoint FROM axlz_PointRecord WHERE shareCode = ? AND `change` = 17", me)).doubleValue(), 1e-9);
    }

    @Test
    public void aDownloadedApkIsOfferedForInstallWhileThePageIsOpen() throws Exception {
        login("dl-1");
        // one shared storage, as on a device (Robolectric keeps the public folders apart from it)
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloadDir.getParentFile().toPath());
        WebActivity web = open("xiaolang://WebActivity?url=" + URLEncoder.encode("http://app.example/apps", "UTF-8"));
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        shadowOf(page).getDownloadListener().onDownloadStart("http://downloads.example/game-1.apk", "ua", "", "application/vnd.android.package-archive", 10);
        DownloadManager downloads = (DownloadManager) web.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("下载中,耐心等待...", toast());

        File apk = new File(downloadDir, "game_1.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        android.database.Cursor row = downloads.query(new DownloadManager.Query());
        assertTrue(row.moveToFirst());
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        // another download's end, and this one's end while the system still has it unfinished,
        // offer nothing
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertNull(shadowOf(CashPointApplication.getApplication()).getNextStartedActivity());
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(CashPointApplication.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        closeScreens();
        assertTrue(shadowOf(CashPointApplication.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void withoutTheShareRankTheFirstPageAsksForARecharge() {
        login("rank-2");
        settings("shareRank", "0");
        GamePointMRankActivity rank = open("xiaolang://GamePointMRankActivity");
        assertEquals("立即充值", ((TextView) rank.findViewById(R.id.ranK_btn)).getText().toString());
    }
}
