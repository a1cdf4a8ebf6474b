package com.lorlator.chengyusuji;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;

import stubserver.AppBackend;
import stubserver.Servers;
import stubserver.StubServer;

/**
 * The app's backend in-process for each test, reached through the proxy properties; the app's
 * singletons start afresh, and the events the app posts are collected.
 */
public abstract class ServerTestBase {
    protected StubServer server;
    protected AppBackend backend;
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (Class<?> c : new Class<?>[] {SharedPreferencesManager.class, UserManager.class, ParamSettingsManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
        server = Servers.startAll(0);
        server.useAsProxy();
        backend = Servers.backend(server);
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
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> events(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object e : events) if (type.isInstance(e)) list.add((T) e);
        return list;
    }
}
