package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the web-task site that XZBWebActivity opens (host sdk.webtask.example). GET / is the
 * single-page app: it reads its parameters from location.hash, asks /api/tasks for the user's
 * tasks and offers the page bridge (window.app.close). /api/tasks checks media_sign =
 * md5(media_id + media_userid + appKey) against the media it knows; it holds no tasks.
 */
public class XzbPages implements HttpHandler {
    public static final String HOST = "sdk.webtask.example";
    /** media id to app key, as the app's XZBManager configures them */
    private final Map<String, String> mediaKeys = new HashMap<>();

    public XzbPages() {
        mediaKeys.put("YOUR_XZB_MEDIA_ID", "YOUR_XZB_APP_KEY");
    }

    public static XzbPages registerOn(StubServer server) {
        XzbPages pages = new XzbPages();
        server.register(HOST, pages);
        return pages;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/api/tasks".equals(path)) {
            Map<String, String> q = StubServer.parseForm(exchange.getRequestURI().getRawQuery(), new HashMap<>());
            String key = mediaKeys.get(q.get("media_id"));
            if (key == null || !md5(q.get("media_id") + q.get("media_userid") + key).equals(q.get("media_sign"))) {
                StubServer.reply(exchange, 403, "{\"code\":1,\"msg\":\"签名错误\"}");
            } else {
                StubServer.reply(exchange, 200, "{\"code\":0,\"data\":[]}");
            }
        } else if ("/".equals(path)) {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            StubServer.reply(exchange, 404, "{\"code\":404}");
        }
    }

    static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>任务</title></head><body>"
            + "<div><button onclick=\"window.app&&window.app.close()\">返回</button> <b id=\"title\">任务</b></div>"
            + "<ul id=\"list\"></ul><p id=\"empty\"></p><script>"
            + "var h=location.hash,i=h.indexOf('?'),p=new URLSearchParams(i<0?'':h.substring(i+1));"
            + "document.getElementById('title').textContent=(p.get('nickname')||'')+(p.get('route_name')=='task'?' 任务 '+p.get('task_id'):' 任务列表');"
            + "fetch('/api/tasks?media_id='+encodeURIComponent(p.get('media_id')||'')+'&media_userid='+encodeURIComponent(p.get('media_userid')||'')"
            + "+'&media_sign='+encodeURIComponent(p.get('media_sign')||'')).then(function(r){return r.json()}).then(function(j){"
            + "if(j.code!==0){document.getElementById('empty').textContent=j.msg;return}"
            + "if(!j.data.length)document.getElementById('empty').textContent='暂无任务';"
            + "j.data.forEach(function(t){var li=document.createElement('li');li.textContent=t.title;document.getElementById('list').appendChild(li)})})"
            + "</script></body></html>";
}
