package walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.obtaria.sdk.XyxActivity;
import com.obtaria.sdk.view.SdkLifecycle;
import com.obtaria.sdk.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import obrevio.common.DownloadException;
import obrevio.common.StateListener;
import obrevio.data.DownloadInfo;
import obrevio.download.DownloadConfig;
import obrevio.download.DownloadTask2;
import obrevio.download.DownloadTaskManager;
import obrevio.download.TaskInfo;
import stubserver.StubServer;

/** The mini-game wall: XyxActivity's page, its device-parameter report, and the download engine. */
@RunWith(RobolectricTestRunner.class)
public class MiniGameWallTest {

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void xyxActivityLoadsItsPageAndReportsDeviceParamsOnlyWhenForcedOrChanged() throws Exception {
        Intent intent = new Intent().putExtra("appId", "yx1").putExtra("userId", "1001").putExtra("oaid", "oaid-4");
        ActivityController<XyxActivity> controller = Robolectric.buildActivity(XyxActivity.class, intent).setup();
        XyxActivity activity = controller.get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("h5.xyx.example", url.getHost());
        assertEquals("1001", url.getQueryParameter("userid"));
        assertTrue(web.getSettings().getUserAgentString().endsWith(";xyxcplsdk"));

        activity.getHelper().check(false);
        String stored = waitForPref(activity.getApplication(), "app_md5s");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"method\":\"xyxDeviceParams\""));
        String encoded = new org.json.JSONArray(new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf(')'))).getString("data")).getString(0);
        JSONObject params = new JSONObject(new String(Base64.decode(encoded, Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertEquals("oaid-4", params.getString("oaid"));

        web.evaluateJavascript("marker", null);
        activity.getHelper().check(false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("marker", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(stored, PreferenceUtil.getString(activity, "app_md5s", ""));

        // Each open page's bridge opens the installer when a download ends; a closed page's does not.
        StubServer server = new StubServer(0).start();
        server.register("apk.example", exchange -> {
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write(new byte[10]);
        });
        server.useAsProxy();
        try {
            int open = installersAfterDownload("yx-open");
            controller.pause().stop().destroy();
            assertEquals(open - 1, installersAfterDownload("yx-closed"));
        } finally {
            server.stop();
        }
    }

    /** Downloads a game through the SDK's shared manager; how many installers its end opened. */
    private static int installersAfterDownload(String appId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        DownloadTaskManager manager = SdkLifecycle.instance.getDownloadManager(app);
        DownloadTask2 task = manager.obtainTask(info(appId));
        manager.start("http://apk.example/game.apk", appId);
        for (int i = 0; i < 200 && task.getTaskInfo().getStatus() != TaskInfo.STATUS_COMPLETED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        int installers = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) installers++;
        }
        return installers;
    }

    private static String waitForPref(Application app, String key) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String v = PreferenceUtil.getString(app, key, "");
            if (!v.isEmpty()) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("no " + key);
    }

    @Test
    public void downloadsRunOneAtATimeAndQueueTheRest() throws Exception {
        final byte[] apk = new byte[20000];
        StubServer server = new StubServer(0).start();
        server.register("apk.example", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
        });
        server.useAsProxy();
        final StringBuilder log = new StringBuilder();
        Application app = RuntimeEnvironment.getApplication();
        DownloadTaskManager manager = new DownloadTaskManager(new DownloadConfig(app, 1));
        try {
            manager.addListener(new StateListener() {
                public void onStateChanged(DownloadInfo info, int status, int progress) {
                    if (status != TaskInfo.STATUS_DOWNLOADING) log.append(info.getAppId()).append(':').append(status).append(' ');
                }
                public void onError(DownloadInfo info, DownloadException e) {
                    log.append("error").append(e.getCode()).append('/').append(e.getType()).append(' ');
                }
            });
            DownloadTask2 first = manager.obtainTask(info("a1"));
            DownloadTask2 second = manager.obtainTask(info("a2"));
            manager.start("http://apk.example/game.apk", "a1");
            manager.start("http://apk.example/game.apk", "a2");
            manager.start("ftp://apk.example/game.apk", "a3");
            for (int i = 0; i < 200 && second.getTaskInfo().getStatus() != TaskInfo.STATUS_COMPLETED; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("a2:1 error1/12 a1:4 a2:4 ", log.toString());
            assertEquals(apk.length, first.getFile().length());
            assertNotNull(manager.getTask(info("a2")));
            assertEquals(-1, manager.getProgress("http://apk.example/game.apk", "a3"));
        } finally {
            manager.shutdown();
            server.stop();
        }
    }

    private static DownloadInfo info(String appId) {
        DownloadInfo info = new DownloadInfo("http://apk.example/game.apk");
        info.setAppId(appId);
        return info;
    }
}
