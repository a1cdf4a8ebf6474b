package stubserver;

import static stubserver.TaskGateway.envelope;
import static stubserver.TaskGateway.now;
import static stubserver.TaskGateway.intOf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in, part of the task-hall gateway (TaskGateway): the user's side of the platform. Chats with
 * the platform's service (with its FAQ) and with other users, message rooms, system messages,
 * announcements, the pending counts, an employer's fans, the weekly task race and its rewards, the
 * worker and employer VIP (plans, one-day trial, orders). Everything lives in the gateway's SQLite
 * store (tables of its own next to TaskGateway's), seeded with a few plain accounts and texts.
 * A user is the account whose token the request carries; an unknown token becomes a new account.
 * The service answers a user's message with a receipt that reaches the chat by polling. An order is
 * stored unpaid; only a payment marks it paid (paid()), and only a paid order makes a VIP.
 */
public class GatewayMessages {
    private static final int PAGE_SIZE = 10;
    private static final String SERVICE_NAME = "官方客服";
    private static final Map<Connection, GatewayMessages> stores = new WeakHashMap<>();

    private final Connection db;

    /** The part of the gateway on this store, made (tables and seed) on first use. */
    public static synchronized GatewayMessages of(Connection db) {
        GatewayMessages part = stores.get(db);
        if (part == null) {
            part = new GatewayMessages(db);
            stores.put(db, part);
        }
        return part;
    }

    private GatewayMessages(Connection db) {
        this.db = db;
        try (Statement st = db.createStatement()) {
            st.executeUpdate("CREATE TABLE accounts (id TEXT PRIMARY KEY, token TEXT UNIQUE, name TEXT, head_img TEXT)");
            st.executeUpdate("CREATE TABLE admin_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                    + " admin_user_id INTEGER, content TEXT, img TEXT, created_at INTEGER, seen INTEGER)");
            st.executeUpdate("CREATE TABLE user_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, from_id TEXT, to_id TEXT,"
                    + " content TEXT, img TEXT, created_at INTEGER, seen INTEGER)");
            st.executeUpdate("CREATE TABLE qa (id INTEGER PRIMARY KEY, type_name TEXT, title TEXT, answer TEXT)");
            st.executeUpdate("CREATE TABLE system_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                    + " type_str TEXT, title TEXT, content TEXT, created_at INTEGER)");
            st.executeUpdate("CREATE TABLE system_reads (user_id TEXT, message_id INTEGER, PRIMARY KEY (user_id, message_id))");
            st.executeUpdate("CREATE TABLE announcements (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, created_at INTEGER)");
            st.executeUpdate("CREATE TABLE fans (employer_id TEXT, fan_id TEXT, created_at INTEGER)");
            st.executeUpdate("CREATE TABLE race_counts (week INTEGER, user_id TEXT, task_count INTEGER)");
            st.executeUpdate("CREATE TABLE race_claims (week INTEGER, user_id TEXT, PRIMARY KEY (week, user_id))");
            st.executeUpdate("CREATE TABLE vip_plans (id TEXT PRIMARY KEY, kind TEXT, name TEXT, explain TEXT, tag TEXT,"
                    + " price TEXT, real_price TEXT, profit_improve TEXT, days INTEGER)");
            st.executeUpdate("CREATE TABLE vip_powers (id INTEGER PRIMARY KEY, name TEXT, no_vip TEXT, vip TEXT)");
            st.executeUpdate("CREATE TABLE memberships (user_id TEXT, kind TEXT, plan_id TEXT, expire_at INTEGER,"
                    + " PRIMARY KEY (user_id, kind))");
            st.executeUpdate("CREATE TABLE trials (user_id TEXT PRIMARY KEY, expire_at INTEGER)");
            st.executeUpdate("CREATE TABLE orders (order_no TEXT PRIMARY KEY, user_id TEXT, type TEXT, plan_id TEXT,"
                    + " amount TEXT, status TEXT, created_at INTEGER)");
            seed();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seed() throws SQLException {
        long now = now();
        // accounts: four employers (as in TaskGateway's tasks) and their followers
        String[][] accounts = {{"e1", "小张"}, {"e2", "老王"}, {"e3", "商家A"}, {"e4", "游戏厂商"}};
        for (String[] a : accounts) insert("INSERT INTO accounts (id, token, name, head_img) VALUES (?,?,?,'')", a[0], "token-" + a[0], a[1]);
        for (int i = 1; i <= 12; i++) {
            String id = "f" + i;
            insert("INSERT INTO accounts (id, token, name, head_img) VALUES (?,?,?,'')", id, "token-" + id, "粉丝" + i);
            insert("INSERT INTO fans (employer_id, fan_id, created_at) VALUES ('e1', ?, ?)", id, now - i * 3600);
        }
        Object[][] qa = {
                {1, "任务问题", "任务提交后多久审核？", "提交后广告主会在规定时间内审核，超时未审核将自动通过。"},
                {2, "任务问题", "任务被驳回怎么办？", "可查看驳回原因后重新提交，或在任务详情中发起申诉。"},
                {3, "账户问题", "奖励什么时候到账？", "任务审核通过后奖励立即发放到您的账户。"},
                {4, "会员问题", "会员有什么权益？", "会员接单可享受更高的任务奖励。"},
        };
        for (Object[] q : qa) insert("INSERT INTO qa (id, type_name, title, answer) VALUES (?,?,?,?)", q);
        insert("INSERT INTO system_messages (user_id, type_str, title, content, created_at) VALUES (NULL, ?, ?, ?, ?)",
                "系统通知", "欢迎使用任务大厅", "完成任务即可获得奖励，快去任务大厅看看吧。", now - 86400);
        insert("INSERT INTO system_messages (user_id, type_str, title, content, created_at) VALUES (NULL, ?, ?, ?, ?)",
                "活动通知", "每周任务赛开始了", "本周完成任务数排名前十可领取<b>现金奖励</b>。", now - 3600);
        insert("INSERT INTO announcements (title, content, created_at) VALUES (?, ?, ?)", "平台公告", "请按任务要求提交真实截图，虚假提交将被封号。", now - 2 * 86400);
        insert("INSERT INTO announcements (title, content, created_at) VALUES (?, ?, ?)", "维护通知", "本周日凌晨2点至4点系统维护，期间暂停接单。", now - 86400);
        // the task race: finished tasks of the other accounts, this week (0) and last week (-1)
        Object[][] counts = {{0, "e2", 12}, {0, "e3", 9}, {0, "f1", 7}, {0, "f2", 3}, {-1, "e1", 15}, {-1, "e2", 11}, {-1, "f3", 8}, {-1, "f4", 6}, {-1, "f5", 2}};
        for (Object[] c : counts) insert("INSERT INTO race_counts (week, user_id, task_count) VALUES (?,?,?)", c);
        insert("INSERT INTO vip_plans VALUES ('w1','worker','月卡会员','开通会员后接单奖励提升，有效期30天','推荐','30','19.9','10%',30)");
        insert("INSERT INTO vip_plans VALUES ('s1','employer','季卡会员','发布任务审核加速、专属标识，有效期90天','','','68','',90)");
        insert("INSERT INTO vip_plans VALUES ('s2','employer','年卡会员','发布任务审核加速、专属标识，有效期365天','','','198','',365)");
        Object[][] powers = {{1, "专属标识", "无", "有"}, {2, "任务置顶", "无", "每日1次"}, {3, "审核提醒", "无", "有"}};
        for (Object[] p : powers) insert("INSERT INTO vip_powers (id, name, no_vip, vip) VALUES (?,?,?,?)", p);
    }

    /** The gateway's answer to path, or null when the path is not this part's. */
    public Object api(String path, Map<String, String> p, String token) throws SQLException, JSONException {
        switch (path) {
            case "/adminMessage/getRoomHistoryMessages": return adminHistory(me(token), intOf(p.get("message_id"), 0));
            case "/adminMessage/qa": return ok(faq());
            case "/adminMessage/autoReplyQa": return autoReply(me(token), p.get("id"));
            case "/adminMessage/sendMessageToAdmin": return sendToAdmin(me(token), p.get("message"), p.get("img"));
            case "/adminMessage/hasNewMessage": return ok(adminNew(me(token)));
            case "/adminMessage/getAdminRoomStatus": return ok(adminRoom(me(token)));
            case "/UserMessage/getRoomHistoryMessages": return userHistory(me(token), p.get("user_id"), intOf(p.get("message_id"), 0));
            case "/UserMessage/send": return sendToUser(me(token), p.get("user_id"), p.get("message"), p.get("img"));
            case "/UserMessage/hasNewMessage": return ok(userNew(me(token), p.get("user_id")));
            case "/UserMessage/rooms": return ok(rooms(me(token)));
            case "/systemMessage/list": return systemMessages(me(token), intOf(p.get("page"), 0));
            case "/proclamation": return notices(intOf(p.get("page"), 0));
            case "/common/waitDo": return ok(waitDo(token, me(token)));
            case "/employer_user/fans": return fans(me(token), intOf(p.get("page"), 0));
            case "/taskRace/current": return ok(race(token, me(token), 0));
            case "/taskRace/last": return ok(race(token, me(token), -1));
            case "/taskRace/reward": return claim(token, me(token), p.get("id"));
            case "/userVip/vipBuyView": return ok(workerVip(me(token)));
            case "/userVip/receiveTryUseVip": return trial(me(token));
            case "/userEmployerVip/vipBuyView": return ok(employerVip(me(token)));
            case "/order/create": return createOrder(me(token), p.get("type"), p.get("product_id"), p.get("price"));
            default: return null;
        }
    }

    // ---- accounts

    /** The account of a token; a new token gets a new account, greeted by the service. */
    private JSONObject me(String token) throws SQLException, JSONException {
        JSONObject me = account("SELECT * FROM accounts WHERE token = ?", token);
        if (me != null) return me;
        String id;
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM accounts")) {
            id = String.valueOf(10000 + rs.getInt(1));
        }
        insert("INSERT INTO accounts (id, token, name, head_img) VALUES (?, ?, ?, '')", id, token, "用户" + id);
        insert("INSERT INTO admin_messages (user_id, admin_user_id, content, img, created_at, seen) VALUES (?, 1, ?, '', ?, 0)",
                id, "您好，欢迎来到任务大厅，有问题可以随时咨询客服。", now());
        return account("SELECT * FROM accounts WHERE token = ?", token);
    }

    private JSONObject account(String sql, String key) throws SQLException, JSONException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            ps.setString(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                return new JSONObject().put("id", rs.getString("id")).put("name", rs.getString("name"))
                        .put("head_img", rs.getString("head_img"));
            }
        }
    }

    // ---- chat with the service

    private JSONObject adminHistory(JSONObject me, int before) throws SQLException, JSONException {
        String id = me.getString("id");
        JSONArray rows = new JSONArray();
        List<JSONObject> page = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM admin_messages WHERE user_id = ? AND (? = 0 OR id < ?)"
                + " ORDER BY id DESC LIMIT ?")) {
            ps.setString(1, id);
            ps.setInt(2, before);
            ps.setInt(3, before);
            ps.setInt(4, PAGE_SIZE);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) page.add(0, adminRow(rs, me));
            }
        }
        for (JSONObject row : page) rows.put(row);
        int oldest = page.isEmpty() ? 0 : page.get(0).getInt("id");
        update("UPDATE admin_messages SET seen = 1 WHERE user_id = ? AND (? = 0 OR id < ?)", id, before, before);
        int next = oldest > 0 && count("SELECT COUNT(*) FROM admin_messages WHERE user_id = ? AND id < ?", id, oldest) > 0 ? oldest : 0;
        return ok(new JSONObject().put("next_id", next).put("rows", rows));
    }

    private JSONObject adminRow(ResultSet rs, JSONObject me) throws SQLException, JSONException {
        boolean official = rs.getInt("admin_user_id") > 0;
        return new JSONObject().put("id", rs.getString("id")).put("img", rs.getString("img"))
                .put("content", rs.getString("content")).put("created_at", time(rs.getLong("created_at")))
                .put("admin_user_id", rs.getInt("admin_user_id"))
                .put("user", new JSONObject().put("head_img", official ? "" : me.getString("head_img")));
    }

    private JSONObject faq() throws SQLException, JSONException {
        JSONArray qas = new JSONArray();
        JSONObject current = null;
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM qa ORDER BY id")) {
            while (rs.next()) {
                if (current == null || !current.getString("type_name").equals(rs.getString("type_name"))) {
                    current = new JSONObject().put("type_name", rs.getString("type_name")).put("rows", new JSONArray());
                    qas.put(current);
                }
                current.getJSONArray("rows").put(new JSONObject().put("id", rs.getString("id")).put("title", rs.getString("title")));
            }
        }
        return new JSONObject().put("created_at", time(now())).put("head_img", "").put("qas", qas);
    }

    /** A FAQ row asked: the question goes in as the user's message, the answer as the service's. */
    private JSONObject autoReply(JSONObject me, String qaId) throws SQLException, JSONException {
        String title = null, answer = null;
        try (PreparedStatement ps = db.prepareStatement("SELECT title, answer FROM qa WHERE id = ?")) {
            ps.setString(1, qaId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    title = rs.getString(1);
                    answer = rs.getString(2);
                }
            }
        }
        if (title == null) return envelope(404, "问题不存在", null);
        long first = adminMessage(me.getString("id"), 0, title, "", 1);
        adminMessage(me.getString("id"), 1, answer, "", 1);
        return ok(adminRows(me, "id >= ?", first));
    }

    private JSONObject sendToAdmin(JSONObject me, String message, String img) throws SQLException, JSONException {
        if (empty(message) && empty(img)) return envelope(400, "消息不能为空", null);
        long id = adminMessage(me.getString("id"), 0, message == null ? "" : message, img == null ? "" : img, 1);
        adminMessage(me.getString("id"), 1, "客服已收到您的消息，请耐心等待回复。", "", 0);
        return ok(adminRows(me, "id = ?", id));
    }

    /** The service's messages not shown yet, now shown. */
    private JSONArray adminNew(JSONObject me) throws SQLException, JSONException {
        JSONArray rows = adminRows(me, "admin_user_id > 0 AND seen = 0");
        update("UPDATE admin_messages SET seen = 1 WHERE user_id = ? AND admin_user_id > 0", me.getString("id"));
        return rows;
    }

    private JSONArray adminRows(JSONObject me, String where, Object... args) throws SQLException, JSONException {
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM admin_messages WHERE user_id = ? AND " + where + " ORDER BY id")) {
            ps.setString(1, me.getString("id"));
            for (int i = 0; i < args.length; i++) ps.setObject(i + 2, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rows.put(adminRow(rs, me));
            }
        }
        return rows;
    }

    private long adminMessage(String userId, int adminUserId, String content, String img, int seen) throws SQLException {
        return insert("INSERT INTO admin_messages (user_id, admin_user_id, content, img, created_at, seen) VALUES (?,?,?,?,?,?)",
                userId, adminUserId, content, img, now(), seen);
    }

    private JSONObject adminRoom(JSONObject me) throws SQLException, JSONException {
        JSONObject room = new JSONObject().put("head_img", "").put("user_name", SERVICE_NAME)
                .put("newest_message", "").put("newest_time", "")
                .put("readStatus", count("SELECT COUNT(*) FROM admin_messages WHERE user_id = ? AND seen = 0", me.getString("id")) > 0 ? 1 : 0);
        try (PreparedStatement ps = db.prepareStatement("SELECT content, img, created_at FROM admin_messages WHERE user_id = ?"
                + " ORDER BY id DESC LIMIT 1")) {
            ps.setString(1, me.getString("id"));
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) room.put("newest_message", preview(rs.getString(1), rs.getString(2))).put("newest_time", time(rs.getLong(3)));
            }
        }
        return room;
    }

    // ---- chat between users

    private JSONObject userHistory(JSONObject me, String other, int before) throws SQLException, JSONException {
        if (other == null || account("SELECT * FROM accounts WHERE id = ?", other) == null) return envelope(404, "用户不存在", null);
        String id = me.getString("id");
        List<JSONObject> page = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM user_messages WHERE ((from_id = ? AND to_id = ?) OR (from_id = ? AND to_id = ?))"
                + " AND (? = 0 OR id < ?) ORDER BY id DESC LIMIT ?")) {
            bind(ps, id, other, other, id, before, before, PAGE_SIZE);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) page.add(0, userRow(rs, id));
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : page) rows.put(row);
        update("UPDATE user_messages SET seen = 1 WHERE from_id = ? AND to_id = ?", other, id);
        int oldest = page.isEmpty() ? 0 : page.get(0).getInt("id");
        int next = oldest > 0 && count("SELECT COUNT(*) FROM user_messages WHERE ((from_id = ? AND to_id = ?) OR (from_id = ? AND to_id = ?)) AND id < ?",
                id, other, other, id, oldest) > 0 ? oldest : 0;
        return ok(new JSONObject().put("next_id", next).put("rows", rows));
    }

    private JSONObject userRow(ResultSet rs, String me) throws SQLException, JSONException {
        JSONObject from = account("SELECT * FROM accounts WHERE id = ?", rs.getString("from_id"));
        return new JSONObject().put("id", rs.getString("id")).put("img", rs.getString("img"))
                .put("content", rs.getString("content")).put("created_at", time(rs.getLong("created_at")))
                .put("is_owner", me.equals(rs.getString("from_id")) ? 1 : 0)
                .put("user", new JSONObject().put("head_img", from == null ? "" : from.getString("head_img")));
    }

    private JSONObject sendToUser(JSONObject me, String other, String message, String img) throws SQLException, JSONException {
        if (other == null || account("SELECT * FROM accounts WHERE id = ?", other) == null) return envelope(404, "用户不存在", null);
        if (empty(message) && empty(img)) return envelope(400, "消息不能为空", null);
        long id = insert("INSERT INTO user_messages (from_id, to_id, content, img, created_at, seen) VALUES (?,?,?,?,?,0)",
                me.getString("id"), other, message == null ? "" : message, img == null ? "" : img, now());
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM user_messages WHERE id = ?")) {
            ps.setLong(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rows.put(userRow(rs, me.getString("id")));
            }
        }
        return ok(rows);
    }

    /** The other user's messages not shown yet, now shown. */
    private JSONArray userNew(JSONObject me, String other) throws SQLException, JSONException {
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM user_messages WHERE from_id = ? AND to_id = ? AND seen = 0 ORDER BY id")) {
            bind(ps, other, me.getString("id"));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rows.put(userRow(rs, me.getString("id")));
            }
        }
        update("UPDATE user_messages SET seen = 1 WHERE from_id = ? AND to_id = ?", other, me.getString("id"));
        return rows;
    }

    /** One room per user the account has written with, the newest first. */
    private JSONArray rooms(JSONObject me) throws SQLException, JSONException {
        String id = me.getString("id");
        JSONArray rooms = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT CASE WHEN from_id = ? THEN to_id ELSE from_id END AS other, MAX(id) AS last"
                + " FROM user_messages WHERE from_id = ? OR to_id = ? GROUP BY other ORDER BY last DESC")) {
            bind(ps, id, id, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String other = rs.getString("other");
                    JSONObject account = account("SELECT * FROM accounts WHERE id = ?", other);
                    JSONObject room = new JSONObject().put("user_id", other)
                            .put("head_img", account == null ? "" : account.getString("head_img"))
                            .put("user_name", account == null ? other : account.getString("name"))
                            .put("readStatus", count("SELECT COUNT(*) FROM user_messages WHERE from_id = ? AND to_id = ? AND seen = 0", other, id) > 0 ? 1 : 0);
                    try (PreparedStatement last = db.prepareStatement("SELECT content, img, created_at FROM user_messages WHERE id = ?")) {
                        last.setLong(1, rs.getLong("last"));
                        try (ResultSet l = last.executeQuery()) {
                            if (l.next()) room.put("newest_message", preview(l.getString(1), l.getString(2))).put("newest_time", time(l.getLong(3)));
                        }
                    }
                    rooms.put(room);
                }
            }
        }
        return rooms;
    }

    // ---- system messages, announcements, pending counts

    private JSONObject systemMessages(JSONObject me, int page) throws SQLException, JSONException {
        String id = me.getString("id");
        int total = count("SELECT COUNT(*) FROM system_messages WHERE user_id IS NULL OR user_id = ?", id);
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM system_messages WHERE user_id IS NULL OR user_id = ?"
                + " ORDER BY id DESC LIMIT ? OFFSET ?")) {
            bind(ps, id, PAGE_SIZE, (Math.max(page, 1) - 1) * PAGE_SIZE);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.put(new JSONObject().put("created_at", time(rs.getLong("created_at"))).put("type_str", rs.getString("type_str"))
                            .put("title", rs.getString("title")).put("content", rs.getString("content")));
                    update("INSERT OR IGNORE INTO system_reads (user_id, message_id) VALUES (?, ?)", id, rs.getInt("id"));
                }
            }
        }
        return paged(rows, page, total);
    }

    private JSONObject notices(int page) throws SQLException, JSONException {
        int total = count("SELECT COUNT(*) FROM announcements");
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT * FROM announcements ORDER BY id DESC LIMIT ? OFFSET ?")) {
            bind(ps, PAGE_SIZE, (Math.max(page, 1) - 1) * PAGE_SIZE);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.put(new JSONObject().put("created_at", time(rs.getLong("created_at"))).put("title", rs.getString("title"))
                            .put("content", rs.getString("content")));
                }
            }
        }
        return paged(rows, page, total);
    }

    /**
     * The counts of the user's open tasks, submissions waiting for the user's review, appeals still
     * open (the statuses ZB_AppealChatActivity lets the user cancel), unread messages and notices.
     */
    private JSONObject waitDo(String token, JSONObject me) throws SQLException, JSONException {
        String id = me.getString("id");
        boolean tasks = hasTable("user_tasks");
        return new JSONObject()
                .put("userTaskTodo", tasks ? count("SELECT COUNT(*) FROM user_tasks WHERE user = ? AND status = '1'", token) : 0)
                .put("employerTaskTodo", tasks ? count("SELECT COUNT(*) FROM user_tasks u JOIN tasks t ON t.id = u.task_id"
                        + " WHERE t.employer_id = ? AND u.status = '2'", id) : 0)
                .put("reportAndAppeal", hasTable("zb_appeals") ? count("SELECT COUNT(*) FROM zb_appeals WHERE user = ?"
                        + " AND status IN (0, 2, 4, 9, 10)", token) : 0)
                .put("myMessage", count("SELECT COUNT(*) FROM user_messages WHERE to_id = ? AND seen = 0", id)
                        + count("SELECT COUNT(*) FROM admin_messages WHERE user_id = ? AND seen = 0", id))
                .put("systemMessage", count("SELECT COUNT(*) FROM system_messages m WHERE (m.user_id IS NULL OR m.user_id = ?)"
                        + " AND NOT EXISTS (SELECT 1 FROM system_reads r WHERE r.user_id = ? AND r.message_id = m.id)", id, id));
    }

    // ---- fans

    private JSONObject fans(JSONObject me, int page) throws SQLException, JSONException {
        String id = me.getString("id");
        int total = count("SELECT COUNT(*) FROM fans WHERE employer_id = ?", id);
        JSONArray rows = new JSONArray();
        try (PreparedStatement ps = db.prepareStatement("SELECT a.id, a.name, a.head_img FROM fans f JOIN accounts a ON a.id = f.fan_id"
                + " WHERE f.employer_id = ? ORDER BY f.created_at DESC LIMIT ? OFFSET ?")) {
            bind(ps, id, PAGE_SIZE, (Math.max(page, 1) - 1) * PAGE_SIZE);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.put(new JSONObject().put("id", rs.getString(1)).put("name", rs.getString(2)).put("head_img", rs.getString(3)));
                }
            }
        }
        return paged(rows, page, total);
    }

    // ---- the weekly task race

    /**
     * The ranking of a week (0 this week, -1 last week): each account's finished tasks (stored counts
     * plus its submissions in TaskGateway's store in that week), most first; the first ten win a
     * reward, which the winner claims once from last week's ranking.
     */
    private JSONObject race(String token, JSONObject me, int week) throws SQLException, JSONException {
        String id = me.getString("id");
        List<String[]> ranking = ranking(week, token, id);
        JSONArray ranks = new JSONArray();
        String myRank = "未上榜";
        for (int i = 0; i < ranking.size(); i++) {
            String user = ranking.get(i)[0];
            if (user.equals(id)) myRank = String.valueOf(i + 1);
            boolean claimed = count("SELECT COUNT(*) FROM race_claims WHERE week = ? AND user_id = ?", weekStart(week), user) > 0;
            ranks.put(new JSONObject().put("id", weekStart(week) + "-" + user).put("user_id", user)
                    .put("task_count", ranking.get(i)[1]).put("reward", reward(i + 1)).put("rank", String.valueOf(i + 1))
                    .put("get_status", week < 0 && claimed ? 1 : 0));
        }
        return new JSONObject().put("project", week == 0 ? "本周任务赛：完成任务数排名前十可获得奖励" : "上周任务赛：榜单已结束，上榜用户请领取奖励")
                .put("userid", id).put("status", ranking.isEmpty() ? 0 : 1).put("myRank", myRank)
                .put("pre_exist", ranking(-1, token, id).isEmpty() ? 0 : 1).put("ranks", ranks);
    }

    private List<String[]> ranking(int week, String token, String id) throws SQLException {
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        try (PreparedStatement ps = db.prepareStatement("SELECT user_id, task_count FROM race_counts WHERE week = ?")) {
            ps.setInt(1, week);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) counts.merge(rs.getString(1), rs.getInt(2), Integer::sum);
            }
        }
        if (hasTable("user_tasks")) {
            int mine = count("SELECT COUNT(*) FROM user_tasks WHERE user = ? AND status = '2' AND commit_time >= ? AND commit_time < ?",
                    token, weekStart(week), weekStart(week + 1));
            if (mine > 0) counts.merge(id, mine, Integer::sum);
        }
        List<String[]> ranking = new ArrayList<>();
        counts.entrySet().stream().filter(e -> e.getValue() > 0)
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(PAGE_SIZE)
                .forEach(e -> ranking.add(new String[]{e.getKey(), String.valueOf(e.getValue())}));
        return ranking;
    }

    private static String reward(int rank) {
        return rank == 1 ? "50" : rank == 2 ? "30" : rank == 3 ? "20" : rank <= 10 ? "5" : "0";
    }

    /** Claims a reward of last week's ranking: only the winner's own entry, once. */
    private JSONObject claim(String token, JSONObject me, String entry) throws SQLException, JSONException {
        String id = me.getString("id");
        String expected = weekStart(-1) + "-" + id;
        if (!expected.equals(entry)) return envelope(400, "只能领取自己上周的奖励", null);
        List<String[]> ranking = ranking(-1, token, id);
        boolean placed = false;
        for (String[] r : ranking) placed |= r[0].equals(id);
        if (!placed) return envelope(400, "上周未上榜", null);
        if (count("SELECT COUNT(*) FROM race_claims WHERE week = ? AND user_id = ?", weekStart(-1), id) > 0) {
            return envelope(400, "奖励已领取", null);
        }
        update("INSERT INTO race_claims (week, user_id) VALUES (?, ?)", weekStart(-1), id);
        return envelope(200, "领取成功", null);
    }

    /** The start (epoch seconds, Monday 00:00) of this week plus offset weeks. */
    private static long weekStart(int offset) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() > System.currentTimeMillis()) c.add(Calendar.WEEK_OF_YEAR, -1);
        c.add(Calendar.WEEK_OF_YEAR, offset);
        return c.getTimeInMillis() / 1000;
    }

    // ---- VIP

    private JSONObject workerVip(JSONObject me) throws SQLException, JSONException {
        String id = me.getString("id");
        JSONObject plan = plan("SELECT * FROM vip_plans WHERE kind = ? LIMIT 1", "worker");
        long paid = expireAt(id, "worker");
        long trialEnd = -1;
        try (PreparedStatement ps = db.prepareStatement("SELECT expire_at FROM trials WHERE user_id = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) trialEnd = rs.getLong(1);
            }
        }
        int tryType = trialEnd < 0 ? 0 : trialEnd > now() ? 1 : 2;
        boolean vip = paid > now() || tryType == 1;
        long shownEnd = paid > now() ? paid : tryType == 1 ? trialEnd : 0;
        return new JSONObject().put("id", id).put("name", me.getString("name")).put("head_img", me.getString("head_img"))
                .put("is_vip", vip ? "1" : "0").put("can_buy", true).put("vip_rule", plan)
                .put("try_vip", new JSONObject().put("type", tryType).put("expire_time", tryType == 1 ? trialEnd - now() : 0))
                .put("has_vip_info", new JSONObject().put("expire_time", shownEnd > 0 ? dateTime(shownEnd) : ""));
    }

    /** The one-day trial, once per account. */
    private JSONObject trial(JSONObject me) throws SQLException, JSONException {
        String id = me.getString("id");
        if (count("SELECT COUNT(*) FROM trials WHERE user_id = ?", id) > 0) return envelope(400, "您已领取过体验会员", null);
        if (expireAt(id, "worker") > now()) return envelope(400, "您已是会员", null);
        int seconds = 86400;
        update("INSERT INTO trials (user_id, expire_at) VALUES (?, ?)", id, now() + seconds);
        return ok(new JSONObject().put("expire_time", seconds));
    }

    private JSONObject employerVip(JSONObject me) throws SQLException, JSONException {
        String id = me.getString("id");
        long paid = expireAt(id, "employer");
        JSONObject info = new JSONObject().put("expire_time", "").put("name", "");
        if (paid > now()) {
            try (PreparedStatement ps = db.prepareStatement("SELECT p.name FROM memberships m JOIN vip_plans p ON p.id = m.plan_id"
                    + " WHERE m.user_id = ? AND m.kind = 'employer'")) {
                ps.setString(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) info.put("expire_time", dateTime(paid)).put("name", rs.getString(1));
                }
            }
        }
        JSONArray powers = new JSONArray();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM vip_powers ORDER BY id")) {
            while (rs.next()) powers.put(new JSONObject().put("name", rs.getString("name")).put("no_vip", rs.getString("no_vip")).put("vip", rs.getString("vip")));
        }
        JSONArray vips = new JSONArray();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM vip_plans WHERE kind = 'employer' ORDER BY id")) {
            while (rs.next()) {
                vips.put(new JSONObject().put("id", rs.getString("id")).put("name", rs.getString("name"))
                        .put("explain", rs.getString("explain")).put("real_price", rs.getString("real_price")));
            }
        }
        return new JSONObject().put("id", id).put("name", me.getString("name")).put("head_img", me.getString("head_img"))
                .put("is_vip", paid > now() ? "1" : "0").put("can_buy", true).put("has_vip_info", info)
                .put("power", powers).put("vips", vips);
    }

    /** An unpaid order for a plan at its price: type "3" the worker VIP, "4" the employer VIP. */
    private JSONObject createOrder(JSONObject me, String type, String planId, String price) throws SQLException, JSONException {
        String kind = "3".equals(type) ? "worker" : "4".equals(type) ? "employer" : null;
        if (kind == null) return envelope(400, "订单类型错误", null);
        JSONObject plan = plan("SELECT * FROM vip_plans WHERE id = ? AND kind = ?", planId, kind);
        if (plan == null) return envelope(404, "会员套餐不存在", null);
        if (price == null || !price.equals(plan.getString("real_price"))) return envelope(400, "价格已变动，请刷新后重试", null);
        String orderNo = "VIP" + System.nanoTime();
        long created = now();
        update("INSERT INTO orders (order_no, user_id, type, plan_id, amount, status, created_at) VALUES (?,?,?,?,?,'unpaid',?)",
                orderNo, me.getString("id"), type, planId, price, created);
        long from = Math.max(expireAt(me.getString("id"), kind), created);
        return ok(new JSONObject().put("order_no", orderNo).put("amount", price).put("title", plan.getString("name"))
                .put("expire_time", dateTime(from + plan.getLong("days") * 86400)));
    }

    /** A payment of an unpaid order: the order is paid and its plan's time is added to the account. */
    public synchronized boolean paid(String orderNo) throws SQLException {
        String user, type, plan;
        try (PreparedStatement ps = db.prepareStatement("SELECT user_id, type, plan_id FROM orders WHERE order_no = ? AND status = 'unpaid'")) {
            ps.setString(1, orderNo);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return false;
                user = rs.getString(1);
                type = rs.getString(2);
                plan = rs.getString(3);
            }
        }
        String kind = "3".equals(type) ? "worker" : "employer";
        int days = count("SELECT days FROM vip_plans WHERE id = ?", plan);
        long from = Math.max(expireAt(user, kind), now());
        update("UPDATE orders SET status = 'paid' WHERE order_no = ?", orderNo);
        update("INSERT OR REPLACE INTO memberships (user_id, kind, plan_id, expire_at) VALUES (?,?,?,?)", user, kind, plan, from + days * 86400L);
        return true;
    }

    private long expireAt(String userId, String kind) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement("SELECT expire_at FROM memberships WHERE user_id = ? AND kind = ?")) {
            bind(ps, userId, kind);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }

    private JSONObject plan(String sql, Object... args) throws SQLException, JSONException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                return new JSONObject().put("id", rs.getString("id")).put("name", rs.getString("name"))
                        .put("explain", rs.getString("explain")).put("tag", rs.getString("tag")).put("price", rs.getString("price"))
                        .put("real_price", rs.getString("real_price")).put("profit_improve", rs.getString("profit_improve"))
                        .put("days", rs.getInt("days"));
            }
        }
    }

    // ---- helpers

    private boolean hasTable(String name) throws SQLException {
        return count("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", name) > 0;
    }

    private static JSONObject paged(JSONArray rows, int page, int total) throws JSONException {
        return ok(rows).put("currentPage", Math.max(page, 1)).put("totalPage", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    private static String preview(String content, String img) {
        return empty(content) && !empty(img) ? "[图片]" : content;
    }

    private long insert(String sql, Object... args) throws SQLException {
        update(sql, args);
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT last_insert_rowid()")) {
            return rs.getLong(1);
        }
    }

    private void update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, args);
            ps.executeUpdate();
        }
    }

    private int count(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, args);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    private static void bind(PreparedStatement ps, Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return envelope(200, "ok", data);
    }


    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }



    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
