package com.yj.zbsdk;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.lorlator.chengyusuji.AppDriver;
import stubserver.StubServer;
import stubserver.TaskGateway;

/** The task gateway stand-in in-process for each test, reached through the proxy properties; the SDK set up for a user. */
public abstract class GatewayTestBase {
    protected StubServer server;
    protected Application app;

    /** The user the SDK is set up for; its token is "token-" and the user. */
    protected String user() {
        return "1001";
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        TaskGateway.registerOn(server);
        server.start().useAsProxy();
        app = RuntimeEnvironment.getApplication();
        SDKManager.get().init(app, "zql", user(), "token-" + user());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (work arrives from the worker and OkHttp threads). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        AppDriver.await(condition, 10_000);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row's view, the list laid out first when it has not been yet. */
    protected static View row(RecyclerView list, int i) {
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
