package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in: WeChat's OAuth server (host api.weixin.qq.com), which can't be had. A code is what the
 * WeChat app hands to the app when its user grants a sign-in ({@link #grant}); each WeChat user has
 * one openid per app. GET /sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code
 * turns a code into an access token and the openid, once: an unknown or used code, a code of
 * another app or a missing secret get an errcode. GET /sns/userinfo?access_token=&openid= answers
 * the user's nickname and head image.
 */
public class WeChatOAuth implements HttpHandler {
    public static final String HOST = "api.weixin.qq.com";
    /** code -> {appid, openid}, until used. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** appid + " " + WeChat user -> openid. */
    private final Map<String, String> openIds = new HashMap<>();
    /** access token -> openid. */
    private final Map<String, String> tokens = new HashMap<>();
    /** openid -> WeChat user. */
    private final Map<String, String> users = new HashMap<>();

    /** The WeChat app's part: its user grants app the sign-in; the code it hands to the app. */
    public synchronized String grant(String appId, String weChatUser) {
        String openId = openIds.computeIfAbsent(appId + " " + weChatUser, k -> "o" + UUID.randomUUID().toString().replace("-", ""));
        users.put(openId, weChatUser);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[] {appId, openId});
        return code;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.parseForm(exchange.getRequestURI().getRawQuery(), new HashMap<>());
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), q).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.reply(exchange, 200, answer);
    }

    private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
        if (path.equals("/sns/oauth2/access_token")) return accessToken(q);
        if (!path.equals("/sns/userinfo")) return error(40066, "invalid url");
        String openId = tokens.get(q.get("access_token"));
        if (openId == null || !openId.equals(q.get("openid"))) return error(40001, "invalid credential");
        return new JSONObject().put("openid", openId).put("nickname", users.get(openId))
                .put("headimgurl", "http://" + HOST + "/head/" + openId + ".png");
    }

    private JSONObject accessToken(Map<String, String> q) throws JSONException {
        if (q.getOrDefault("secret", "").isEmpty()) return error(41004, "appsecret missing");
        String[] granted = codes.remove(q.getOrDefault("code", ""));
        if (granted == null || !granted[0].equals(q.get("appid"))) return error(40029, "invalid code");
        String token = UUID.randomUUID().toString();
        tokens.put(token, granted[1]);
        return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", granted[1])
                .put("scope", "snsapi_userinfo");
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", msg);
    }
}
