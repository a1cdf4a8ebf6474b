package com.yj.zbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yj.zbsdk.adapter.ZB_AppealAdapter;
import com.yj.zbsdk.adapter.ZB_MyTaskListAdapter;
import com.yj.zbsdk.adapter.ZB_MyTaskListAdapter1;
import com.yj.zbsdk.adapter.ZB_TaskStepAdapter;
import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.data.zb_appeal.Zb_AppealData;
import com.yj.zbsdk.data.zb_my_tasklist.ZbMyTaskData;
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO;
import com.yj.zbsdk.module.ImageViewerActivity;
import com.yj.zbsdk.module.WebViewActivity;
import com.yj.zbsdk.module.ZB_FullStepsActivity;
import com.yj.zbsdk.module.zb.ZB_AddAppealReasonActivity;
import com.yj.zbsdk.module.zb.ZB_AppealChatActivity;
import com.yj.zbsdk.module.zb.ZB_AppealDetailsActivity;
import com.yj.zbsdk.module.zb.ZB_AppealListActivity;
import com.yj.zbsdk.module.zb.ZB_AppealMemberListActivity;
import com.yj.zbsdk.module.zb.ZB_MyTaskListActivity;
import com.yj.zbsdk.module.zb.ZB_ReCommitActivity;
import com.yj.zbsdk.module.zb.ZB_RejectDetailsActivity;
import com.yj.zbsdk.module.zb.ZB_TaskDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.task.url.ApiUrls;
import app.task.url.constant.OrderType;
import app.task.url.mvp.presenter.CachePresenter;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The ZB task jobs: details, full steps, my tasks, rejections, appeals, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ZbTaskTest extends GatewayTestBase {
    static final String TOKEN = "token-1001";

    @Before
    public void grantAndForgetScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // screens left open by earlier tests would otherwise stay the SDK's top activity
        for (Activity top; (top = ActivityStackManager.getTopActivity()) != null; ) top.finish();
    }

    /** The gateway's answer to a form POST, as the user (or with other parameters, the employer). */
    static JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("authorization", TOKEN);
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://gateway.example" + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Applies for ZB task 1, submits it and has the employer reject it; gives the user task id. */
    static String rejectedTask() throws Exception {
        String id = post("/task/apply/v2/1").getJSONObject("data").getString("user_task_id");
        JSONArray content = new JSONArray()
                .put(new JSONObject().put("id", "1").put("text", "手机号").put("content", "13800000000").put("desc", ""))
                .put(new JSONObject().put("id", "2").put("text", "截图").put("content", "").put("desc", "/upload/files/9.jpg"));
        post("/task/commit_task", "content", new JSONObject().put("user_task_id", id).put("content", content).toString());
        post("/employer/review", "user_task_id", id, "pass", "0", "reason", "截图不清晰");
        return id;
    }

    Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent with(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void detailsApplyThenPickUploadAndSubmitTheProof() throws Exception {
        SDKManager.get().startZBaonTaskDetailsWithUI("1", OrderType.ORDER.code());
        ZB_TaskDetailsActivity a = open(ZB_TaskDetailsActivity.class, nextStarted());
        await(() -> "注册领红包".equals(text(a, R.id.tv_title)));
        assertEquals("立即抢任务", text(a, R.id.tvNomalTips));

        a.findViewById(R.id.btnApply).performClick();
        await(() -> "1".equals(a.mData.apply_task_status));
        RecyclerView steps = a.findViewById(R.id.mTaskValidateRecyclerView);
        a.findViewById(R.id.btnApply).performClick();
        assertEquals("请完成步骤1输入!", ShadowToast.getTextOfLatestToast());
        ((EditText) row(steps, 0).findViewById(R.id.et_content)).setText("13800000000");
        a.findViewById(R.id.btnApply).performClick();
        assertEquals("请完成步骤2手机截图!", ShadowToast.getTextOfLatestToast());

        File shot = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row(steps, 1).findViewById(R.id.btn_up_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        TaskStepsDTO screenshot = a.getMTaskValidateStepAdapter().getDatas().get(1);
        await(() -> screenshot.upContent != null && screenshot.upContent.startsWith("/upload/"));

        a.findViewById(R.id.btnApply).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("提交成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        JSONObject mine = post("/v1/api/taskList", "type", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("1", mine.getString("status"));
    }

    @Test
    public void detailsWarnOfAnotherRunningTaskAndChangeCollectCopyRules() throws Exception {
        post("/task/apply/v2/3");
        ZB_TaskDetailsActivity a = open(ZB_TaskDetailsActivity.class, with(ZB_TaskDetailsActivity.class, "id", "1"));
        await(() -> a.findViewById(R.id.box_down_count).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnApply).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("正在进行中"));
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("3", nextStarted().getExtras().get("id"));

        a.findViewById(R.id.btnCollect).performClick();
        assertTrue(new CachePresenter().isCollected("1"));
        a.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.btn_take_orders_rule).performClick();
        Intent rule = nextStarted();
        assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(ApiUrls.getApplyRuleUrl(), rule.getStringExtra("url"));

        a.findViewById(R.id.btnChange).performClick();
        await(() -> "关注公众号".equals(text(a, R.id.tv_title)));
    }

    @Test
    public void aStepOpensAllStepsFullScreenAtThatStep() throws Exception {
        List<TaskStepsDTO> list = new ArrayList<>();
        String[][] steps = {{"1", "https://example.com/reg"}, {"2", "T1-code"}, {"3", "[\"http://files.example/a.png\",\"http://files.example/b.png\"]"}, {"4", "ABC123"}};
        for (String[] s : steps) {
            TaskStepsDTO step = new TaskStepsDTO();
            step.id = s[0];
            step.content = s[1];
            step.text = "步骤说明" + s[0];
            list.add(step);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZB_TaskStepAdapter adapter = new ZB_TaskStepAdapter(host, new ArrayList<>());
        adapter.setList(list);
        ZB_TaskStepAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 2);
        ViewGroup images = holder.itemView.findViewById(R.id.ll_imgs);
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();

        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(2, full.getIntExtra("stepindex", -1));
        assertEquals(1, full.getIntExtra("imgindex", -1));
        ZB_FullStepsActivity f = open(ZB_FullStepsActivity.class, full);
        ViewPager pager = f.findViewById(R.id.stepViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("步骤说明3", text(f, R.id.tvStepDesc));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("步骤说明2", text(f, R.id.tvStepDesc));
        assertNotNull(((ImageView) pager.findViewById(R.id.iv_qr)).getDrawable());
    }

    @Test
    public void myTasksShowARejectionWithItsReasonButtonAndGiveUp() throws Exception {
        String id = rejectedTask();
        SDKManager.get().openZbMyTaskList(true, null);
        ZB_MyTaskListActivity a = open(ZB_MyTaskListActivity.class, nextStarted());
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        View reason = row(list, 0).findViewById(R.id.btnReason);
        assertEquals(View.VISIBLE, reason.getVisibility());
        reason.performClick();
        Intent details = nextStarted();
        assertEquals(ZB_RejectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getExtras().get("user_task_id"));

        row(list, 0).findViewById(R.id.btnGiveUp).performClick();
        confirm();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, post("/v1/api/myOrders").getJSONArray("data").length());
    }

    @Test
    public void rejectionShowsReasonAndProofThenResubmitAndAppeal() throws Exception {
        String id = rejectedTask();
        ZB_RejectDetailsActivity a = open(ZB_RejectDetailsActivity.class, with(ZB_RejectDetailsActivity.class, "user_task_id", id));
        await(() -> "注册领红包".equals(text(a, R.id.tv_task_title)));
        RecyclerView reasons = a.findViewById(R.id.mRvAuditRecord);
        assertEquals("截图不清晰", ((TextView) row(reasons, 0).findViewById(R.id.itemReason)).getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.mImgRv)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.mTvRv)).getAdapter().getItemCount());

        a.onClick(a.findViewById(R.id.btnReSubmit));
        ZB_ReCommitActivity r = open(ZB_ReCommitActivity.class, nextStarted());
        await(() -> r.getMAdapter().getItemCount() == 2);
        r.getMAdapter().getDatas().get(0).upContent = "13800000001";
        r.getMAdapter().getDatas().get(1).upContent = "/upload/files/9.jpg";
        r.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1", post("/v1/api/taskList").getJSONArray("data").getJSONObject(0).getString("status"));

        a.onClick(a.findViewById(R.id.btnComplaint));
        confirm();
        Intent reason = nextStarted();
        assertEquals(ZB_AddAppealReasonActivity.class.getName(), reason.getComponent().getClassName());
        assertEquals(id, reason.getExtras().get("user_task_id"));
    }

    @Test
    public void anAppealIsRaisedDiscussedAndWithdrawn() throws Exception {
        String id = rejectedTask();
        ZB_AddAppealReasonActivity add = open(ZB_AddAppealReasonActivity.class, with(ZB_AddAppealReasonActivity.class, "user_task_id", id));
        ((EditText) add.findViewById(R.id.et_content)).setText("截图是清晰的");
        add.findViewById(R.id.btn_submit).performClick();
        ZB_AppealChatActivity chat = open(ZB_AppealChatActivity.class, nextStarted());
        RecyclerView history = chat.findViewById(R.id.mRecyclerView);
        await(() -> history.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_store_jz_countdown).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_cancel_appeal).getVisibility());

        chat.onClick(chat.findViewById(R.id.iv_member));
        Intent members = nextStarted();
        assertEquals("平台客服", members.getExtras().get("name3"));
        ZB_AppealMemberListActivity m = open(ZB_AppealMemberListActivity.class, members);
        assertEquals(3, ((ViewGroup) m.findViewById(R.id.ll_members)).getChildCount());

        chat.onClick(chat.findViewById(R.id.tv_cancel_appeal));
        confirm();
        await(chat::isFinishing);
        assertEquals("8", post("/task/appeal_list").getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void appealListAsksThePlatformAfterTheEmployerRejects() throws Exception {
        String id = rejectedTask();
        post("/task/add_appeal_reson", "user_task_id", id, "content", "截图是清晰的", "img", "[]");
        String appeal = post("/task/appeal_list").getJSONArray("data").getJSONObject(0).getString("id");
        post("/employer/appeal", "appeal_id", appeal, "for_user", "0");

        ZB_AppealListActivity a = open(ZB_AppealListActivity.class, new Intent(app, ZB_AppealListActivity.class));
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        View apply = row(list, 0).findViewById(R.id.btnApplyPlatform);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        confirm();
        await(() -> "平台介入中".equals(((TextView) row(list, 0).findViewById(R.id.itemStatus)).getText().toString()));

        row(list, 0).performClick();
        ZB_AppealDetailsActivity d = open(ZB_AppealDetailsActivity.class, nextStarted());
        await(() -> ((RecyclerView) d.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void imageViewerShowsThePicturesFromTheTappedOne() {
        Bundle extras = new Bundle();
        extras.putSerializable("data", new ArrayList<>(Arrays.asList("/a.png", "/b.png", "http://files.example/c.png")));
        extras.putSerializable("index", 1);
        extras.putSerializable("step_desc", "上传截图");
        ImageViewerActivity v = open(ImageViewerActivity.class, new Intent(app, ImageViewerActivity.class).putExtras(extras));
        assertEquals("2/3", text(v, R.id.tv_index));
        assertEquals("上传截图", text(v, R.id.tv_desc));
        assertEquals("http://files.example/a.png", v.getImages().get(0));
    }

    // ---- the task and appeal status rules ----

    static ZbMyTaskData myTask(String status, String kind) {
        ZbMyTaskData data = new ZbMyTaskData();
        data.id = "7";
        data.status = status;
        data.task_kind = kind;
        data.is_coin = "0";
        data.tip = "";
        data.task = new ZbMyTaskData.TaskDTO();
        return data;
    }

    /** The buttons a my-task row shows for its status, as "giveUp,commit,reason,details,evaluate" flags. */
    static String buttons(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, Activity host) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.btnGiveUp, R.id.btnCommit, R.id.btnReason, R.id.btnDetails, R.id.btnEvaluate}) {
            shown.append(holder.itemView.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myTaskButtonsFollowTheTaskStatus() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] expected = {{"0", "1", "11000"}, {"1", "1", "00000"}, {"2", "1", "10100"}, {"5", "1", "10100"},
                {"7", "1", "00100"}, {"10", "1", "00100"}, {"2", "3", "10000"}};
        for (String[] e : expected) {
            ZB_MyTaskListAdapter1 adapter = new ZB_MyTaskListAdapter1(host, new ArrayList<>(List.of(myTask(e[0], e[1]))));
            assertEquals(e[0] + "/" + e[1], e[2], buttons((RecyclerView.Adapter) adapter, host));
        }
        ZB_MyTaskListAdapter done = new ZB_MyTaskListAdapter(host, new ArrayList<>(List.of(myTask("12", "0"))));
        assertEquals("00001", buttons((RecyclerView.Adapter) done, host));

        List<Integer> heard = new ArrayList<>();
        ZB_MyTaskListAdapter1 doing = new ZB_MyTaskListAdapter1(host, new ArrayList<>(List.of(myTask("0", "0"))));
        doing.setListener(new ZB_MyTaskListAdapter1.OnTaskItemClickListener() {
            @Override
            public <T> void onItemClick(View view, T data, int position) {
                heard.add(view.getId());
            }
        });
        RecyclerView.ViewHolder holder = doing.onCreateViewHolder(new FrameLayout(host), 0);
        doing.onBindViewHolder((ZB_MyTaskListAdapter1.MyViewHolder) holder, 0);
        holder.itemView.findViewById(R.id.btnCommit).performClick();
        assertEquals(List.of(R.id.btnCommit), heard);
    }

    @Test
    public void appealStatusDecidesItsLabelAndActions() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] expected = {{"0", "待处理", "8"}, {"2", "已驳回", "0"}, {"8", "已撤销", "8"}, {"9", "", "8"}};
        for (String[] e : expected) {
            Zb_AppealData data = new Zb_AppealData();
            data.status = e[0];
            ZB_AppealAdapter adapter = new ZB_AppealAdapter(host, new ArrayList<>(List.of(data)));
            ZB_AppealAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(e[1], ((TextView) holder.itemView.findViewById(R.id.itemStatus)).getText().toString());
            assertEquals(Integer.parseInt(e[2]), holder.itemView.findViewById(R.id.btnApplyPlatform).getVisibility());
        }

        String id = rejectedTask();
        post("/task/add_appeal_reson", "user_task_id", id, "content", "截图是清晰的", "img", "[]");
        post("/task/cacel_appeal/" + post("/task/appeal_list").getJSONArray("data").getJSONObject(0).getString("id"));
        ZB_AppealChatActivity chat = open(ZB_AppealChatActivity.class, with(ZB_AppealChatActivity.class, "user_task_id", id));
        await(() -> chat.findViewById(R.id.tv_close_appeal).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.tv_cancel_appeal).getVisibility());
    }

    @Test
    public void noPickBeforeApplyingAndNoResubmitAfterThreeCommits() throws Exception {
        ZB_TaskDetailsActivity a = open(ZB_TaskDetailsActivity.class, with(ZB_TaskDetailsActivity.class, "id", "1"));
        await(() -> a.getMTaskValidateStepAdapter().getItemCount() == 2);
        row(a.findViewById(R.id.mTaskValidateRecyclerView), 1).findViewById(R.id.btn_up_img).performClick();
        assertEquals("请先报名！", ShadowToast.getTextOfLatestToast());

        String id = rejectedTask();
        String content = new JSONObject().put("user_task_id", id).put("content", new JSONArray()).toString();
        for (int i = 0; i < 2; i++) {
            post("/task/commit_task", "content", content);
            post("/employer/review", "user_task_id", id, "pass", "0", "reason", "不符合");
        }
        assertEquals(400, post("/task/commit_task", "content", content).getInt("code"));
        ZB_RejectDetailsActivity r = open(ZB_RejectDetailsActivity.class, with(ZB_RejectDetailsActivity.class, "user_task_id", id));
        await(() -> ((RecyclerView) r.findViewById(R.id.mRvAuditRecord)).getAdapter().getItemCount() == 3);
        r.onClick(r.findViewById(R.id.btnReSubmit));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已经多次提交失败"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
