package com.lorlator.chengyusuji.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.ServerTestBase;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.UriUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logs in through the app, opens screens by the links the settings serve, reads the backend's tables. */
abstract class ScreenTestBase extends ServerTestBase {
    protected Activity host;
    private final List<ActivityController<?>> screens = new ArrayList<>();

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

    /** Starts a screen with this intent, as the system would. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        T screen = controller.setup().get();
        idle();
        return screen;
    }

    /** Logs in as a new account on this device (the app's own login); its share code. */
    protected int login(String device) {
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_IMEI, device);
        int before = events(UserEvent.class).size();
        UserManager.getInstance().signOrLogin("");
        await(() -> events(UserEvent.class).size() > before);
        settings();
        EventBus.getDefault().removeStickyEvent(ParamsEvent.class); // the main screen fetches and posts them itself
        host = start(Activity.class, null);
        return UserManager.getInstance().getShareCodeLong();
    }

    /** Follows a link or keyword as a tap on it would (UriUtil.gotoUri) and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(String link) {
        UriUtil.gotoUri(host, link, null, null, 0);
        return started(host);
    }

    /** Opens the screen that {@code from} started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started");
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        try {
            return start((Class<T>) Class.forName(name), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on (timers, click intervals). */
    protected static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void click(View v) {
        later(1);
        v.performClick();
        idle();
    }

    protected static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().findViewById(id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settings as the server serves them (name, value, ...), fetched by the app. */
    protected void settings(String... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            exec("INSERT OR REPLACE INTO axlz_ParamSettings (name, value) VALUES (?, ?)", nameValues[i], nameValues[i + 1]);
        }
        EventBus.getDefault().removeStickyEvent(ParamsEvent.class);
        ParamSettingsManager.getInstance().updateParamsSettings();
        await(() -> EventBus.getDefault().getStickyEvent(ParamsEvent.class) != null);
    }

    protected void exec(String sql, Object... values) {
        synchronized (backend.db()) {
            execLocked(sql, values);
        }
    }

    private void execLocked(String sql, Object... values) {
        try (PreparedStatement ps = backend.db().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first column of the first row, null when there is none. */
    protected Object value(String sql, Object... values) {
        synchronized (backend.db()) {
            return valueLocked(sql, values);
        }
    }

    private Object valueLocked(String sql, Object... values) {
        try (PreparedStatement ps = backend.db().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A point record as the app's own inserts write it, created now. */
    protected void record(int shareCode, int change, double changePoint, double current, int status, String tips) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        exec("INSERT INTO axlz_PointRecord (shareCode, `change`, changePoint, current, status, tips, createdAt, updatedAt)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", shareCode, change, changePoint, current, status, tips, now, now);
    }
}
