package com.yj.zbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.yj.zbsdk.core.persist.FastSharedPreferences;
import com.yj.zbsdk.core.utils.sp.SPUtils;
import com.yj.zbsdk.module.aso.ASO_PermissionsTipsActivity;
import com.yj.zbsdk.module.aso.ASO_TaskDetailsActivity;
import com.yj.zbsdk.module.cpa.CPA_TaskDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cpa.task.flow.TaskRegistry;
import app.task.url.mvp.presenter.CachePresenter;
import app.task.url.mvp.presenter.TaskDetailsPresenter;

/** The ASO and CPA task details screens and the CPA floating guide, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AsoCpaTest extends GatewayTestBase {
    private static final String GAME = "com.example.xiaoxiao";

    @Override
    protected String user() {
        return "2001";
    }

    /** Runs the main looper and its clock on until the condition holds (the screens count seconds played). */
    private static void awaitPlaying(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static View row(Activity a, int list, int position) {
        return laidOut(a.findViewById(list), position);
    }

    private static View laidOut(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String latestDialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    /** Picks a screenshot from the gallery for the step the screen asked for. */
    private void pickScreenshot(Activity a) throws Exception {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        File png = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void asoTaskIsCollectedChangedAppliedForAndSubmittedWithAScreenshot() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Intent open = new Intent(app, ASO_TaskDetailsActivity.class).putExtra("id", "4").putExtra("source", 0);
        ASO_TaskDetailsActivity a = Robolectric.buildActivity(ASO_TaskDetailsActivity.class, open).setup().get();
        awaitPlaying(() -> text(a, R.id.tv_title).equals("搜索下载 记账本"));
        assertEquals("立即抢任务", text(a, R.id.tvNomalTips));
        assertEquals("记账", text(a, R.id.tvApptype));

        a.findViewById(R.id.btnCollect).performClick();
        assertTrue(new CachePresenter().isCollected("4"));

        a.findViewById(R.id.btnChange).performClick();
        awaitPlaying(() -> text(a, R.id.tv_title).equals("搜索下载 天气通"));

        a.findViewById(R.id.btnApply).performClick();
        awaitPlaying(() -> text(a, R.id.tvNomalTips).startsWith("剩余时间"));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        awaitPlaying(() -> clip.hasPrimaryClip() && "天气".contentEquals(clip.getPrimaryClip().getItemAt(0).getText()));

        ((EditText) row(a, R.id.mTaskValidateRecyclerView, 0).findViewById(R.id.et_content)).setText("已注册");
        row(a, R.id.mTaskValidateRecyclerView, 1).findViewById(R.id.btn_up_img).performClick();
        pickScreenshot(a);
        awaitPlaying(() -> String.valueOf(a.getMTaskValidateStepAdapter().getDatas().get(1).upContent).startsWith("/upload/files/"));

        a.findViewById(R.id.btnApply).performClick();
        awaitPlaying(() -> latestDialogText().startsWith("提交成功"));
        assertEquals(-1L, (long) SPUtils.getInstance().get("aso_install_time_5", 0L));
    }

    @Test
    public void usageAccessTutorialEndsInTheSettings() throws Exception {
        ASO_PermissionsTipsActivity a = Robolectric.buildActivity(ASO_PermissionsTipsActivity.class).setup().get();
        // the test stands in for the frames that run the panel's slide-in animation
        awaitPlaying(() -> {
            android.view.animation.Animation slide = a.findViewById(R.id.viewPermistionDetails).getAnimation();
            if (slide != null) slide.getTransformation(android.os.SystemClock.uptimeMillis(), new android.view.animation.Transformation());
            return a.isFinishing();
        });
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(((androidx.appcompat.widget.SwitchCompat) a.findViewById(R.id.btnSwitch)).isChecked());
    }

    /** What the phone lets the guide see: usage access, overlay, storage and an app store. */
    private void grantGuide() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "Market";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GAME)), store);
    }

    /** pkg comes to the front now (what the usage stats tell). */
    private void onTop(String pkg) {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 30_000).setLastTimeStamp(now + 30_000).setLastTimeUsed(now).build());
    }

    private CPA_TaskDetailsActivity openCpa(String id) throws Exception {
        Intent open = new Intent(app, CPA_TaskDetailsActivity.class).putExtra("id", id).putExtra("source", 0);
        CPA_TaskDetailsActivity a = Robolectric.buildActivity(CPA_TaskDetailsActivity.class, open).setup().get();
        awaitPlaying(() -> text(a, R.id.tv_title).startsWith("试玩"));
        return a;
    }

    @Test
    public void cpaTaskIsPlayedThroughTheGuideAndItsQuizPaid() throws Exception {
        grantGuide();
        CPA_TaskDetailsActivity a = openCpa("6");
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.mDayRecyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.mTaskStepRecyclerView)).getAdapter().getItemCount());
        assertEquals("立即抢任务", text(a, R.id.tvNormalTips));

        a.findViewById(R.id.btnApply).performClick();
        awaitPlaying(() -> "2".equals(CPA_TaskDetailsActivity.mData.step_status));
        FastSharedPreferences.a("zb_task_6").edit().putInt("played_seconds", 28).commit();
        awaitPlaying(() -> "market://details?id=com.example.xiaoxiao".equals(String.valueOf(
                shadowOf(app).peekNextStartedActivity() == null ? null : shadowOf(app).getNextStartedActivity().getData())));

        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        onTop(GAME);
        awaitPlaying(() -> a.attacher.getFinished());
        assertEquals("立即提交", text(a, R.id.tvNormalTips));
        assertTrue(a.attacher.isTaskEnded());
        assertTrue(SPUtils.getInstance().get("cpa_install_time_6", -1L) > 0);

        RecyclerView options = row(a, R.id.mTaskValidateRecyclerView, 0).findViewById(R.id.mRecyclerView);
        laidOut(options, 0).performClick();
        laidOut(options, 2).performClick();
        assertEquals("小熊", a.getMTaskValidateStepAdapter().getDatas().get(0).answer);
        assertFalse(a.getMTaskValidateStepAdapter().getDatas().get(0).options.get(0).isSelect);
        ((EditText) row(a, R.id.mTaskValidateRecyclerView, 1).findViewById(R.id.et_content)).setText("xxl2024");
        ((EditText) row(a, R.id.mTaskValidateRecyclerView, 2).findViewById(R.id.et_content)).setText("玩家一号");
        row(a, R.id.mTaskValidateRecyclerView, 3).findViewById(R.id.btn_up_img).performClick();
        pickScreenshot(a);
        awaitPlaying(() -> String.valueOf(a.getMTaskValidateStepAdapter().getDatas().get(3).answer).startsWith("/upload/files/"));

        a.findViewById(R.id.btnApply).performClick();
        awaitPlaying(() -> latestDialogText().equals("恭喜完成任务|奖励 +1.00金币 已发放到您的账户"));
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guideAsksForUsageAccessAndTellsTheTimeStillOwedWhenLeftEarly() throws Exception {
        grantGuide();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        CPA_TaskDetailsActivity a = openCpa("7");
        a.findViewById(R.id.btnApply).performClick();
        awaitPlaying(() -> latestDialogText().startsWith("温馨提示|您的手机没有开启使用情况访问权限"));
        confirm();
        Intent[] next = new Intent[1];
        awaitPlaying(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ASO_PermissionsTipsActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(TaskRegistry.get("7").state.isCancelled());

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.paoku";
        shadowOf(app.getPackageManager()).installPackage(game);
        SPUtils.getInstance().put("cpa_install_time_7", System.currentTimeMillis());
        onTop("com.example.paoku");
        Thread.sleep(500); // back from the settings later than the guide's 400 ms restart guard
        a.findViewById(R.id.boxDownProgress).performClick();
        awaitPlaying(() -> FastSharedPreferences.a("zb_task_7").getInt("played_seconds", 0) >= 2);
        onTop(app.getPackageName());
        awaitPlaying(() -> latestDialogText().matches("试玩时间不足\\|还需试玩[123]秒才能完成任务，请继续试玩"));
        assertFalse(a.attacher.isTaskEnded());
    }

    @Test
    public void wrongQuizAnswersAreRefusedAndTheThirdFailsTheDay() throws Exception {
        boolean[] applied = {false};
        new TaskDetailsPresenter(Robolectric.buildActivity(Activity.class).setup().get()).startApply("6",
                new TaskDetailsPresenter.ApplyCallback() {
                    @Override
                    public void onApplied() {
                        applied[0] = true;
                    }
                });
        awaitPlaying(() -> applied[0]);
        SPUtils.getInstance().put("cpa_key_task_is_end6", true);
        CPA_TaskDetailsActivity a = openCpa("6");
        assertEquals("立即提交", text(a, R.id.tvNormalTips));

        laidOut(row(a, R.id.mTaskValidateRecyclerView, 0).findViewById(R.id.mRecyclerView), 0).performClick();
        ((EditText) row(a, R.id.mTaskValidateRecyclerView, 1).findViewById(R.id.et_content)).setText("XXL2024");
        ((EditText) row(a, R.id.mTaskValidateRecyclerView, 2).findViewById(R.id.et_content)).setText("玩家一号");
        row(a, R.id.mTaskValidateRecyclerView, 3).findViewById(R.id.btn_up_img).performClick();
        pickScreenshot(a);
        awaitPlaying(() -> String.valueOf(a.getMTaskValidateStepAdapter().getDatas().get(3).answer).startsWith("/upload/files/"));

        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.btnApply).performClick();
            awaitPlaying(() -> latestDialogText().startsWith("答案错误|"));
            confirm();
            assertFalse(a.isFinishing());
        }
        a.findViewById(R.id.btnApply).performClick();
        awaitPlaying(() -> latestDialogText().endsWith("|很遗憾，任务验证未通过，本次任务已结束"));
        confirm();
        assertTrue(a.isFinishing());
        assertFalse(SPUtils.getInstance().get("cpa_key_task_is_end6", true));
    }
}
