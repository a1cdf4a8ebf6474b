package com.yj.zbsdk.zbmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.yj.zbsdk.R;
import com.yj.zbsdk.adapter.ZB_ChatCommonAdapter;
import com.yj.zbsdk.adapter.ZB_ChatUserToUserAdapter;
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout;
import com.yj.zbsdk.data.zb_my_message.Zb_MessageCommonQuestionData;
import com.yj.zbsdk.data.zb_my_message.Zb_MessageNewQuestionData;
import com.yj.zbsdk.data.zb_my_message.Zb_MessageRowsData;
import com.yj.zbsdk.module.zb.ZB_ChatOfficialActivity;
import com.yj.zbsdk.module.zb.ZB_ChatOtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.task.url.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class ZbChatTest extends ZbMsgTestBase {

    private static Zb_MessageNewQuestionData row(ZB_ChatCommonAdapter adapter, int i) {
        return (Zb_MessageNewQuestionData) adapter.getDatas().get(i);
    }

    @Test
    public void serviceChatShowsHistoryAndFaqAnswersAQuestionSendsTextAndPollsTheReply() throws Exception {
        login("token-u1");
        ZB_ChatOfficialActivity chat = Robolectric.buildActivity(ZB_ChatOfficialActivity.class).setup().get();
        ZB_ChatCommonAdapter adapter = chat.getMAdapter();
        await(() -> adapter.getItemCount() == 2);
        assertTrue(row(adapter, 0).admin_user_id > 0);
        Zb_MessageRowsData question = ((Zb_MessageCommonQuestionData) adapter.getDatas().get(1)).qas.get(0).rows.get(0);

        adapter.getListener2().onItemClick(question, 0);
        await(() -> adapter.getItemCount() == 4);
        assertEquals(question.title, row(adapter, 2).content);
        assertTrue(row(adapter, 3).admin_user_id > 0);

        EditText et = chat.findViewById(R.id.et);
        et.setText("你好");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> adapter.getItemCount() == 5);
        assertEquals("你好", row(adapter, 4).content);
        assertEquals("", et.getText().toString());
        pass(3);
        await(() -> adapter.getItemCount() == 6);
        assertTrue(row(adapter, 5).admin_user_id > 0);
    }

    @Test
    public void aPickedPictureIsCompressedUnderItsFileNameUploadedAndSent() throws Exception {
        login("token-u2");
        ZB_ChatOfficialActivity chat = Robolectric.buildActivity(ZB_ChatOfficialActivity.class).setup().get();
        await(() -> chat.getMAdapter().getItemCount() == 2);
        File picture = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.findViewById(R.id.iv_camera).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> chat.getMAdapter().getItemCount() == 3);
        String img = row(chat.getMAdapter(), 2).img;
        assertTrue(img, img.startsWith("/upload/"));
        assertEquals(List.of(img), chat.getImgNum());
        assertTrue(new File(app.getFilesDir(), "zql_token-u2_photo.png_message.jpg").isFile());
    }

    @Test
    public void userChatPagesOlderHistoryAndPollsOnlyPicturesIntoTheViewerList() throws Exception {
        login("token-f1");
        for (int i = 1; i <= 12; i++) {
            call(ApiUrls.getUserMessageSendUrl(), "token-e1", "user_id", "f1", "message", "消息" + i, "img", "");
        }
        Intent intent = new Intent(app, ZB_ChatOtherActivity.class).putExtra("employer_id", "e1")
                .putExtra("employer_name", "小张").putExtra("employer_head_img", "");
        ZB_ChatOtherActivity chat = Robolectric.buildActivity(ZB_ChatOtherActivity.class, intent).setup().get();
        ZB_ChatUserToUserAdapter adapter = chat.getMAdapter();
        await(() -> adapter.getItemCount() == 10);
        assertEquals("消息3", adapter.getDatas().get(0).content);

        SmartRefreshLayout refresh = chat.findViewById(R.id.mRefreshLayout);
        refresh.autoRefresh();
        await(() -> adapter.getItemCount() == 12 && !refresh.isRefreshing());
        assertEquals("消息1", adapter.getDatas().get(0).content);
        assertEquals(0, chat.getMNext_id());

        call(ApiUrls.getUserMessageSendUrl(), "token-e1", "user_id", "f1", "message", "", "img", "/upload/files/9.jpg");
        call(ApiUrls.getUserMessageSendUrl(), "token-e1", "user_id", "f1", "message", "看图", "img", "");
        pass(3);
        await(() -> adapter.getItemCount() == 14);
        assertEquals(List.of("/upload/files/9.jpg"), chat.getImgNum());
    }
}
