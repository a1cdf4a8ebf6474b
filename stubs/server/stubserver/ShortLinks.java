package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in: the short-link service the app calls (host mrw.so), which can't be had.
 * GET /api.htm?url=LONG&key=..&expireDate=.. answers the short link as plain text (the same one
 * for the same long url); GET /CODE redirects to the long url.
 */
public class ShortLinks implements HttpHandler {
    public static final String HOST = "mrw.so";
    private final Map<String, String> links = new LinkedHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api.htm")) {
            String url = StubServer.parseForm(exchange.getRequestURI().getRawQuery(), new HashMap<>()).get("url");
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                text(exchange, 400, "");
                return;
            }
            String code;
            synchronized (links) {
                code = null;
                for (Map.Entry<String, String> e : links.entrySet()) {
                    if (e.getValue().equals(url)) code = e.getKey();
                }
                if (code == null) {
                    code = Integer.toString(1000 + links.size(), 36);
                    links.put(code, url);
                }
            }
            text(exchange, 200, "http://" + HOST + "/" + code);
            return;
        }
        String url;
        synchronized (links) {
            url = links.get(path.substring(1));
        }
        if (url == null) {
            text(exchange, 404, "");
        } else {
            exchange.getResponseHeaders().set("Location", url);
            exchange.sendResponseHeaders(302, -1);
        }
    }

    /** The long url behind a short link, null when there is none. */
    public String target(String shortUrl) {
        synchronized (links) {
            return links.get(shortUrl.substring(shortUrl.lastIndexOf('/') + 1));
        }
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.getResponseBody().close();
    }
}
