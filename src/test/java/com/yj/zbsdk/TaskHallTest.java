package com.yj.zbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter;
import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.data.ZbTaskInfoData;
import com.yj.zbsdk.module.TaskHomeNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.ActionListener;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskRegistry;
import app.cpa.task.flow.TaskStep;

@RunWith(RobolectricTestRunner.class)
public class TaskHallTest extends GatewayTestBase {
    @Test
    public void openingTheHallShowsTheGatewaysTasks() throws Exception {
        SDKManager.get().openTaskHall();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TaskHomeNewActivity.class.getName(), started[0].getComponent().getClassName());

        TaskHomeNewActivity hall = Robolectric.buildActivity(TaskHomeNewActivity.class, started[0]).setup().get();
        ZB_TaskAllListAdapter adapter = hall.getMAdapter();
        await(() -> adapter.getItemCount() == 7);
        List<String> titles = new ArrayList<>();
        for (Object row : adapter.getDatas()) titles.add(((ZbTaskInfoData) row).title);
        assertTrue(titles.contains("注册领红包"));
        assertTrue(titles.contains("搜索下载 记账本"));
        assertTrue(titles.contains("试玩 消消乐"));
        RecyclerView list = hall.findViewById(R.id.mRecyclerView);
        assertNotNull(list.getAdapter());
        assertEquals(7, list.getAdapter().getItemCount());
    }

    /** A step that records its name and answers a fixed result. */
    private static TaskStep<Boolean, Boolean> step(String name, boolean result, List<String> ran) {
        return new TaskStep<Boolean, Boolean>() {
            @Override
            public Boolean execute(Boolean pre, Boolean old, TaskController c, ActionCallback<Boolean, Boolean> cb) {
                ran.add(name);
                return result;
            }

            @Override
            public boolean validate(Boolean value) {
                return super.validate(value) && value;
            }
        };
    }

    @Test
    public void chainRunsStepsInOrderAndStopsAtTheFirstFailure() throws Exception {
        ActivityStackManager.init(app);
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        List<String> heard = new ArrayList<>();
        TaskRegistry.createConst("CHAIN_OK", true)
                .setStep(step("a", true, ran)).setStep(step("b", true, ran)).setStep(step("c", true, ran))
                .addListener(new ActionCallback<Boolean, Boolean>() {
                    @Override
                    public void onCompleted(TaskController<?> c, Boolean s, Boolean e, ActionListener state, boolean l, boolean k) {
                        heard.add("completed " + e);
                    }
                })
                .checkVersion().schedule();
        await(() -> heard.size() == 1);
        assertEquals(List.of("a", "b", "c"), ran);
        assertEquals("completed true", heard.get(0));
        assertTrue(TaskRegistry.get("CHAIN_OK").state.isCompleted());

        ran.clear();
        heard.clear();
        TaskRegistry.createConst("CHAIN_FAILS", true)
                .setStep(step("a", true, ran)).setStep(step("b", false, ran)).setStep(step("c", true, ran))
                .addListener(new ActionCallback<Boolean, Boolean>() {
                    @Override
                    public void onCompleted(TaskController<?> c, Boolean s, Boolean e, ActionListener state, boolean l, boolean k) {
                        heard.add("completed");
                    }

                    @Override
                    public void onFailed(TaskController<?> c, Boolean s, Boolean e, ActionListener state) {
                        heard.add("failed");
                    }
                })
                .checkVersion().schedule();
        await(() -> heard.size() == 1);
        assertEquals(List.of("a", "b"), ran);
        assertEquals("failed", heard.get(0));
        assertTrue(TaskRegistry.get("CHAIN_FAILS").state.isCancelled());
        assertFalse(TaskRegistry.get("CHAIN_FAILS").state.isCompleted());
    }
}
