package com.yj.zbsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.AppDriver;
import com.lorlator.chengyusuji.TabsTestBase;
import com.lorlator.chengyusuji.activity.FindFragment;
import com.lorlator.chengyusuji.fragment.FindChangeFragment;
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter;
import com.yj.zbsdk.data.ZbTaskInfoData;
import com.yj.zbsdk.module.TaskHomeNewActivity;
import com.yj.zbsdk.module.aso.ASO_TaskDetailsActivity;
import com.yj.zbsdk.module.cpa.CPA_TaskDetailsActivity;
import com.yj.zbsdk.module.zb.ZB_TaskDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task hall as a user reaches it: discover tab → 任务大厅 → the hall's list → each kind's details. */
@RunWith(RobolectricTestRunner.class)
public class HallFromAppTest extends TabsTestBase {

    @Test
    public void theDiscoverTileOpensTheHallWhoseRowsOpenTheirDetails() throws Exception {
        FragmentActivity main = toMain(false);
        tab(main, com.lorlator.pinyinjielong.R.id.item_find);
        ((ViewPager) page(main, FindChangeFragment.class).getView().findViewById(com.lorlator.pinyinjielong.R.id.viewpager)).setCurrentItem(1);
        ViewGroup tiles = page(main, FindFragment.class).getView().findViewById(com.lorlator.pinyinjielong.R.id.today_main);
        tap(tiles.getChildAt(0));
        TaskHomeNewActivity hall = (TaskHomeNewActivity) openStarted();
        ZB_TaskAllListAdapter adapter = hall.getMAdapter();
        AppDriver.await(() -> adapter.getItemCount() == 7);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = hall.findViewById(R.id.mRecyclerView);
        opens(list, adapter, "注册领红包", ZB_TaskDetailsActivity.class);
        opens(list, adapter, "搜索下载 记账本", ASO_TaskDetailsActivity.class);
        opens(list, adapter, "试玩 消消乐", CPA_TaskDetailsActivity.class);
    }

    /** Taps the row of this title; the screen the SDK starts is of this type and shows the gateway's title. */
    private static void opens(RecyclerView list, ZB_TaskAllListAdapter adapter, String title, Class<?> screen) throws Exception {
        int i = 0;
        while (!title.equals(((ZbTaskInfoData) adapter.getDatas().get(i)).title)) i++;
        tap(ZbTaskTest.row(list, i));
        Activity details = openStarted();
        assertEquals(screen, details.getClass());
        AppDriver.await(() -> title.equals(ZbTaskTest.text(details, R.id.tv_title)));
    }
}
