package com.yj.zbsdk.zbmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yj.zbsdk.R;
import com.yj.zbsdk.adapter.ZB_MyMessageAdapter;
import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout;
import com.yj.zbsdk.data.zb_my_message.Zb_MyAdminMessageData;
import com.yj.zbsdk.data.zb_my_message.Zb_MyMessageRoomData;
import com.yj.zbsdk.data.zb_task.Zb_AttentionData;
import com.yj.zbsdk.module.WebViewActivity;
import com.yj.zbsdk.module.zb.ZB_ChatOfficialActivity;
import com.yj.zbsdk.module.zb.ZB_ChatOtherActivity;
import com.yj.zbsdk.module.zb.ZB_MyFansActivity;
import com.yj.zbsdk.module.zb.ZB_MyMessageActivity;
import com.yj.zbsdk.module.zb.ZB_MyTaskListActivity;
import com.yj.zbsdk.module.zb.ZB_MyWaitDisposeActivity;
import com.yj.zbsdk.module.zb.ZB_SystemMessageActivity;
import com.yj.zbsdk.module.zb.fragment.Zb_SystemMessageFragment;
import com.yj.zbsdk.module.zb.fragment.Zb_SystemNoticeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import app.task.url.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class ZbMessagesTest extends ZbMsgTestBase {

    private static void tapRow(RecyclerView list, int position) {
        pass(1);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void roomsListTheServiceAndEachUserOnceAndOpenTheirChats() throws Exception {
        login("token-f2");
        call(ApiUrls.getUserMessageSendUrl(), "token-e2", "user_id", "f2", "message", "在吗", "img", "");
        ConfigManager.getInstance().setHasService(false);
        ActivityController<ZB_MyMessageActivity> controller = Robolectric.buildActivity(ZB_MyMessageActivity.class).setup();
        ZB_MyMessageActivity rooms = controller.get();
        ZB_MyMessageAdapter adapter = rooms.getMMyMessageAdapter();
        await(() -> adapter.getItemCount() == 1);
        controller.pause().resume();
        SmartRefreshLayout refresh = rooms.findViewById(R.id.mRefreshLayout);
        await(() -> !refresh.isRefreshing());
        assertEquals(1, adapter.getItemCount());
        Zb_MyMessageRoomData room = (Zb_MyMessageRoomData) adapter.getDatas().get(0);
        assertEquals("老王", room.user_name);
        assertEquals(1, room.readStatus);
        tapRow(rooms.findViewById(R.id.recycle), 0);
        Intent chat = shadowOf(rooms).getNextStartedActivity();
        assertEquals(ZB_ChatOtherActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("e2", chat.getStringExtra("employer_id"));
        assertEquals("老王", chat.getStringExtra("employer_name"));

        ConfigManager.getInstance().setHasService(true);
        ZB_MyMessageActivity withService = Robolectric.buildActivity(ZB_MyMessageActivity.class).setup().get();
        await(() -> withService.getMMyMessageAdapter().getItemCount() == 2);
        assertTrue(withService.getMMyMessageAdapter().getDatas().get(0) instanceof Zb_MyAdminMessageData);
        tapRow(withService.findViewById(R.id.recycle), 0);
        assertEquals(ZB_ChatOfficialActivity.class.getName(), shadowOf(withService).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingCountsOpenTheSystemMessagesAndReadingThemClearsTheCount() throws Exception {
        login("token-u5");
        ActivityController<ZB_MyWaitDisposeActivity> controller = Robolectric.buildActivity(ZB_MyWaitDisposeActivity.class).setup();
        ZB_MyWaitDisposeActivity pending = controller.get();
        TextView system = pending.findViewById(R.id.tv_system_message);
        await(() -> system.getText().toString().equals("你有2条待处理的未读通知"));
        assertEquals("你有1条待处理的未读消息", ((TextView) pending.findViewById(R.id.tv_my_message)).getText().toString());

        pending.findViewById(R.id.ll_my_order).performClick();
        assertEquals(ZB_MyTaskListActivity.class.getName(), shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
        pending.findViewById(R.id.ll_system_message).performClick();
        Intent next = shadowOf(pending).getNextStartedActivity();
        ZB_SystemMessageActivity screen = Robolectric.buildActivity(ZB_SystemMessageActivity.class, next).setup().get();
        Zb_SystemMessageFragment messages = (Zb_SystemMessageFragment) screen.getFragments().get(0);
        await(() -> messages.getMSystemMessageAdapter().getItemCount() == 2);
        assertEquals("活动通知", messages.getMSystemMessageAdapter().getDatas().get(0).type_str);
        screen.findViewById(R.id.tv_tab_notice).performClick();
        Zb_SystemNoticeFragment notices = (Zb_SystemNoticeFragment) screen.getFragments().get(1);
        await(() -> notices.isResumed() && notices.getMSystemNoticeAdapter().getItemCount() == 2);

        controller.pause().resume();
        await(() -> system.getText().toString().equals("你没有待处理的未读通知"));
    }

    @Test
    public void fansLoadPageAfterPageAndOpenTheFansPage() throws Exception {
        login("token-e1");
        ZB_MyFansActivity fans = Robolectric.buildActivity(ZB_MyFansActivity.class).setup().get();
        await(() -> fans.getMAdapter().getItemCount() == 10);
        SmartRefreshLayout layout = fans.findViewById(R.id.mRefreshLayout);
        await(() -> !layout.isRefreshing());
        fans.onLoadMore(layout);
        await(() -> fans.getMAdapter().getItemCount() == 12);
        Set<String> ids = new HashSet<>();
        for (Zb_AttentionData fan : fans.getMAdapter().getDatas()) ids.add(fan.id);
        assertEquals(12, ids.size());
        assertTrue(layout.isNoMoreData());

        tapRow(fans.findViewById(R.id.mRecyclerView), 0);
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.getEdUrl() + fans.getMAdapter().getDatas().get(0).id, page.getStringExtra("url"));

        // With the gateway gone, a failed load-more gives refresh back and a failed refresh ends.
        server.stop();
        fans.onLoadMore(layout);
        await(layout::autoRefresh);
        await(() -> !layout.isRefreshing());
    }
}
