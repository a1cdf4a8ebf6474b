package walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldebex.xiaozhuanbang.ui.activity.XZBWebActivity;
import com.jalnolio.workwall.AdListActivity;
import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.ManagerUtil;
import com.lorlator.chengyusuji.manager.PDManager;
import com.lorlator.chengyusuji.manager.TJManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.manager.XZBManager;
import com.lorlator.chengyusuji.manager.YHLManager;
import com.lorlator.chengyusuji.manager.YXManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.obtaria.sdk.XyxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A wall tile's manager opens its SDK screen for the logged-in user; MainActivity hears of it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CashPointApplication.class)
public class WallManagersTest {

    @Test
    public void managersOpenTheirWallsAndManagerUtilReportsOnce() {
        CashPointUser user = new CashPointUser();
        user.setShareCode(1001);
        UserManager.getInstance().setCashPointUser(user);
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_OAID, "oaid-5");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ManagerUtil.isShow(host));

        XZBManager.getInstance().show(host);
        assertEquals(XZBWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        YHLManager.getInstance().show(host);
        assertEquals("oaid-5", shadowOf(host).getNextStartedActivity().getStringExtra("oaid"));
        PDManager.getInstance().show(host);
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("oaid-5", list.getStringExtra("firstuserid"));
        YXManager.getInstance().show(host);
        Intent game = shadowOf(host).getNextStartedActivity();
        assertEquals(XyxActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1001", game.getStringExtra("userId"));
        TJManager.getInstance().show(host);
        assertNull(shadowOf(host).getNextStartedActivity());

        assertTrue(ManagerUtil.isShow(host));
        assertFalse(ManagerUtil.isShow(host));
    }
}
