package com.lorlator.chengyusuji.signedin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.lorlator.chengyusuji.AppDriver;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.ServerTestBase;
import com.lorlator.chengyusuji.activity.MainActivity;
import com.lorlator.chengyusuji.fragment.MindFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.pinyinjielong.R;


import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A signed-in user and the way to the screens: the rows of the main screen's "me" tab, or a link. */
public abstract class ScreensBase extends ServerTestBase {
    protected int me;

    @Before
    public void signIn() throws Exception {
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_IMEI, "device-1");
        UserManager.getInstance().signOrLogin("");
        await(() -> !events(UserEvent.class).isEmpty());
        me = UserManager.getInstance().getShareCodeLong();
        // the settings an earlier start of the main screen fetched and kept; the rows of the
        // paid-user pages show with the server's test flag
        setting("testFlag", "1");
    }

    /** A setting as the server serves it, fetched by the app. */
    protected void setting(String name, String value) throws Exception {
        sql("UPDATE axlz_ParamSettings SET value = '" + value + "' WHERE name = '" + name + "'");
        int before = events(ParamsEvent.class).size();
        ParamSettingsManager.getInstance().updateParamsSettings();
        await(() -> events(ParamsEvent.class).size() > before);
    }

    /** Opens the main screen's "me" tab and taps the settings row with this title. */
    protected Activity fromMind(String title) throws Exception {
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.item_mind).performClick();
        AppDriver.await(() -> true);
        ViewGroup rows = page(main, MindFragment.class).getView().findViewById(R.id.today_main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.content)).getText().toString())) {
                click(row);
                return next(main);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits for the activity to start another and opens that one. */
    protected Activity next(Activity from) throws Exception {
        return open(started(from));
    }

    protected static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        AppDriver.await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The first column of the first row of a query on the backend's tables. */
    protected String first(String query) {
        Object value = value(query);
        return value == null ? null : value.toString();
    }
}
