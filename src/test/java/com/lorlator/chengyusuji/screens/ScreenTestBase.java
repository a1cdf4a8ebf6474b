package com.lorlator.chengyusuji.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.ServerTestBase;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.UriUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logs in through the app, opens screens by the links the settings serve, reads the backend's tables. */
abstract class ScreenTestBase extends ServerTestBase {
    protected Activity host;

    /** A fresh start: screens that earlier test classes left open stop hearing this test's events. */
    @Before
    public void forgetOldScreens() throws Exception {
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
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
        return open(next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on (timers, click intervals). */
    protected static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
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
            sql("INSERT OR REPLACE INTO axlz_ParamSettings (name, value) VALUES (?, ?)", nameValues[i], nameValues[i + 1]);
        }
        EventBus.getDefault().removeStickyEvent(ParamsEvent.class);
        ParamSettingsManager.getInstance().updateParamsSettings();
        await(() -> EventBus.getDefault().getStickyEvent(ParamsEvent.class) != null);
    }

    /** A point record as the app's own inserts write it, created now. */
    protected void record(int shareCode, int change, double changePoint, double current, int status, String tips) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        sql("INSERT INTO axlz_PointRecord (shareCode, `change`, changePoint, current, status, tips, createdAt, updatedAt)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", shareCode, change, changePoint, current, status, tips, now, now);
    }
}
