package stubserver;

import static stubserver.TaskGateway.envelope;
import static stubserver.TaskGateway.now;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in: the task gateway's try-play (CPA) routes, on TaskGateway's store (its tasks of kind "2",
 * user_tasks and files). Each try-play task runs over several days, one application (user_task) a
 * day; cpa_tasks adds the task type (1 paid without review, 2 quiz, 3 reviewed screenshots), the
 * play time, the days and the validation steps with their right answers (never sent). A
 * submission is judged from the stored task: quiz answers must match, content must be given,
 * screenshots must be uploaded files; three wrong quizzes fail the day. The store app the
 * floating guide downloads when a phone has none is a stored file, /apk/market.apk.
 */
final class GatewayCpa {
    static final int WRONG_ANSWERS_ALLOWED = 3;
    private static final Set<Connection> ready = Collections.newSetFromMap(new WeakHashMap<>());

    private GatewayCpa() {
    }

    /** The answer to a /cpa/ route, or null when the path is not one of them. */
    static Object api(Connection db, String path, Map<String, String> p, String user) throws SQLException, JSONException {
        if (!path.startsWith("/cpa/task/")) return null;
        prepare(db);
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/cpa/task/info/") || path.startsWith("/cpa/task/userTaskInfo/")) {
            JSONObject details = details(db, id, user);
            return details == null ? envelope(404, "任务不存在", null) : envelope(200, "ok", details);
        }
        if (path.startsWith("/cpa/task/apply/")) return apply(db, id, user);
        if (path.equals("/cpa/task/commit")) return commit(db, p.get("content"), user);
        return null;
    }

    private static void prepare(Connection db) throws SQLException {
        synchronized (ready) {
            if (ready.contains(db)) return;
            try (Statement st = db.createStatement()) {
                st.executeUpdate("CREATE TABLE IF NOT EXISTS cpa_tasks (task_id INTEGER PRIMARY KEY, task_type INTEGER,"
                        + " play_time INTEGER, days INTEGER, day_price TEXT, supply_price TEXT, task_steps TEXT, validate_steps TEXT)");
                st.executeUpdate("CREATE TABLE IF NOT EXISTS cpa_wrong (user_task_id INTEGER PRIMARY KEY, count INTEGER)");
            }
            String quiz = "[{\"type\":2,\"text\":\"游戏开场的主角是谁？\",\"img\":\"\",\"right\":\"小熊\","
                    + "\"options\":[{\"answer\":\"小猫\"},{\"answer\":\"小狗\"},{\"answer\":\"小熊\"}]},"
                    + "{\"type\":1,\"text\":\"通过第一关后屏幕上的口令是？\",\"img\":\"\",\"right\":\"XXL2024\",\"options\":[]},"
                    + "{\"type\":3,\"text\":\"填写您的游戏昵称\",\"img\":\"\",\"options\":[]},"
                    + "{\"type\":4,\"text\":\"上传第一关通关截图\",\"img\":\"/upload/example/pass.png\",\"options\":[]}]";
            String play = "[{\"step\":\"1\",\"text\":\"在应用商城搜索并下载游戏\",\"img\":\"\"},"
                    + "{\"step\":\"2\",\"text\":\"打开游戏按要求试玩\",\"img\":\"\"}]";
            Object[][] rows = {
                    {6, 2, 30, 3, "1.00", "0.20", play, quiz},
                    {7, 1, 5, 2, "1.25", "0", play, "[]"},
            };
            try (PreparedStatement ps = db.prepareStatement("INSERT OR IGNORE INTO cpa_tasks VALUES (?,?,?,?,?,?,?,?)")) {
                for (Object[] row : rows) {
                    for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = db.prepareStatement("INSERT OR IGNORE INTO files (path, bytes) VALUES (?, ?)")) {
                ps.setString(1, "/apk/market.apk");
                ps.setBytes(2, "stand-in app store package".getBytes(StandardCharsets.UTF_8));
                ps.executeUpdate();
            }
            ready.add(db);
        }
    }

    /** The user's applications of a task, one per day, oldest first: {id, status, created_at}. */
    private static List<long[]> days(Connection db, String taskId, String user) throws SQLException {
        List<long[]> rows = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT id, status, created_at FROM user_tasks WHERE task_id = ? AND user = ? ORDER BY id")) {
            ps.setString(1, taskId);
            ps.setString(2, user);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rows.add(new long[] {rs.getLong(1), Long.parseLong(rs.getString(2)), rs.getLong(3)});
            }
        }
        return rows;
    }

    private static JSONObject details(Connection db, String id, String user) throws SQLException, JSONException {
        try (PreparedStatement ps = db.prepareStatement("SELECT t.*, c.* FROM tasks t JOIN cpa_tasks c ON c.task_id = t.id"
                + " WHERE t.id = ? AND t.kind = '2'")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                List<long[]> rows = days(db, id, user);
                long[] last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
                boolean running = last != null && last[1] == 1;
                int dayCount = rs.getInt("days");
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                // one day a day: after today's application nothing more opens until tomorrow ("3")
                String stepStatus = running ? "2" : last != null && last[1] == 2 ? "5" : rows.size() >= dayCount ? "4"
                        : last != null && format.format(new Date(last[2] * 1000)).equals(format.format(new Date())) ? "3" : "1";
                long left = running ? last[2] + rs.getInt("count_down") - now() : rs.getInt("count_down");

                JSONArray steps = new JSONArray();
                for (int day = 0; day < dayCount; day++) {
                    int status;
                    long when;
                    if (day < rows.size()) {
                        long state = rows.get(day)[1];
                        status = state == 1 ? 2 : state == 2 ? 1 : state == 3 ? 12 : state == 4 ? 7 : 8;
                        when = rows.get(day)[2];
                    } else {
                        status = day == rows.size() && "1".equals(stepStatus) ? 0 : 1000;
                        when = now() + (day - rows.size() + (running ? 1 : 0)) * 86400L;
                    }
                    steps.put(new JSONObject().put("status", status).put("date", format.format(new Date(when * 1000)))
                            .put("total_price", rs.getString("day_price")).put("supply_price", rs.getString("supply_price"))
                            .put("is_coin", rs.getInt("is_coin")));
                }
                JSONArray validate = new JSONArray(rs.getString("validate_steps"));
                for (int i = 0; i < validate.length(); i++) validate.getJSONObject(i).remove("right");

                String[] doing = otherRunning(db, id, user);
                return new JSONObject().put("id", id).put("step_status", stepStatus)
                        .put("userTaskId", running ? String.valueOf(last[0]) : "")
                        .put("title", rs.getString("title")).put("head_img", rs.getString("head_img"))
                        .put("doing_id", doing == null ? "0" : doing[0])
                        .put("doing_count_down", doing == null ? 0 : Integer.parseInt(doing[1]))
                        .put("countDown", Math.max(0, left)).put("app_package_name", rs.getString("package_name"))
                        .put("steps", steps)
                        .put("task_info", new JSONObject().put("task_no", "T" + id).put("price", rs.getString("vip_price"))
                                .put("is_coin", rs.getInt("is_coin")).put("task_type", rs.getInt("task_type"))
                                .put("task_introduce", rs.getString("detail"))
                                .put("task_steps", new JSONArray(rs.getString("task_steps")))
                                .put("validate_steps", validate).put("play_time", rs.getInt("play_time")));
            }
        }
    }

    /** Another try-play task the user is running: {task id, seconds left}, or null. */
    private static String[] otherRunning(Connection db, String id, String user) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("SELECT u.task_id, u.created_at + t.count_down FROM user_tasks u"
                + " JOIN tasks t ON t.id = u.task_id WHERE u.user = ? AND u.status = '1' AND t.kind = '2' AND u.task_id <> ?"
                + " ORDER BY u.id DESC LIMIT 1")) {
            ps.setString(1, user);
            ps.setString(2, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getLong(2) <= now()) return null;
                return new String[] {rs.getString(1), String.valueOf(rs.getLong(2) - now())};
            }
        }
    }

    /** Starts today's application; another running try-play task is given up for it. */
    private static JSONObject apply(Connection db, String id, String user) throws SQLException, JSONException {
        if (user.isEmpty()) return envelope(401, "请先登录", null);
        JSONObject details = details(db, id, user);
        if (details == null) return envelope(404, "任务不存在", null);
        if (!"1".equals(details.getString("step_status"))) return envelope(400, "当前不能报名该任务", null);
        try (PreparedStatement ps = db.prepareStatement("UPDATE user_tasks SET status = '0' WHERE user = ? AND status = '1'"
                + " AND task_id IN (SELECT id FROM tasks WHERE kind = '2')")) {
            ps.setString(1, user);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO user_tasks (task_id, user, status, created_at) VALUES (?, ?, '1', ?)")) {
            ps.setString(1, id);
            ps.setString(2, user);
            ps.setLong(3, now());
            ps.executeUpdate();
        }
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT last_insert_rowid()")) {
            return envelope(200, "报名成功", new JSONObject().put("user_task_id", rs.getString(1)));
        }
    }

    /**
     * Judges a submission {user_task_id, system_info, validate_steps: [{img, text, type, answer}]}
     * against the stored steps, in order: data.type "1" accepted (paid at once for task types 1 and
     * 2, amount = the day's price; reviewed within validate_time for type 3), "2" a wrong answer,
     * "3" the day failed.
     */
    private static JSONObject commit(Connection db, String content, String user) throws SQLException, JSONException {
        JSONObject submitted = new JSONObject(content == null ? "{}" : content);
        String userTaskId = submitted.optString("user_task_id");
        String taskId;
        try (PreparedStatement ps = db.prepareStatement("SELECT task_id FROM user_tasks WHERE id = ? AND user = ? AND status = '1'")) {
            ps.setString(1, userTaskId);
            ps.setString(2, user);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return envelope(400, "没有进行中的任务", null);
                taskId = rs.getString(1);
            }
        }
        int taskType;
        String price;
        int isCoin;
        JSONArray expected;
        try (PreparedStatement ps = db.prepareStatement("SELECT c.task_type, c.day_price, t.is_coin, c.validate_steps FROM cpa_tasks c"
                + " JOIN tasks t ON t.id = c.task_id WHERE c.task_id = ?")) {
            ps.setString(1, taskId);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                taskType = rs.getInt(1);
                price = rs.getString(2);
                isCoin = rs.getInt(3);
                expected = new JSONArray(rs.getString(4));
            }
        }
        JSONArray given = submitted.optJSONArray("validate_steps");
        if (given == null) given = new JSONArray();
        if (taskType != 1 && given.length() != expected.length()) return envelope(400, "请完成全部验证步骤", null);
        boolean right = true;
        for (int i = 0; taskType != 1 && i < expected.length(); i++) {
            JSONObject step = expected.getJSONObject(i);
            String answer = given.getJSONObject(i).optString("answer").trim();
            if (answer.isEmpty()) return envelope(400, "请完成步骤" + (i + 1), null);
            if (step.has("right") && !step.getString("right").equalsIgnoreCase(answer)) right = false;
            if (step.getInt("type") == 4 && !uploaded(db, answer)) return envelope(400, "步骤" + (i + 1) + "的截图没有上传", null);
        }
        JSONObject data = new JSONObject().put("is_coin", isCoin).put("amount", price).put("validate_time", "");
        if (!right) {
            int wrong = 1;
            try (PreparedStatement ps = db.prepareStatement("SELECT count FROM cpa_wrong WHERE user_task_id = ?")) {
                ps.setString(1, userTaskId);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) wrong += rs.getInt(1);
                }
            }
            try (PreparedStatement ps = db.prepareStatement("INSERT OR REPLACE INTO cpa_wrong VALUES (?, ?)")) {
                ps.setString(1, userTaskId);
                ps.setInt(2, wrong);
                ps.executeUpdate();
            }
            if (wrong < WRONG_ANSWERS_ALLOWED) return envelope(200, "答案错误", data.put("type", "2"));
            finish(db, userTaskId, "4", content);
            return envelope(200, "任务失败", data.put("type", "3"));
        }
        finish(db, userTaskId, taskType == 3 ? "2" : "3", content);
        return envelope(200, "提交成功", data.put("type", "1").put("validate_time", taskType == 3 ? "24小时" : ""));
    }

    private static boolean uploaded(Connection db, String path) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("SELECT 1 FROM files WHERE path = ?")) {
            ps.setString(1, path);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private static void finish(Connection db, String userTaskId, String status, String content) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("UPDATE user_tasks SET status = ?, content = ?, commit_time = ? WHERE id = ?")) {
            ps.setString(1, status);
            ps.setString(2, content);
            ps.setLong(3, now());
            ps.setString(4, userTaskId);
            ps.executeUpdate();
        }
    }


}
