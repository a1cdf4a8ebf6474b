package com.lorlator.chengyusuji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppBackend;
import stubserver.Servers;
import stubserver.StubServer;

/**
 * The app's backend in-process for each test, reached through the proxy properties; the app's
 * singletons start afresh, and the events the app posts are collected; screens opened here are
 * closed after the test.
 */
public abstract class ServerTestBase {
    protected StubServer server;
    protected AppBackend backend;
    protected final List<Object> events = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        forgetSingletons();
        EventBus.getDefault().removeAllStickyEvents();
        server = Servers.startAll(0);
        server.useAsProxy();
        backend = Servers.backend(server);
        EventBus.getDefault().register(this);
    }

    private static void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {SharedPreferencesManager.class, UserManager.class, ParamSettingsManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * The app installed afresh: no preferences, its singletons anew; the screens still open have
     * done what they had queued, and hear no more events.
     */
    protected void reinstall() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the old install's screens
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, 0).edit().clear().commit();
        forgetSingletons();
        newEventBus();
    }

    /** A new default EventBus that only this test listens to: screens still open hear no more events. */
    protected void newEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        AppDriver.await(condition, 10_000);
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> events(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object e : events) if (type.isInstance(e)) list.add((T) e);
        return list;
    }

    /** Starts a screen with this intent, as the system would. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        T screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens a screen, or a link as UriUtil fires it (new Intent(null, uri)), as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null) throw new AssertionError("nothing opens " + intent);
            name = ri.activityInfo.name;
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, name));
        }
        try {
            return start((Class<T>) Class.forName(name), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    /** Taps a view as a user does, a moment after the last tap (the app drops double taps). */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of this type anywhere in the activity (pages and their tabs). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(Activity activity, Class<T> type) {
        Deque<Fragment> queue = new ArrayDeque<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        while (!queue.isEmpty()) {
            Fragment f = queue.poll();
            if (type.isInstance(f)) return (T) f;
            queue.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** An update on the backend's tables, its values as parameters. */
    protected void sql(String sql, Object... values) {
        synchronized (backend.db()) {
            try (PreparedStatement ps = backend.db().prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
                ps.executeUpdate();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first column of the first row of a query on the backend's tables, null when there is none. */
    protected Object value(String sql, Object... values) {
        synchronized (backend.db()) {
            try (PreparedStatement ps = backend.db().prepareStatement(sql)) {
                for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() ? rs.getObject(1) : null;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
