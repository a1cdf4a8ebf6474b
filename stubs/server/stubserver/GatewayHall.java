package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Stand-in: the task gateway's routes for the hall screens, on TaskGateway's store: the six
 * recommended tasks of the hall's top grid (/recommend/six/v2: open tasks, highest reward first)
 * and whether the user's own tasks have news for the float button (/remind/user: a rejection not
 * yet looked at, GatewayZbTask's zb_user_tasks.remind). TaskGateway asks api(); null leaves the
 * request to it.
 */
public class GatewayHall {
    private final Connection db;

    private GatewayHall(Connection db) {
        this.db = db;
    }

    static GatewayHall of(Connection db) {
        return new GatewayHall(db);
    }

    Object api(String path, Map<String, String> p, String user) throws SQLException, JSONException {
        if (path.equals("/recommend/six/v2")) return envelope(recommend());
        if (path.equals("/remind/user")) return envelope(new JSONObject().put("has_new_remind", remind(user)));
        return null;
    }

    private JSONArray recommend() throws SQLException, JSONException {
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT id, kind, title, head_img, price, is_coin FROM tasks"
                + " WHERE balance_count > 0 ORDER BY CAST(price AS REAL) DESC, id LIMIT ?")) {
            ps.setInt(1, 6);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.put(new JSONObject().put("task_id", rs.getString("id")).put("kind", rs.getString("kind"))
                            .put("title", rs.getString("title")).put("icon", rs.getString("head_img"))
                            .put("price", rs.getString("price")).put("is_coin", rs.getInt("is_coin") == 1));
                }
            }
        }
        return rows;
    }

    private boolean remind(String user) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("SELECT COUNT(*) FROM zb_user_tasks z JOIN user_tasks u"
                + " ON u.id = z.user_task_id WHERE u.user = ? AND z.remind = 1")) {
            ps.setString(1, user);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.getInt(1) > 0;
            }
        }
    }

    private static JSONObject envelope(Object data) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "ok").put("data", data);
    }
}
