package com.lorlator.chengyusuji.signedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.AppDriver;
import com.lorlator.chengyusuji.service.GTimeService;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.pinyinjielong.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SurveyService;

/** Jobs 27, 28, 32, 33: feedback, scam report, paid surveys and the read list, from the "me" tab; the reading watch. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends ScreensBase {

    @Test
    public void feedbackAndScamReportsReachTheBackendsStatistics() throws Exception {
        Activity feedback = fromMind("意见反馈");
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("闪退了");
        click(feedback.findViewById(R.id.feedback_upload));
        assertTrue(feedback.isFinishing());

        Activity report = fromMind("曝光平台");
        click(report.findViewById(R.id.feedback_upload));
        assertEquals("请先输入内容再提交", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.feedback_appname)).setText("某赚");
        ((TextView) report.findViewById(R.id.feedback_content)).setText("不给提现");
        click(report.findViewById(R.id.feedback_upload));
        AppDriver.await(() -> count("SELECT COUNT(*) FROM axlz_UserStat WHERE stat = " + me) == 2);
        assertEquals("fb:闪退了|bl:某赚|不给提现",
                first("SELECT group_concat(`explain`, '|') FROM (SELECT `explain` FROM axlz_UserStat ORDER BY id)"));
    }

    @Test
    public void surveysWithARewardAreListedAndOpenInTheAppsBrowser() throws Exception {
        SurveyService surveys = (SurveyService) server.handler(SurveyService.HOST);
        surveys.add("http://survey.example/s/1", "出行习惯调查", "", 1.5, 0);
        surveys.add("http://survey.example/s/2", "已结束的调查", "", 0, 3);
        Activity survey = fromMind("问卷调查");
        RecyclerView list = survey.findViewById(R.id.pointrecord_recyclerview);
        AppDriver.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("实时审核", ((TextView) row.itemView.findViewById(R.id.howLong)).getText().toString());
        click(row.itemView);
        Uri link = started(survey).getData();
        assertEquals("WebActivity", link.getHost());
        assertEquals("http://survey.example/s/1", link.getQueryParameter("url"));
    }

    @Test
    public void aSurveyServiceThatCannotBeReachedIsReportedAndTheListStaysEmpty() throws Exception {
        server.stop();
        Activity survey = open(new Intent(null, Uri.parse("xiaolang://SurveyActivity")));
        AppDriver.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("反馈客服："));
        assertEquals(0, ((RecyclerView) survey.findViewById(R.id.pointrecord_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theReadListShowsTheArticlesToReadInTheirOrder() throws Exception {
        sql("INSERT INTO Article (title, url, point, show, type, orderNum) VALUES ('第二篇', 'http://news.example/2', 1, 1, 'read', 2),"
                + " ('第一篇', 'http://news.example/1', 1, 1, 'read', 1), ('隐藏', 'http://news.example/3', 1, 0, 'read', 0),"
                + " ('新手说明', 'http://news.example/4', 0, 1, 'axlz', 0)");
        Activity read = fromMind("阅读赚");
        RecyclerView list = read.findViewById(R.id.pointrecord_recyclerview);
        AppDriver.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("第一篇", ((TextView) row.itemView.findViewById(R.id.news_title)).getText().toString());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertTrue(!(dialog instanceof LoadDialog) || !dialog.isShowing());
        click(row.itemView);
        Uri link = started(read).getData();
        assertEquals("read", link.getQueryParameter("type"));
        assertEquals("http://news.example/1", link.getQueryParameter("url"));
    }

    @Test
    public void theReadingWatchAsksForFiveSecondsWhenTheReaderDoesNotStay() {
        GTimeService watch = Robolectric.buildService(GTimeService.class, new Intent().putExtra("change", 19)).create().get();
        long started = System.nanoTime();
        watch.onStartCommand(new Intent().putExtra("change", 19), 0, 1);
        assertTrue("the start holds the main thread", System.nanoTime() - started < 1_000_000_000L);
        assertTrue(!shadowOf(watch).isStoppedBySelf());
        // 1.5 s before the 5 s watch starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals("观看5秒后才能赚到哦～", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(watch).isStoppedBySelf());
    }

    private int count(String query) {
        return Integer.parseInt(first(query));
    }
}
