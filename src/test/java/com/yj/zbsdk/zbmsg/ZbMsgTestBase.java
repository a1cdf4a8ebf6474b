package com.yj.zbsdk.zbmsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.yj.zbsdk.SDKManager;
import com.yj.zbsdk.core.manager.ActivityStackManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;
import com.lorlator.chengyusuji.AppDriver;
import stubserver.StubServer;
import stubserver.TaskGateway;

/** The task-hall gateway in-process behind the proxy properties; the SDK's user is set per test. */
public abstract class ZbMsgTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startGateway() throws Exception {
        server = new StubServer(0);
        TaskGateway.registerOn(server);
        server.start().useAsProxy();
        app = RuntimeEnvironment.getApplication();
    }

    /** Also finishes the screens a test opened, so none is the next test's top activity. */
    @After
    public void stopGateway() {
        server.stop();
        for (Activity top; (top = ActivityStackManager.getTopActivity()) != null; ) top.finish();
    }

    protected void login(String token) {
        SDKManager.get().init(app, "zql", token, token);
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        AppDriver.await(condition, 10_000);
    }

    /** Lets the main looper's clock run on (timers, pollers, delayed scrolls). */
    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A gateway call made as another account (token), e.g. a user writing to the tested one; the answer's body. */
    protected static String call(String url, String token, String... params) throws InterruptedException {
        String[] body = new String[1];
        app.task.url.lib.http.HttpRequest.Builder request = AppLog.request(url).param("authorization", token);
        for (int i = 0; i < params.length; i += 2) request.param(params[i], params[i + 1]);
        request.execute(new ResponseCallback<String>() {
            @Override
            public void onEnd() {
                if (body[0] == null) body[0] = "";
            }

            @Override
            public void onResponse(ResponseData<String, String> response) {
                body[0] = response.getBody();
            }
        });
        await(() -> body[0] != null);
        return body[0];
    }
}
