package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in: the replacement for the servers the app and its SDKs call, which can't be had. One HTTP
 * server on 127.0.0.1; the app reaches it through Java's proxy properties (http.proxyHost/Port), so the
 * request line carries the absolute URL and the Host header names the server meant. Each host's
 * handler is registered in {@link #StubServer(int)}.
 */
public class StubServer {
    private final HttpServer server;
    private final Map<String, HttpHandler> hosts = new LinkedHashMap<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /** Routes requests for {@code host} (without port) to {@code handler}. */
    public StubServer register(String host, HttpHandler handler) {
        hosts.put(host.toLowerCase(), handler);
        return this;
    }

    /** The handler registered for host. */
    public HttpHandler handler(String host) {
        return hosts.get(host.toLowerCase());
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points this JVM's HTTP and HTTPS clients at this server. */
    public void useAsProxy() {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = exchange.getRequestURI().getHost();
        if (host != null) host = host.replaceFirst(":\\d+$", "").toLowerCase();
        HttpHandler handler = host == null ? null : hosts.get(host);
        try {
            if (handler == null) {
                reply(exchange, 404, "no server for host " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Adds the pairs of a query string or url-encoded form to into (a key without "=" gets ""). */
    public static Map<String, String> parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return into;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
