package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the app's backend (hosts backend.example and api.example, scripts /phpXLZ/...), which
 * can't be had. Its tables live in an in-memory SQLite database. The query scripts run the SQL the
 * app builds as it comes, allowing only one SELECT on the app's tables; everything else here
 * passes values as parameters. Answers: {"code":200,...} or {"code":..,"msg":..}.
 */
public class AppBackend implements HttpHandler {
    /** Hosts the app names for this backend. */
    public static final String[] HOSTS = {"backend.example", "api.example"};
    /** Code of "already exists" (a phone bound to another account). */
    static final int CODE_EXISTS = 202;
    private static final String[] TABLES = {"axlz_PointRecord", "axlz_CashPointUser", "axlz_UserStatus", "axlz_Relation", "Article"};
    private static final String[] USER_COLUMNS = {"name", "openId", "imsi", "imei", "qq", "img", "net", "aVer", "oVer",
            "ip", "mac", "device", "fbRed", "relateNum", "sharePoint", "allPoint", "channel", "screen", "androidId",
            "phone", "wechat", "alipay", "nickName", "teacher"};
    private static final String[] RECORD_COLUMNS = {"status", "change", "explain", "shareCode", "changePoint", "tips",
            "type", "taskNum", "current"};
    private static final Pattern FROM = Pattern.compile("(?i)\\b(?:FROM|JOIN)\\s+`?(\\w+)`?");

    private final Connection db;

    public AppBackend() {
        try {
            db = DriverManager.getConnection("jdbc:sqlite::memory:");
            try (Statement st = db.createStatement()) {
                st.executeUpdate("CREATE TABLE axlz_PointRecord (objectId INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER DEFAULT 0,"
                        + " `change` INTEGER DEFAULT 0, `explain` TEXT, shareCode INTEGER, changePoint REAL DEFAULT 0, tips TEXT,"
                        + " type TEXT, taskNum INTEGER DEFAULT 0, current REAL DEFAULT 0, createdAt TEXT, updatedAt TEXT)");
                st.executeUpdate("CREATE TABLE axlz_CashPointUser (shareCode INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, openId TEXT,"
                        + " imsi TEXT, imei TEXT, qq TEXT, img TEXT, net TEXT, aVer TEXT, oVer TEXT, retain INTEGER DEFAULT 0, ip TEXT,"
                        + " mac TEXT, device TEXT, fbRed INTEGER DEFAULT 0, relateNum INTEGER DEFAULT 0, sharePoint REAL DEFAULT 0,"
                        + " allPoint REAL DEFAULT 0, channel TEXT, screen TEXT, androidId TEXT, phone TEXT, wechat TEXT, alipay TEXT,"
                        + " nickName TEXT, teacher INTEGER DEFAULT 0, createdAt TEXT, updatedAt TEXT)");
                // account ids start at 200000 (the ids under it are the app's own fixed teacher codes)
                st.executeUpdate("INSERT INTO sqlite_sequence (name, seq) VALUES ('axlz_CashPointUser', 199999)");
                st.executeUpdate("CREATE TABLE axlz_UserStatus (shareCode INTEGER PRIMARY KEY, newTask INTEGER DEFAULT 0)");
                st.executeUpdate("CREATE TABLE axlz_Relation (id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, shareCode INTEGER,"
                        + " status INTEGER DEFAULT 0, ip TEXT, img TEXT)");
                st.executeUpdate("CREATE TABLE Article (objectId INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, readType TEXT,"
                        + " img TEXT, `desc` TEXT, point REAL DEFAULT 0, readNum INTEGER DEFAULT 0, wcVer TEXT, show INTEGER DEFAULT 1,"
                        + " type TEXT, orderNum INTEGER DEFAULT 0)");
                st.executeUpdate("CREATE TABLE axlz_ParamSettings (name TEXT PRIMARY KEY, value TEXT)");
                st.executeUpdate("CREATE TABLE axlz_UserStat (id INTEGER PRIMARY KEY AUTOINCREMENT, `explain` TEXT, stat INTEGER, ver TEXT, createdAt TEXT)");
                st.executeUpdate("CREATE TABLE axlz_AppList (id INTEGER PRIMARY KEY AUTOINCREMENT, hashCode INTEGER, list TEXT,"
                        + " loginWay INTEGER, shareCode TEXT, teacher TEXT, createdAt TEXT)");
            }
            AppSettings.seed(db);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The database, for the tests' look at what the app wrote. */
    public Connection db() {
        return db;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        JSONObject answer;
        try {
            String text = read(exchange.getRequestBody());
            JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            synchronized (db) {
                answer = answer(script, body);
            }
        } catch (Exception e) {
            answer = error(500, e.getMessage());
        }
        if (answer == null) {
            StubServer.reply(exchange, 404, error(404, "no script " + path).toString());
        } else {
            StubServer.reply(exchange, 200, answer.toString());
        }
    }

    private JSONObject answer(String script, JSONObject body) throws Exception {
        switch (script) {
            case "axlz_PointRecordQuery.php": return query(body, "axlz_PointRecord");
            case "axlz_CashPointUserQuery.php": return query(body, "axlz_CashPointUser");
            case "axlz_UserStatusQuery.php": return query(body, "axlz_UserStatus");
            case "axlz_RelationQuery.php": return query(body, "axlz_Relation");
            case "ArticleQuery.php": return query(body, "Article");
            case "axlz_Statistics.php": return query(body, null);
            case "axlz_ServerTime.php": return ok().put("time", System.currentTimeMillis() / 1000);
            case "axlz_ParamSettings.php": return settings();
            case "axlz_PointRecordInsert.php": return insertRecord(body);
            case "axlz_PointRecordUpdate.php": return updateRecord(body);
            case "axlz_CashPointUserInsert.php": return saveUser(body, true);
            case "axlz_CashPointUserUpdate.php": return saveUser(body, false);
            case "axlz_UserStatusInsert.php":
                update("INSERT OR REPLACE INTO axlz_UserStatus (shareCode, newTask) VALUES (?, ?)",
                        body.optInt("shareCode"), body.optBoolean("newTask") || body.optInt("newTask") == 1 ? 1 : 0);
                return ok();
            case "axlz_RelationInsert.php":
                update("INSERT INTO axlz_Relation (phone, shareCode, status, ip) VALUES (?, ?, ?, ?)",
                        body.optString("phone"), body.optInt("shareCode"), body.optInt("status"), body.optString("ip"));
                return ok();
            case "axlz_RelationUpdate.php":
                update("UPDATE axlz_Relation SET shareCode = ?, status = ?, img = ? WHERE phone = ?",
                        body.optInt("shareCode"), body.optInt("status"), body.optString("img"), body.optString("phone"));
                return ok();
            case "axlz_UserStatInsert.php":
                update("INSERT INTO axlz_UserStat (`explain`, stat, ver, createdAt) VALUES (?, ?, ?, ?)",
                        body.optString("explain"), body.optInt("stat"), body.optString("ver"), now());
                return ok();
            case "axlz_AppListInsert.php":
                update("INSERT INTO axlz_AppList (hashCode, list, loginWay, shareCode, teacher, createdAt) VALUES (?, ?, ?, ?, ?, ?)",
                        body.optLong("hashCode"), body.optString("list"), body.optLong("loginWay"), body.optString("shareCode"),
                        body.optString("teacher"), now());
                return ok();
            default:
                return null;
        }
    }

    /** Runs the app's SQL: one SELECT, on the script's table (any app table for statistics). */
    private JSONObject query(JSONObject body, String table) throws Exception {
        String sql = body.optString("sql").trim();
        if (sql.endsWith(";")) sql = sql.substring(0, sql.length() - 1).trim();
        if (!sql.regionMatches(true, 0, "SELECT", 0, 6) || sql.contains(";")) {
            return error(400, "only one SELECT");
        }
        Matcher m = FROM.matcher(sql);
        boolean any = false;
        while (m.find()) {
            any = true;
            String name = m.group(1);
            if (table != null ? !table.equalsIgnoreCase(name) : !isAppTable(name)) {
                return error(403, "table not allowed: " + name);
            }
        }
        if (!any) return error(400, "no table");
        JSONArray params = body.optJSONArray("params");
        Object[] values = new Object[params == null ? 0 : params.length()];
        for (int i = 0; i < values.length; i++) values[i] = params.get(i);
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, values);
            try (ResultSet rs = ps.executeQuery()) {
                return ok().put("data", rows(rs, "Article".equals(table)));
            }
        }
    }

    private static boolean isAppTable(String name) {
        for (String t : TABLES) if (t.equalsIgnoreCase(name)) return true;
        return false;
    }

    private JSONObject settings() throws Exception {
        JSONObject data = new JSONObject();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT name, value FROM axlz_ParamSettings")) {
            while (rs.next()) data.put(rs.getString(1), rs.getString(2));
        }
        return ok().put("data", data);
    }

    private JSONObject insertRecord(JSONObject body) throws Exception {
        String now = now();
        List<Object> values = recordValues(body);
        values.add(now);
        values.add(now);
        long id = insert("INSERT INTO axlz_PointRecord (status, `change`, `explain`, shareCode, changePoint, tips, type, taskNum,"
                + " current, createdAt, updatedAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values.toArray());
        return ok().put("id", String.valueOf(id));
    }

    private JSONObject updateRecord(JSONObject body) throws Exception {
        int objectId = body.optInt("objectId");
        if (objectId == 0) return error(400, "no objectId");
        List<Object> values = recordValues(body);
        values.add(now());
        values.add(objectId);
        int n = update("UPDATE axlz_PointRecord SET status = ?, `change` = ?, `explain` = ?, shareCode = ?, changePoint = ?, tips = ?,"
                + " type = ?, taskNum = ?, current = ?, updatedAt = ? WHERE objectId = ?", values.toArray());
        return n == 0 ? error(404, "no record " + objectId) : ok();
    }

    private static List<Object> recordValues(JSONObject body) {
        List<Object> values = new ArrayList<>();
        for (String c : RECORD_COLUMNS) values.add(body.opt(c) == JSONObject.NULL ? null : body.opt(c));
        return values;
    }

    /** Creates (shareCode assigned here) or updates (by shareCode) an account; a phone goes with one account only. */
    private JSONObject saveUser(JSONObject body, boolean create) throws Exception {
        int shareCode = body.optInt("shareCode");
        String phone = body.optString("phone", "");
        if (!phone.isEmpty()) {
            try (PreparedStatement ps = db.prepareStatement("SELECT shareCode FROM axlz_CashPointUser WHERE phone = ? AND shareCode <> ?")) {
                ps.setString(1, phone);
                ps.setInt(2, create ? -1 : shareCode);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) return error(CODE_EXISTS, "手机号已被注册");
                }
            }
        }
        List<Object> values = new ArrayList<>();
        StringBuilder cols = new StringBuilder();
        for (String c : USER_COLUMNS) {
            if (!body.has(c)) continue;
            cols.append(cols.length() > 0 ? ", " : "").append(c).append(create ? "" : " = ?");
            values.add(body.get(c));
        }
        String now = now();
        if (create) {
            values.add(now);
            values.add(now);
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < values.size(); i++) marks.append(i > 0 ? ", ?" : "?");
            shareCode = (int) insert("INSERT INTO axlz_CashPointUser (" + cols + (cols.length() > 0 ? ", " : "")
                    + "createdAt, updatedAt) VALUES (" + marks + ")", values.toArray());
        } else {
            values.add(now);
            values.add(shareCode);
            if (update("UPDATE axlz_CashPointUser SET " + cols + (cols.length() > 0 ? ", " : "") + "updatedAt = ? WHERE shareCode = ?",
                    values.toArray()) == 0) {
                return error(404, "no user " + shareCode);
            }
        }
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM axlz_CashPointUser WHERE shareCode = ?")) {
            ps.setInt(1, shareCode);
            try (ResultSet rs = ps.executeQuery()) {
                return ok().put("data", rows(rs, false).getJSONObject(0));
            }
        }
    }

    private long insert(String sql, Object... values) throws Exception {
        try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, values);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : 0;
            }
        }
    }

    private int update(String sql, Object... values) throws Exception {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, values);
            return ps.executeUpdate();
        }
    }

    private static void bind(PreparedStatement ps, Object[] values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            ps.setObject(i + 1, v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
        }
    }

    private static JSONArray rows(ResultSet rs, boolean article) throws Exception {
        JSONArray rows = new JSONArray();
        ResultSetMetaData meta = rs.getMetaData();
        while (rs.next()) {
            JSONObject row = new JSONObject();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String name = meta.getColumnLabel(i);
                Object value = rs.getObject(i);
                if (article && "show".equals(name)) value = value != null && ((Number) value).intValue() != 0;
                row.put(name, value == null ? JSONObject.NULL : value);
            }
            rows.put(row);
        }
        return rows;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 200);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", String.valueOf(msg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
