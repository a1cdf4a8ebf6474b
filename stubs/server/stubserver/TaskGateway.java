package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the task-hall gateway (gateway.example), its file/upload hosts (files.example,
 * storage.example) and its web pages (portal.example), which can't be had. Tasks, applications
 * (user_tasks), submissions and uploaded files live in an in-memory SQLite store, seeded with a few
 * plain tasks of each kind (ZB "0", ASO "1", CPA "2"); every answer is read from that store. The
 * user is whoever the "authorization" token (form/query parameter or header) names. Answers use the
 * envelope {"code":200,"msg":"ok","data":...}; pages carry currentPage/totalPage at the root.
 */
public class TaskGateway implements HttpHandler {
    public static final String GATEWAY = "gateway.example";
    public static final String FILES = "files.example";
    public static final String STORAGE = "storage.example";
    public static final String PORTAL = "portal.example";
    private static final int PAGE_SIZE = 10;

    private final Connection db;

    public TaskGateway() {
        try {
            db = DriverManager.getConnection("jdbc:sqlite::memory:");
            try (Statement st = db.createStatement()) {
                st.executeUpdate("CREATE TABLE tasks (id INTEGER PRIMARY KEY, kind TEXT, tab_id INTEGER, title TEXT,"
                        + " type_name TEXT, app_name TEXT, market_name TEXT, keywords TEXT, package_name TEXT,"
                        + " head_img TEXT, price TEXT, vip_price TEXT, is_coin INTEGER, balance_count INTEGER,"
                        + " duration TEXT, detail TEXT, employer_id TEXT, employer_name TEXT, employer_is_vip INTEGER,"
                        + " count_down INTEGER, steps TEXT)");
                st.executeUpdate("CREATE TABLE user_tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER,"
                        + " user TEXT, status TEXT, created_at INTEGER, content TEXT, commit_time INTEGER)");
                st.executeUpdate("CREATE TABLE files (path TEXT PRIMARY KEY, bytes BLOB)");
            }
            seed();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers one gateway for the task hall's hosts. */
    public static TaskGateway registerOn(StubServer server) {
        TaskGateway gateway = new TaskGateway();
        for (String host : new String[] {GATEWAY, FILES, STORAGE, PORTAL}) server.register(host, gateway);
        return gateway;
    }

    private void seed() throws SQLException {
        String steps = "[{\"id\":\"1\",\"step\":\"1\",\"text\":\"打开应用并注册\",\"content\":\"\",\"desc\":\"\"},"
                + "{\"id\":\"2\",\"step\":\"2\",\"text\":\"上传注册成功截图\",\"content\":\"\",\"desc\":\"截图\"}]";
        Object[][] rows = {
                {1, "0", 2, "注册领红包", "注册", "趣闻", "", "", "", "", "1.50", "1.80", 0, 50, "5分钟", "下载注册即可", "e1", "小张", 1, 3600, steps},
                {2, "0", 2, "关注公众号", "关注", "公众号", "", "", "", "", "0.60", "0.70", 0, 120, "2分钟", "关注后截图", "e2", "老王", 0, 3600, steps},
                {3, "0", 2, "填写问卷", "问卷", "问卷星", "", "", "", "", "2.00", "2.20", 0, 30, "10分钟", "认真填写", "e1", "小张", 1, 3600, steps},
                {4, "1", 3, "搜索下载 记账本", "搜索", "记账本", "应用商店", "记账", "com.example.jizhang", "", "1.20", "1.50", 0, 80, "", "搜索关键词后安装", "e3", "商家A", 0, 1800, steps},
                {5, "1", 3, "搜索下载 天气通", "搜索", "天气通", "应用商店", "天气", "com.example.tianqi", "", "1.00", "1.30", 0, 60, "", "搜索关键词后安装", "e3", "商家A", 0, 1800, steps},
                {6, "2", 4, "试玩 消消乐", "试玩", "消消乐", "", "", "com.example.xiaoxiao", "", "3.00", "3.00", 1, 200, "3天", "连续试玩三天", "e4", "游戏厂商", 0, 86400, steps},
                {7, "2", 4, "试玩 跑酷王", "试玩", "跑酷王", "", "", "com.example.paoku", "", "2.50", "2.50", 1, 150, "2天", "连续试玩两天", "e4", "游戏厂商", 0, 86400, steps},
        };
        String sql = "INSERT INTO tasks (id, kind, tab_id, title, type_name, app_name, market_name, keywords, package_name,"
                + " head_img, price, vip_price, is_coin, balance_count, duration, detail, employer_id, employer_name,"
                + " employer_is_vip, count_down, steps) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
                ps.executeUpdate();
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        StubServer.parseForm(uri.getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            StubServer.parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String user = params.get("authorization");
        if (user == null) user = exchange.getRequestHeaders().getFirst("authorization");
        if (user == null) user = "";
        try {
            synchronized (db) {
                if (PORTAL.equals(host)) {
                    page(exchange, path);
                } else if (FILES.equals(host) || STORAGE.equals(host)) {
                    files(exchange, path, type, body);
                } else {
                    Object reply = api(path, params, user);
                    if (reply == null) {
                        StubServer.reply(exchange, 404, envelope(404, "no such api " + path, null).toString());
                    } else {
                        StubServer.reply(exchange, 200, reply.toString());
                    }
                }
            }
        } catch (SQLException | JSONException e) {
            StubServer.reply(exchange, 500, envelope(500, String.valueOf(e), null).toString());
        }
    }

    private Object api(String path, Map<String, String> p, String user) throws SQLException, JSONException {
        Object cpa = GatewayCpa.api(db, path, p, user); if (cpa != null) return cpa;
        Object zb = GatewayZbTask.of(db).api(path, p, user, this::details); if (zb != null) return zb;
        if (path.equals("/task/tabs/v2")) return envelope(200, "ok", tabs());
        if (path.equals("/task/tab_task/v2")) {
            int tab = intOf(p.get("tab_id"), 1);
            return taskPage(tab == 1 ? null : tab, null, null, intOf(p.get("page"), 1), user);
        }
        if (path.equals("/task/task_list/v2")) return taskPage(null, "0", p.get("kw"), intOf(p.get("page"), 1), user);
        if (path.equals("/task/aso_up_list/v2")) return taskPage(null, "1", p.get("kw"), intOf(p.get("page"), 1), user);
        if (path.equals("/task/apply_status_task")) return envelope(200, "ok", running(user, "1".equals(p.get("kind")) ? "1" : "0"));
        Object hall = GatewayHall.of(db).api(path, p, user); if (hall != null) return hall;
        if (path.startsWith("/task/info/") || path.startsWith("/task/user_task_info/") || path.startsWith("/task/aso_info/")
                || path.startsWith("/task/aso_user_task_info/") || path.startsWith("/cpa/task/info/")
                || path.startsWith("/cpa/task/userTaskInfo/")) {
            JSONObject details = details(tail(path), user);
            return details == null ? envelope(404, "任务不存在", null) : envelope(200, "ok", details);
        }
        if (path.startsWith("/task/next/")) {
            JSONObject details = details(nextTask(tail(path)), user);
            return details == null ? envelope(404, "没有更多任务", null) : envelope(200, "ok", details);
        }
        if (path.startsWith("/task/apply/v2/") || path.startsWith("/cpa/task/apply/")) return apply(tail(path), user);
        if (path.equals("/task/commit_task") || path.equals("/cpa/task/commit")) return commit(p, user, path.startsWith("/cpa"));
        if (path.equals("/task/give_up_task") || path.startsWith("/v1/api/giveUp") || path.startsWith("/cpa/task/give_up_task")) {
            return giveUp(p.containsKey("user_task_id") ? p.get("user_task_id") : tail(path), user);
        }
        Object messages = GatewayMessages.of(db).api(path, p, user); if (messages != null) return messages;
        return null;
    }

    private JSONObject tabs() throws JSONException {
        JSONArray tabs = new JSONArray();
        String[] names = {"全部", "高价", "搜索", "试玩"};
        for (int i = 0; i < names.length; i++) tabs.put(new JSONObject().put("id", i + 1).put("name", names[i]));
        return new JSONObject().put("priority", 0).put("tabs", tabs)
                .put("entry1", new JSONObject().put("img", "/entry/rank.png").put("jump_id", "1"))
                .put("entry2", new JSONObject().put("img", "/entry/aso.png").put("jump_id", "2"));
    }

    private JSONObject taskPage(Integer tab, String kind, String kw, int page, String user) throws SQLException, JSONException {
        StringBuilder where = new StringBuilder(" WHERE balance_count > 0");
        java.util.List<Object> args = new java.util.ArrayList<>();
        if (tab != null) { where.append(" AND tab_id = ?"); args.add(tab); }
        if (kind != null) { where.append(" AND kind = ?"); args.add(kind); }
        if (kw != null && !kw.isEmpty()) { where.append(" AND title LIKE ?"); args.add("%" + kw + "%"); }
        int total;
        try (PreparedStatement ps = db.prepareStatement("SELECT COUNT(*) FROM tasks" + where)) {
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) { total = rs.getInt(1); }
        }
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM tasks" + where + " ORDER BY id LIMIT ? OFFSET ?")) {
            args.add(PAGE_SIZE);
            args.add((Math.max(page, 1) - 1) * PAGE_SIZE);
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rows.put(row(rs, user));
            }
        }
        return envelope(200, "ok", rows).put("currentPage", page).put("totalPage", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    private JSONObject row(ResultSet rs, String user) throws SQLException, JSONException {
        String id = rs.getString("id");
        return new JSONObject().put("id", id).put("task_id", id).put("type", rs.getString("kind")).put("kind", rs.getString("kind"))
                .put("title", rs.getString("title")).put("type_name", rs.getString("type_name"))
                .put("app_name", rs.getString("app_name")).put("market_name", rs.getString("market_name"))
                .put("head_img", rs.getString("head_img")).put("icon", rs.getString("head_img"))
                .put("price", rs.getString("price")).put("vip_price", rs.getString("vip_price"))
                .put("is_coin", rs.getInt("is_coin")).put("balance_count", "剩余" + rs.getInt("balance_count"))
                .put("duration", rs.getString("duration")).put("employer_is_vip", rs.getInt("employer_is_vip") == 1)
                .put("is_doing", userTask(rs.getInt("id"), user) != null)
                .put("keepaliveId", "0").put("keepaliveIcon", "");
    }

    /** The user's open application (status "1" doing) of a task, or null. */
    private Map<String, Object> userTask(int taskId, String user) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT id, status, created_at FROM user_tasks WHERE task_id = ? AND user = ? AND status IN ('1','2') ORDER BY id DESC LIMIT 1")) {
            ps.setInt(1, taskId);
            ps.setString(2, user);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                Map<String, Object> m = new HashMap<>();
                m.put("id", rs.getInt("id"));
                m.put("status", rs.getString("status"));
                m.put("created_at", rs.getLong("created_at"));
                return m;
            }
        }
    }

    private JSONObject running(String user, String kind) throws SQLException, JSONException {
        try (PreparedStatement ps = db.prepareStatement("SELECT u.task_id, u.created_at, t.price, t.is_coin, t.count_down FROM user_tasks u"
                + " JOIN tasks t ON t.id = u.task_id WHERE u.user = ? AND u.status = '1' AND t.kind = ? ORDER BY u.id DESC LIMIT 1")) {
            ps.setString(1, user);
            ps.setString(2, kind);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return new JSONObject().put("has", false).put("count_down", 0).put("task_id", "").put("price", "0").put("is_coin", 0);
                long left = rs.getLong("created_at") + rs.getInt("count_down") - now();
                return new JSONObject().put("has", left > 0).put("count_down", Math.max(0, left))
                        .put("task_id", rs.getString("task_id")).put("price", rs.getString("price")).put("is_coin", rs.getInt("is_coin"));
            }
        }
    }

    private JSONObject details(String id, String user) throws SQLException, JSONException {
        if (id == null) return null;
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM tasks WHERE id = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                Map<String, Object> mine = userTask(rs.getInt("id"), user);
                String status = mine == null ? "5" : (String) mine.get("status");
                long left = mine == null ? rs.getInt("count_down") : (Long) mine.get("created_at") + rs.getInt("count_down") - now();
                JSONArray steps = new JSONArray(rs.getString("steps"));
                JSONObject d = new JSONObject().put("id", rs.getString("id")).put("task_no", "T" + rs.getString("id"))
                        .put("title", rs.getString("title")).put("price", rs.getString("vip_price"))
                        .put("no_vip_price", rs.getString("price")).put("is_coin", rs.getInt("is_coin"))
                        .put("head_img", rs.getString("head_img")).put("detail", rs.getString("detail"))
                        .put("employer_id", rs.getString("employer_id")).put("employer_name", rs.getString("employer_name"))
                        .put("employer_is_vip", rs.getInt("employer_is_vip") == 1).put("app_name", rs.getString("app_name"))
                        .put("balance_count", String.valueOf(rs.getInt("balance_count"))).put("appeal_count", "0")
                        .put("device_str", "安卓").put("apply_task_status", status)
                        .put("status_str", "1".equals(status) ? "进行中" : "2".equals(status) ? "审核中" : "可报名")
                        .put("user_task_id", mine == null ? "" : String.valueOf(mine.get("id")))
                        .put("count_down", Math.max(0, left))
                        .put("task_type_info", new JSONObject().put("name", rs.getString("type_name")))
                        .put("new_duration", new JSONObject().put("first_commit", rs.getString("duration")).put("avg_auth", "1小时").put("pass_rate", "90%"))
                        .put("discuss", new JSONArray()).put("task_steps", steps).put("validate_steps", steps);
                if ("1".equals(rs.getString("kind"))) {
                    d.put("task_type_info", rs.getString("type_name"));
                    d.put("task_steps", new JSONObject().put("market_info", new JSONObject().put("name", rs.getString("market_name")))
                            .put("keywords", rs.getString("keywords")).put("step1", "打开<b>" + rs.getString("market_name") + "</b>")
                            .put("step2", "搜索<b>" + rs.getString("keywords") + "</b>并安装").put("rank", "5")
                            .put("app_info", new JSONObject().put("icon", rs.getString("head_img"))));
                }
                if ("2".equals(rs.getString("kind"))) {
                    d.put("step_status", mine == null ? "1" : "1".equals(status) ? "2" : "5").put("userTaskId", d.getString("user_task_id"))
                            .put("doing_id", "0").put("doing_count_down", 0).put("countDown", Math.max(0, left))
                            .put("app_package_name", rs.getString("package_name")).put("steps", new JSONArray())
                            .put("task_info", new JSONObject().put("task_no", "T" + rs.getString("id")).put("price", rs.getString("vip_price"))
                                    .put("is_coin", rs.getInt("is_coin")).put("task_type", 3).put("task_introduce", rs.getString("detail"))
                                    .put("task_steps", new JSONArray()).put("validate_steps", new JSONArray()).put("play_time", 60));
                }
                return d;
            }
        }
    }

    private String nextTask(String id) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT id FROM tasks WHERE kind = (SELECT kind FROM tasks WHERE id = ?) AND id > ? AND balance_count > 0 ORDER BY id LIMIT 1")) {
            ps.setString(1, id);
            ps.setInt(2, intOf(id, 0));
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private JSONObject apply(String taskId, String user) throws SQLException, JSONException {
        if (user.isEmpty()) return envelope(401, "请先登录", null);
        if (userTask(intOf(taskId, -1), user) != null) return envelope(400, "已报名该任务", null);
        try (PreparedStatement ps = db.prepareStatement("UPDATE tasks SET balance_count = balance_count - 1 WHERE id = ? AND balance_count > 0")) {
            ps.setString(1, taskId);
            if (ps.executeUpdate() == 0) return envelope(400, "任务已抢完", null);
        }
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO user_tasks (task_id, user, status, created_at) VALUES (?, ?, '1', ?)")) {
            ps.setString(1, taskId);
            ps.setString(2, user);
            ps.setLong(3, now());
            ps.executeUpdate();
        }
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT last_insert_rowid()")) {
            return envelope(200, "报名成功", new JSONObject().put("user_task_id", rs.getString(1)));
        }
    }

    /** A submission: any parameter holding a JSON object with user_task_id is the submitted content. */
    static JSONObject submitted(Map<String, String> p) {
        JSONObject content = null;
        for (String value : p.values()) {
            try {
                JSONObject o = new JSONObject(value);
                if (o.has("user_task_id")) content = o;
            } catch (JSONException ignored) {
            }
        }
        return content;
    }

    private JSONObject commit(Map<String, String> p, String user, boolean cpa) throws SQLException, JSONException {
        JSONObject content = submitted(p);
        String userTaskId = content != null ? content.optString("user_task_id") : p.get("user_task_id");
        try (PreparedStatement ps = db.prepareStatement(
                "UPDATE user_tasks SET status = '2', content = ?, commit_time = ? WHERE id = ? AND user = ? AND status = '1'")) {
            ps.setString(1, content == null ? null : content.toString());
            ps.setLong(2, now());
            ps.setString(3, userTaskId);
            ps.setString(4, user);
            if (ps.executeUpdate() == 0) return envelope(400, "没有进行中的任务", null);
        }
        long reviewBy = now() + 24 * 3600;
        if (cpa) {
            return envelope(200, "提交成功", new JSONObject().put("type", "1").put("is_coin", 1).put("amount", "0").put("validate_time", reviewBy));
        }
        return envelope(200, "提交成功", String.valueOf(reviewBy));
    }

    private JSONObject giveUp(String userTaskId, String user) throws SQLException, JSONException {
        try (PreparedStatement ps = db.prepareStatement("UPDATE user_tasks SET status = '0' WHERE id = ? AND user = ? AND status = '1'")) {
            ps.setString(1, userTaskId);
            ps.setString(2, user);
            if (ps.executeUpdate() == 0) return envelope(400, "没有进行中的任务", null);
        }
        try (PreparedStatement ps = db.prepareStatement(
                "UPDATE tasks SET balance_count = balance_count + 1 WHERE id = (SELECT task_id FROM user_tasks WHERE id = ?)")) {
            ps.setString(1, userTaskId);
            ps.executeUpdate();
        }
        return envelope(200, "已放弃", null);
    }

    private void files(HttpExchange exchange, String path, String type, byte[] body) throws IOException, SQLException {
        if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/upload/")) {
            byte[] file = filePart(type, body);
            if (file == null) {
                StubServer.reply(exchange, 200, envelope(400, "没有文件", null).toString());
                return;
            }
            String stored;
            try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM files")) {
                stored = "/upload/files/" + (rs.getInt(1) + 1) + ".jpg";
            }
            try (PreparedStatement ps = db.prepareStatement("INSERT INTO files (path, bytes) VALUES (?, ?)")) {
                ps.setString(1, stored);
                ps.setBytes(2, file);
                ps.executeUpdate();
            }
            try {
                StubServer.reply(exchange, 200, envelope(200, "ok", new JSONObject().put("Path", stored)).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return;
        }
        try (PreparedStatement ps = db.prepareStatement("SELECT bytes FROM files WHERE path = ?")) {
            ps.setString(1, path);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    StubServer.reply(exchange, 404, "");
                    return;
                }
                byte[] bytes = rs.getBytes(1);
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    /** The bytes of the first part of a multipart/form-data body that carries a filename. */
    private static byte[] filePart(String type, byte[] body) {
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(mark, at)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd < 0) return null;
            String headers = text.substring(at, headersEnd);
            int next = text.indexOf("\r\n" + mark, headersEnd);
            if (next < 0) return null;
            if (headers.contains("filename=")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }

    private void page(HttpExchange exchange, String path) throws IOException {
        String title;
        switch (path) {
            case "/qa": title = "常见问题"; break;
            case "/applyRead": title = "接单必读"; break;
            case "/applyRule": title = "接单规则"; break;
            case "/userAgreement": title = "用户协议"; break;
            case "/ed": title = "用户主页"; break;
            default:
                StubServer.reply(exchange, 404, "");
                return;
        }
        byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, html.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(html);
        }
    }

    /** The gateway's answer {"code", "msg", "data"}; shared by the Gateway* parts. */
    static JSONObject envelope(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(PreparedStatement ps, java.util.List<Object> args) throws SQLException {
        for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
    }

    private static String tail(String path) {
        String t = path.substring(path.lastIndexOf('/') + 1);
        return t.isEmpty() ? null : t;
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
