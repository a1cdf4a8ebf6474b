package com.lorlator.chengyusuji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.pinyinjielong.R;
import com.yj.zbsdk.core.manager.ActivityStackManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The home tabs' tests: a returning user (account 200000) starts the app from the launcher and
 * reaches MainActivity; the rows other parts of the system write (wall rewards, other users'
 * withdrawals) go into the backend's tables as those parts write them.
 */
public abstract class TabsTestBase extends ServerTestBase {
    protected static final String PHONE = "13912345678";
    protected static final int ME = 200000;

    /**
     * Screens that earlier tests left open neither hear this test's events nor start its screens
     * (the task-hall SDK starts a screen from the last one it saw open).
     */
    @Before
    public void forgetEarlierScreens() throws Exception {
        newEventBus();
        for (Activity top; (top = ActivityStackManager.getTopActivity()) != null; ) top.finish();
    }

    protected static String now(long shiftMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + shiftMillis));
    }

    /** A record as the backend holds it (a wall's reward, a withdrawal...), created at the given time. */
    protected void record(int shareCode, int change, double changePoint, int status, String explain, String tips,
            int taskNum, String createdAt) throws Exception {
        sql("INSERT INTO axlz_PointRecord (shareCode, `change`, changePoint, status, `explain`, tips, taskNum, current,"
                + " createdAt, updatedAt) VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?, ?)", shareCode, change, changePoint, status,
                explain, tips, taskNum, createdAt, createdAt);
    }

    protected void trialDone() throws Exception {
        sql("INSERT INTO axlz_UserStatus (shareCode, newTask) VALUES (?, 1)", ME);
    }

    /** The account with this phone (teacher 666666 unless new), then the app from its launcher to the main screen. */
    protected FragmentActivity toMain(boolean newUser) throws Exception {
        String created = newUser ? now(0) : "2024-01-01 08:00:00";
        sql("INSERT INTO axlz_CashPointUser (phone, imei, teacher, createdAt, updatedAt) VALUES (?, 'device-1', ?, ?, ?)",
                PHONE, newUser ? 0 : 666666, created, created);
        SharedPreferencesManager.getInstance().putBoolean(Constants.FIRST_OPEN, false);
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_PHONE, PHONE);
        return launchToMain();
    }

    /**
     * From the launcher to the main screen, whose first frames (the pages and their tabs) are laid
     * out before the server answers the main screen's first calls, as on a device.
     */
    protected FragmentActivity launchToMain() throws Exception {
        AppDriver.grantStartPermissions();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("device-1");
        AppDriver.launch();
        Intent toMain = started();
        FragmentActivity main;
        synchronized (backend.db()) {
            main = (FragmentActivity) AppDriver.open(toMain);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AppDriver.await(() -> !events(PointUpdateEvent.class).isEmpty() && !events(ParamsEvent.class).isEmpty());
        return main;
    }

    /** A tap, half a second after the last one (the app's click listeners drop quicker ones). */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        AppDriver.await(() -> true);
    }

    protected static Dialog dialog() {
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void tapDialog(int id) {
        tap(dialog().findViewById(id));
    }

    /** The next activity the app starts, as the system would resolve its intent (deep links too). */
    protected static Intent started() {
        Intent[] next = new Intent[1];
        AppDriver.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String target(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    protected static Activity openStarted() throws Exception {
        return AppDriver.open(started());
    }

    protected static void tab(Activity main, int item) {
        tap(main.findViewById(R.id.bottom_navigation).findViewById(item));
    }
}
