package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the paid-survey service SurveyActivity asks (host www.meeduo.com, GET
 * /mbdataapi.mdq?sid=..&memberid=..), which can't be had. It holds the surveys put in with
 * {@link #add} and lists them to a member: {"status":1,"data":[{link,title,note,money,period}]};
 * a request without a member id gets {"status":0,"msg":..}.
 */
public class SurveyService implements HttpHandler {
    public static final String HOST = "www.meeduo.com";
    private final List<JSONObject> surveys = new ArrayList<>();

    /** Offers a survey: its page, title, note (HTML), reward in yuan and review days (0: at once). */
    public synchronized void add(String link, String title, String note, double money, int period) {
        try {
            surveys.add(new JSONObject().put("link", link).put("title", title).put("note", note)
                    .put("money", money).put("period", period));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.parseForm(exchange.getRequestURI().getRawQuery(), new HashMap<>());
        String body;
        if (!"/mbdataapi.mdq".equals(exchange.getRequestURI().getPath())) {
            StubServer.reply(exchange, 404, "{\"status\":0,\"msg\":\"no such page\"}");
            return;
        }
        if (!q.getOrDefault("memberid", "").matches("\\d+")) {
            body = "{\"status\":0,\"msg\":\"memberid\"}";
        } else {
            synchronized (this) {
                body = "{\"status\":1,\"data\":" + new JSONArray(surveys) + "}";
            }
        }
        StubServer.reply(exchange, 200, body);
    }
}
