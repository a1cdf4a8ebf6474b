package com.yj.zbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yj.zbsdk.adapter.ZB_TopTaskAdapter;
import com.yj.zbsdk.core.utils.EventBus;
import com.yj.zbsdk.data.ZbTaskInfoData;
import com.yj.zbsdk.data.aso_home.AsoTaskInfoData;
import com.yj.zbsdk.module.TaskHomeActivity;
import com.yj.zbsdk.module.aso.ASO_TaskHomeActivity;
import com.yj.zbsdk.module.aso.fragment.ASO_TaskHomeListFragment;
import com.yj.zbsdk.module.zb.ZB_TaskHomeFragment;
import com.yj.zbsdk.view.FloatFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/** The hall screens: the old hall, the ZB home as a host places it, the ASO home through its chain. */
@RunWith(RobolectricTestRunner.class)
public class HallScreensTest extends GatewayTestBase {
    private static final String TOKEN = "token-1001";
    private final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeBuilt() {
        for (ActivityController<?> c : built) c.pause().stop().destroy();
    }

    /** Made as the system makes it; destroyed after the test, so the SDK's stack forgets it. */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        built.add(c);
        return c.get();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A form POST to the gateway as the user (or as the employer's side), answered data. */
    private static JSONObject gateway(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder("authorization=" + TOKEN);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://gateway.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject reply = new JSONObject(body.toString("UTF-8"));
        assertEquals(reply.toString(), 200, reply.getInt("code"));
        return reply;
    }

    @Test
    public void oldHallShowsTabTasksTheTopSixAndOpensMyTasksOnANewRejection() throws Exception {
        String userTask = gateway("/task/apply/v2/1").getJSONObject("data").getString("user_task_id");
        gateway("/task/commit_task", "data", "{\"user_task_id\":\"" + userTask + "\",\"content\":[]}");
        gateway("/employer/review", "user_task_id", userTask, "pass", "0", "reason", "截图不清晰");

        TaskHomeActivity hall = open(TaskHomeActivity.class, null);
        await(() -> hall.getMAdapter().getItemCount() == 7);
        assertEquals("注册领红包", ((ZbTaskInfoData) hall.getMAdapter().getDatas().get(0)).title);
        RecyclerView top = hall.getMHeadView().findViewById(R.id.mTopRv);
        await(() -> top.getAdapter().getItemCount() == 6);
        assertEquals("试玩 消消乐", ((ZB_TopTaskAdapter) top.getAdapter()).getDatas().get(0).title);

        FloatFrameLayout floatButton = hall.findViewById(R.id.floatButton);
        await(floatButton::isRedDot);
        floatButton.performClick();
        Intent mine = nextStarted();
        assertEquals("com.yj.zbsdk.module.zb.ZB_MyTaskListActivity", mine.getComponent().getClassName());
        assertTrue(mine.getBooleanExtra("isRedDot", false));
    }

    @Test
    public void zbHomePlacedByAHostListsZbTasksHandsOnTypesAndItsTipOpensTheRunningTask() throws Exception {
        gateway("/task/apply/v2/2");
        List<Integer> types = new ArrayList<>();
        FragmentActivity host = open(FragmentActivity.class, null);
        ZB_TaskHomeFragment home = ZB_TaskHomeFragment.newInstance(types::add);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        await(() -> home.getMAdapter().getItemCount() == 3);
        View tips = home.requireView().findViewById(R.id.boxTips);
        await(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("0.60元", ((TextView) home.requireView().findViewById(R.id.tvPrice)).getText().toString());

        home.requireView().findViewById(R.id.btnTaskSala).performClick();
        home.requireView().findViewById(R.id.btnTaskGame).performClick();
        home.requireView().findViewById(R.id.btnSearch).performClick();
        assertEquals(List.of(1, 3, 0), types);

        tips.performClick();
        Intent details = nextStarted();
        assertEquals("com.yj.zbsdk.module.zb.ZB_TaskDetailsActivity", details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));
    }

    @Test
    public void asoHomeOpensThroughItsChainWithAPagePerTabAndItsTipOpensTheRunningTask() throws Exception {
        SDKManager.get().openAsoTaskHall();
        Intent started = nextStarted();
        assertEquals(ASO_TaskHomeActivity.class.getName(), started.getComponent().getClassName());
        ASO_TaskHomeActivity aso = open(ASO_TaskHomeActivity.class, started);

        ViewPager pager = aso.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        ASO_TaskHomeListFragment first = (ASO_TaskHomeListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        await(() -> first.getMAdapter().getItemCount() == 2);
        assertEquals("搜索下载 记账本", ((AsoTaskInfoData) first.getMAdapter().getDatas().get(0)).title);

        gateway("/task/apply/v2/4");
        EventBus.get().post("ZB_HOME_REFRESH_KEY", "");
        View tips = aso.findViewById(R.id.boxTips);
        await(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("1.20元", ((TextView) aso.findViewById(R.id.tvPrice)).getText().toString());
        tips.performClick();
        Intent details = nextStarted();
        assertEquals("com.yj.zbsdk.module.aso.ASO_TaskDetailsActivity", details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("id"));
    }
}
