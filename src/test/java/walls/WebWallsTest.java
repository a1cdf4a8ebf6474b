package walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldebex.xiaozhuanbang.R;
import com.daldebex.xiaozhuanbang.XZBConfig;
import com.daldebex.xiaozhuanbang.XZBSdk;
import com.daldebex.xiaozhuanbang.ui.activity.XZBWebActivity;
import com.jalnolio.workwall.AdListActivity;
import com.jalnolio.workwall.util.JalnolioWallUtils;
import com.jalnolio.workwall.util.SystemUtil;
import com.lanlerix.sdk.MainActivity;
import com.lanlerix.sdk.YHLListener;
import com.lanlerix.sdk.YHLSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;
import stubserver.XzbPages;

/** The walls whose SDK is in the repository: each opens its screen, which loads its signed page. */
@RunWith(RobolectricTestRunner.class)
public class WebWallsTest {

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String loadedUrl(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        return shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static XZBConfig.Builder xzbConfig() {
        return new XZBConfig.Builder().setMediaId("YOUR_XZB_MEDIA_ID").setAppKey("YOUR_XZB_APP_KEY")
                .setMediaUserId("1001").setOaid("oaid-1");
    }

    @Test
    public void xzbDetailPageOpensTaskRouteAndServerAcceptsItsSign() throws Exception {
        Activity host = host();
        XZBSdk.getInstance().init(host.getApplicationContext(), xzbConfig().build());
        XZBSdk.getInstance().openDetailPage(host, 7);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(XZBWebActivity.class.getName(), started.getComponent().getClassName());

        WebView web = findWebView(Robolectric.buildActivity(XZBWebActivity.class, started).setup().get().getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk.webtask.example/#/?media_id=YOUR_XZB_MEDIA_ID&media_userid=1001&"));
        assertTrue(url, url.contains("&nickname=&headimgurl=&") && url.contains("&route_name=task&task_id=7&head=1"));
        // The page's bridge stays with the task site: a link to another site leaves for the browser.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sdk.webtask.example/#/?route_name=home"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));

        Uri params = Uri.parse("http://x/?" + url.substring(url.indexOf('?') + 1));
        StubServer server = new StubServer(0).start();
        try {
            XzbPages.registerOn(server);
            server.useAsProxy();
            String api = "http://sdk.webtask.example/api/tasks?media_id=YOUR_XZB_MEDIA_ID&media_userid=1001&media_sign=";
            assertEquals(200, ((HttpURLConnection) new URL(api + params.getQueryParameter("media_sign")).openConnection()).getResponseCode());
            assertEquals(403, ((HttpURLConnection) new URL(api + "0").openConnection()).getResponseCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void xzbHomePageAndMissingUserId() {
        Activity host = host();
        XZBSdk.getInstance().init(host.getApplicationContext(), xzbConfig().setMediaUserNickName("小明").build());
        XZBSdk.getInstance().openHomePage(host);
        String url = loadedUrl(XZBWebActivity.class, shadowOf(host).getNextStartedActivity());
        assertTrue(url, url.contains("nickname=%E5%B0%8F%E6%98%8E") && url.contains("&route_name=home&head=1"));

        XZBSdk.getInstance().init(host.getApplicationContext(), xzbConfig().setMediaUserId("").build());
        XZBSdk.getInstance().openHomePage(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void yhlShowOpensSignedWallAndReportsShowAndErrors() {
        final List<String> events = new ArrayList<>();
        YHLListener listener = new YHLListener() {
            public void onShow() { events.add("show"); }
            public void onError(int code, String msg) { events.add("error" + code); }
            public void onClose() { events.add("close"); }
        };
        Activity host = host();
        YHLSDK.init("app1", "secret1", null);
        YHLSDK.show(host, "oaid-2", listener);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        Uri url = Uri.parse(loadedUrl(MainActivity.class, started));
        assertEquals("wall.yhl.example", url.getHost());
        assertEquals("oaid-2", url.getQueryParameter("oaid"));
        assertNull(url.getQueryParameter("taskid"));
        String plain = "appid=app1&oaid=oaid-2&timestamp=" + url.getQueryParameter("timestamp") + "&userid=&key=secret1";
        assertEquals(SystemUtil.string2MD5(plain), url.getQueryParameter("sign"));
        assertEquals("show", events.get(0));

        YHLSDK.show(null, "oaid-2", listener);
        assertEquals("error-2", events.get(events.size() - 1));
    }

    @Test
    public void jalnolioLoadAdOpensSignedListPage() {
        Activity host = host();
        host.getSharedPreferences("Constant", 0).edit().putString("oaid", "oaid-3").commit();
        JalnolioWallUtils.loadAd(host, "pid1", "key1", "u1", SystemUtil.getDeviceId(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), started.getComponent().getClassName());

        Uri url = Uri.parse(loadedUrl(AdListActivity.class, started));
        assertEquals("/list", url.getPath());
        assertEquals("oaid-3", url.getQueryParameter("firstuserid"));
        assertEquals("oaid-3", url.getQueryParameter("deviceid"));
        assertEquals(SystemUtil.string2MD5("pid1u1key1"), url.getQueryParameter("sign"));
        assertFalse(url.getQueryParameterNames().contains("seconduserid"));
    }
}
