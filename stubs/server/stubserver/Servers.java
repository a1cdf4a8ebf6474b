package stubserver;

import java.io.IOException;

/**
 * Stand-in: builds the one StubServer with the handlers of every host the app and its SDKs call,
 * and starts it. Each part adds its hosts here with one line.
 */
public final class Servers {
    private Servers() {
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with every host registered. */
    public static StubServer startAll(int port) throws IOException {
        StubServer server = new StubServer(port);
        AppBackend backend = new AppBackend();
        for (String host : AppBackend.HOSTS) server.register(host, backend);
        server.register(SurveyService.HOST, new SurveyService());
        ScreenSettings.seed(backend.db());
        server.register(ShortLinks.HOST, new ShortLinks());
        server.register(WeChatOAuth.HOST, new WeChatOAuth());
        TaskGateway.registerOn(server);
        XzbPages.registerOn(server);
        return server.start();
    }

    /** The app's backend registered on the server. */
    public static AppBackend backend(StubServer server) {
        return (AppBackend) server.handler(AppBackend.HOSTS[0]);
    }

    /** WeChat's OAuth server registered on the server. */
    public static WeChatOAuth weChat(StubServer server) {
        return (WeChatOAuth) server.handler(WeChatOAuth.HOST);
    }
}
