package com.lorlator.chengyusuji.signedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.AppDriver;
import com.lorlator.chengyusuji.activity.TaskActivity;
import com.lorlator.chengyusuji.fragment.FinishTaskFragment;
import com.lorlator.chengyusuji.fragment.TaskListMainFragment;
import com.lorlator.pinyinjielong.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 34, 35: the answer-hall task list and a screenshot task. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest extends ScreensBase {

    private void record(int shareCode, int status, String type, String title, String tips) throws Exception {
        sql("INSERT INTO axlz_PointRecord (shareCode, `change`, status, type, taskNum, tips, `explain`) VALUES (" + shareCode
                + ", 14, " + status + ", '" + type + "', 7, '" + tips + "', '{\"title\":\"" + title + "\",\"point\":20}')");
    }

    @Test
    public void theTaskListShowsOwnTasksUnderTheirReviewStateAndByType() throws Exception {
        installApps();
        record(me, 2, "下载", "下载A", "截图错误");
        record(me, 0, "注册", "注册B", "");
        record(me, 0, "下载", "下载C", "");
        record(me + 1, 2, "下载", "别人的", "");
        Activity list = fromMind("答题大厅");
        assertEquals("TaskListActivity", list.getClass().getSimpleName());
        List<FinishTaskFragment> pages = pages(list);
        AppDriver.await(() -> titles(pages.get(0)).size() + titles(pages.get(1)).size() == 3);
        assertEquals("[下载A]", titles(pages.get(0)).toString());
        assertEquals("[下载C, 注册B]", titles(pages.get(1)).toString());
        assertEquals(0, titles(pages.get(2)).size());
        RecyclerView rows = pages.get(0).getView().findViewById(R.id.task_recyclerview);
        assertEquals("截图错误", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.task_person)).getText().toString());
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("下载A", ((com.lorlator.chengyusuji.bean.Task) shadowOf(list).getNextStartedActivity().getSerializableExtra("task")).getTitle());

        // the review tab in front, then a type picked in the grid; the first type is the whole list
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        GridView types = list.findViewById(R.id.task_type);
        types.performItemClick(null, 2, 2);
        AppDriver.await(() -> titles(pages.get(1)).size() == 1);
        assertEquals("[注册B]", titles(pages.get(1)).toString());
        types.performItemClick(null, 0, 0);
        AppDriver.await(() -> titles(pages.get(1)).size() == 2);
    }

    /** A phone with apps the user installed (a bare device is kept out of the task list). */
    private static void installApps() {
        for (String name : new String[] {"app.one", "app.two", "app.three"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The failed, under-review and approved pages, in tab order (the pager adds its pages in order). */
    private static List<FinishTaskFragment> pages(Activity activity) {
        TaskListMainFragment main = page(activity, TaskListMainFragment.class);
        AppDriver.await(() -> main.getChildFragmentManager().getFragments().size() == 4);
        List<FinishTaskFragment> pages = new ArrayList<>();
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof FinishTaskFragment) pages.add((FinishTaskFragment) f);
        }
        return pages;
    }

    /** The titles of a page's rows as shown. */
    private static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = page.getView().findViewById(R.id.task_recyclerview);
        if (rows.getVisibility() != View.VISIBLE) return titles;
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.task_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** 我的 → 答题大厅 → the failed task's row, for a task TaskActivity submitted before (its record's explain). */
    private TaskActivity openTask() throws Exception {
        sql("INSERT INTO axlz_PointRecord (shareCode, `change`, status, type, taskNum, tips, `explain`) VALUES (" + me
                + ", 14, 2, '下载', 7, '截图错误', '{\"title\":\"下载A\",\"point\":20,\"howLong\":\"1分钟\","
                + "\"stepOne\":\"复制口令\",\"copy\":\"abc\",\"stepTwo\":\"上传注册成功的截图\","
                + "\"stepThree\":\"填写注册的账号\",\"content\":\"user00\"}')");
        installApps();
        Activity list = fromMind("答题大厅");
        FinishTaskFragment failed = pages(list).get(0);
        AppDriver.await(() -> titles(failed).size() == 1);
        RecyclerView rows = failed.getView().findViewById(R.id.task_recyclerview);
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        return (TaskActivity) next(list);
    }

    /** Picks a screenshot in the gallery the screen opens. */
    private static void pickScreenshot(TaskActivity task) throws Exception {
        Intent pick = started(task);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(task).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        View shown = task.findViewById(R.id.stepTwoUploadImg);
        AppDriver.await(() -> shown.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedTaskOpensFromItsRowWithItsStepsAndIsSubmittedAgainWithANewScreenshot() throws Exception {
        TaskActivity task = openTask();
        assertEquals("复制口令", ((TextView) task.findViewById(R.id.stepOne)).getText().toString());
        assertEquals("填写注册的账号", ((TextView) task.findViewById(R.id.stepThree)).getText().toString());
        TextView upload = task.findViewById(R.id.task_upload);
        AppDriver.await(() -> "修改后，再提交审核".contentEquals(upload.getText()));
        assertEquals("失败原因：截图错误", ((TextView) task.findViewById(R.id.error)).getText().toString());
        ((TextView) task.findViewById(R.id.stepThreeTips)).setText("user01");
        click(upload);
        assertEquals("内容不完整，请完成后在提交", ShadowToast.getTextOfLatestToast());

        click(task.findViewById(R.id.stepTwoUpload));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        pickScreenshot(task);
        click(upload);
        AppDriver.await(() -> "任务审核中".contentEquals(upload.getText()));
        JSONObject explain = new JSONObject(first("SELECT `explain` FROM axlz_PointRecord WHERE `change` = 14 AND status = 0"
                + " AND taskNum = 7 AND type = '下载' AND shareCode = " + me));
        assertEquals("user01", explain.getString("content"));
        assertEquals("复制口令", explain.getString("stepOne"));
        assertTrue(explain.getString("img").endsWith("/7_下载A_device-1.png"));
        assertTrue(new File(explain.getString("img")).exists());
        assertEquals("0", first("SELECT COUNT(*) FROM axlz_PointRecord WHERE `change` = 14 AND status = 2"));
    }

    @Test
    public void theBackKeyLeavesTheTaskAndALinkWithoutATaskClosesAtOnce() throws Exception {
        TaskActivity task = openTask();
        task.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(task.isFinishing());
        assertTrue(open(new Intent(null, Uri.parse("xiaolang://TaskActivity?taskId=7"))).isFinishing());
    }
}
