package com.lorlator.chengyusuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.PhoneEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the start rests on: the network layer, the login and the server settings. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest extends ServerTestBase {

    @Test
    public void queriesComeBackParsedOnTheMainThreadAndServerErrorsAsExceptions() {
        PointRecord record = new PointRecord();
        record.setShareCode(200001);
        record.setChange(13);
        record.setChangePoint(2.5);
        AtomicReference<String> id = new AtomicReference<>();
        record.save((objectId, e) -> id.set(objectId));
        await(() -> id.get() != null);

        AtomicReference<List<PointRecord>> rows = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord").addWhereEqualTo("shareCode", 200001).limit(10).build(),
                (list, e) -> {
                    onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    rows.set(list);
                });
        await(() -> rows.get() != null);
        assertTrue(onMain.get());
        assertEquals(Integer.parseInt(id.get()), rows.get().get(0).getObjectId());
        assertEquals(2.5, rows.get().get(0).getChangePoint(), 0);

        AtomicReference<JSONArray> sum = new AtomicReference<>();
        HttpUtil.findStatistics(new SqlQueryBuilder("axlz_PointRecord").sum("changePoint")
                .addWhereEqualTo("shareCode", 200001).build(), (array, e) -> sum.set(array));
        await(() -> sum.get() != null);
        assertEquals(2.5, sum.get().optJSONObject(0).optDouble("_sumChangePoint"), 0);

        // anything but one SELECT on the app's tables is refused: the callback gets the server's message
        AtomicReference<Exception> error = new AtomicReference<>();
        HttpUtil.postPointRecord("DELETE FROM axlz_PointRecord", (list, e) -> {
            assertNull(list);
            error.set(e);
        });
        await(() -> error.get() != null);
        assertEquals("only one SELECT", error.get().getMessage());
    }

    @Test
    public void aNewDeviceGetsAnAccountAndLogsInToTheSameOneNextTime() {
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_IMEI, "device-1");
        UserManager.getInstance().signOrLogin("");
        await(() -> !events(UserEvent.class).isEmpty());
        assertEquals(1, events(UserEvent.class).get(0).getType());
        int shareCode = UserManager.getInstance().getShareCodeLong();
        assertTrue(shareCode >= 200000);
        assertEquals(PhoneEvent.PHONE_NULL, events(PhoneEvent.class).get(0).getType());

        UserManager.getInstance().setCashPointUser(new CashPointUser());
        UserManager.getInstance().signOrLogin("");
        await(() -> events(UserEvent.class).size() == 2);
        assertEquals(shareCode, UserManager.getInstance().getShareCodeLong());
    }

    @Test
    public void aPhoneBoundToAnotherAccountIsRefused() {
        UserManager.getInstance().signOrLogin("13800000001");
        await(() -> !events(UserEvent.class).isEmpty());
        UserManager.getInstance().setCashPointUser(new CashPointUser());
        UserManager.getInstance().signOrLogin("13800000002");
        await(() -> events(UserEvent.class).size() == 2);

        UserManager.getInstance().getCashPointUser().setPhone("13800000001");
        UserManager.getInstance().updateUser();
        await(() -> !events(PhoneEvent.class).isEmpty());
        assertEquals(PhoneEvent.PHONE_EXIST, events(PhoneEvent.class).get(0).getType());
        assertEquals("", UserManager.getInstance().getPhone());
    }

    @Test
    public void loginFailsWithTheNetworkTextWhenTheServerCannotBeReached() {
        server.stop();
        UserManager.getInstance().signOrLogin("13800000001");
        await(() -> !events(UserEvent.class).isEmpty());
        assertEquals(-1, events(UserEvent.class).get(0).getType());
        assertTrue(events(UserEvent.class).get(0).getMsg().contains("请检查网络是否可用"));
    }

    @Test
    public void settingsHaveDefaultsBeforeTheServerAnswersAndAreKeptAfter() throws Exception {
        assertEquals(4, ParamSettingsManager.getInstance().getWelImg().split("\\|").length);
        assertEquals("", ParamSettingsManager.getInstance().getWechat());
        backend.db().createStatement().executeUpdate("UPDATE axlz_ParamSettings SET value = 'Desk2' WHERE name = 'wechat'");

        ParamSettingsManager.getInstance().updateParamsSettings();
        await(() -> EventBus.getDefault().getStickyEvent(ParamsEvent.class) != null);
        assertEquals("Desk2", ParamSettingsManager.getInstance().getWechat());

        // a later start reads the kept answer before asking the server again
        java.lang.reflect.Field f = ParamSettingsManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        server.stop();
        assertEquals("Desk2", ParamSettingsManager.getInstance().getWechat());
        assertNotNull(ParamSettingsManager.getInstance().getTiXianTeacher());
    }
}
