package com.lorlator.chengyusuji.screens2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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

import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A signed-in user and the way to the screens: the rows of the main screen's "me" tab, or a link. */
public abstract class ScreensBase extends ServerTestBase {
    protected int me;
    private final List<ActivityController<?>> screens = new ArrayList<>();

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
        ViewGroup rows = fragment(main, MindFragment.class).getView().findViewById(R.id.today_main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.content)).getText().toString())) {
                tap(row);
                return next(main);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps a view as a user does, a moment after the last tap (the app drops double taps). */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen, or a link as UriUtil fires it (new Intent(null, uri)), as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing opens " + intent, ri);
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Screens left open would still hear the next test's events. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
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

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        T found = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    protected void sql(String update) throws Exception {
        try (Statement st = backend.db().createStatement()) {
            st.executeUpdate(update);
        }
    }

    /** The first column of the first row of a query on the backend's tables. */
    protected String first(String query) {
        try (Statement st = backend.db().createStatement(); ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
