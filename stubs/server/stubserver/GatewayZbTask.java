package stubserver;

import static stubserver.TaskGateway.envelope;
import static stubserver.TaskGateway.now;
import static stubserver.TaskGateway.submitted;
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
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in: the task gateway's routes for the ZB task screens (task details with their comments,
 * the user's own tasks and orders, opened by user task id; submissions and resubmissions, giving
 * up, the reasons of a rejection, appeals, evaluations), in TaskGateway's SQLite store next to its
 * tasks and user_tasks. TaskGateway asks api() first; null leaves the request to TaskGateway.
 *
 * A user task (user_tasks.status) is '1' doing, '2' submitted, '0' given up (TaskGateway's), and
 * here also 'rejected', 'appealing', 'platform', 'appeal_rejected', 'lost', 'cancelled', 'passed'.
 * The employer reviews a submission (/employer/review); one not reviewed within a day passes. An
 * appeal (zb_appeals.status) is 0 open: the employer has two days to answer (/employer/appeal, as
 * the platform does at 4), or it succeeds; 2 rejected by the employer, 4 with the platform, 1/6
 * won, 5 lost, 8 withdrawn.
 */
public class GatewayZbTask {
    static final long REVIEW_SECONDS = 24 * 3600;
    static final long EVIDENCE_SECONDS = 48 * 3600;
    /** At most this many submissions of one user task. */
    static final int MAX_COMMITS = 3;
    private static final int PAGE_SIZE = 10;
    private static final String SCREENSHOT_STEP = "2";
    private static final Map<Connection, GatewayZbTask> stores = new WeakHashMap<>();

    /** TaskGateway's task details: the task as the user sees it, or null. */
    interface Details {
        JSONObject get(String taskId, String user) throws SQLException, JSONException;
    }

    private final Connection db;

    private GatewayZbTask(Connection db) throws SQLException {
        this.db = db;
        try (Statement st = db.createStatement()) {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS zb_user_tasks (user_task_id INTEGER PRIMARY KEY,"
                    + " commit_count INTEGER DEFAULT 0, remind INTEGER DEFAULT 0)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS zb_reviews (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_task_id INTEGER, created_at INTEGER, reason TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS zb_appeals (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_task_id INTEGER, user TEXT, status INTEGER, created_at INTEGER, deadline INTEGER)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS zb_appeal_history (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " appeal_id INTEGER, created_at INTEGER, user_type INTEGER, content TEXT, img TEXT, status_str TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS zb_discuss (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " task_id INTEGER, user_task_id INTEGER, user TEXT, content TEXT, created_at INTEGER)");
        }
    }

    /** The ZB routes on TaskGateway's store. */
    static synchronized GatewayZbTask of(Connection db) throws SQLException {
        GatewayZbTask store = stores.get(db);
        if (store == null) {
            store = new GatewayZbTask(db);
            stores.put(db, store);
        }
        return store;
    }

    Object api(String path, Map<String, String> p, String user, Details details) throws SQLException, JSONException {
        settle();
        if (path.startsWith("/task/info/")) {
            JSONObject d = details.get(tail(path), user);
            return d == null ? null : envelope(200, "ok", d.put("discuss", discuss(d.getString("id"))));
        }
        if (path.startsWith("/task/user_task_info/") || path.startsWith("/task/aso_user_task_info/")) return userTaskInfo(tail(path), user, details);
        if (path.startsWith("/cpa/task/userTaskInfo/")) {
            Object[] mine = row("SELECT task_id FROM user_tasks WHERE id = ? AND user = ?", tail(path), user);
            JSONObject d = mine == null ? null : details.get(String.valueOf(mine[0]), user);
            return d == null ? envelope(404, "任务不存在", null) : envelope(200, "ok", d);
        }
        if (path.equals("/task/commit_task")) return commit(p, user);
        if (path.equals("/task/give_up_task")) return giveUp(p.get("user_task_id"), user);
        if (path.equals("/v1/api/taskList")) return myTasks(p.get("type"), intOf(p.get("page"), 1), user, false);
        if (path.equals("/v1/api/myOrders")) return myTasks(null, intOf(p.get("page"), 1), user, true);
        if (path.startsWith("/user_task/fail_reason/")) return failReason(tail(path), user);
        if (path.equals("/task/appeal_list")) return appealList(intOf(p.get("page"), 1), user);
        if (path.startsWith("/task/appeal_info/")) return appealInfo(tail(path), user);
        if (path.equals("/task/add_appeal_reson")) return addAppealReason(p, user);
        if (path.startsWith("/task/cacel_appeal/")) return cancelAppeal(tail(path), user);
        if (path.startsWith("/task/apply_platform/")) return applyPlatform(tail(path), user);
        if (path.equals("/task/discuss")) return evaluate(p.get("user_task_id"), p.get("content"), user);
        if (path.equals("/employer/review")) {
            boolean done = review(intOf(p.get("user_task_id"), -1), "1".equals(p.get("pass")), p.get("reason"));
            return done ? envelope(200, "ok", null) : envelope(400, "没有待审核的提交", null);
        }
        if (path.equals("/employer/appeal")) {
            boolean done = decideAppeal(intOf(p.get("appeal_id"), -1), "1".equals(p.get("for_user")));
            return done ? envelope(200, "ok", null) : envelope(400, "没有待处理的申诉", null);
        }
        return null;
    }

    // ---- the employer's and the platform's side (their own apps, outside this one) ----

    /** The employer passes or rejects a submitted task; a rejection gives the user its reason. */
    private boolean review(int userTaskId, boolean pass, String reason) throws SQLException {
        if (!"2".equals(status(userTaskId))) return false;
        setStatus(userTaskId, pass ? "passed" : "rejected");
        if (!pass) {
            exec("INSERT INTO zb_reviews (user_task_id, created_at, reason) VALUES (?, ?, ?)", userTaskId, now(), reason);
            state(userTaskId);
            exec("UPDATE zb_user_tasks SET remind = 1 WHERE user_task_id = ?", userTaskId);
        }
        return true;
    }

    /**
     * The employer answers an open appeal (0: won or rejected), or the platform one it took over
     * (4: won or lost).
     */
    private boolean decideAppeal(int appealId, boolean forUser) throws SQLException {
        Object[] appeal = row("SELECT status, user_task_id FROM zb_appeals WHERE id = ?", appealId);
        if (appeal == null) return false;
        int status = ((Number) appeal[0]).intValue();
        int userTask = ((Number) appeal[1]).intValue();
        if (status == 0) {
            decide(appealId, userTask, forUser ? 1 : 2, forUser ? "passed" : "appeal_rejected", 2,
                    forUser ? "商家同意申诉" : "商家驳回申诉");
        } else if (status == 4) {
            decide(appealId, userTask, forUser ? 6 : 5, forUser ? "passed" : "lost", 3,
                    forUser ? "平台判断申诉成立" : "平台判断申诉不成立");
        } else {
            return false;
        }
        return true;
    }

    private void decide(int appealId, int userTask, int appealStatus, String taskStatus, int userType, String text) throws SQLException {
        exec("UPDATE zb_appeals SET status = ? WHERE id = ?", appealStatus, appealId);
        setStatus(userTask, taskStatus);
        history(appealId, userType, text, "[]", text);
    }

    /** Reviews and appeal answers that are overdue: the submission passes, the appeal is won. */
    private void settle() throws SQLException {
        exec("UPDATE user_tasks SET status = 'passed' WHERE status = '2' AND commit_time + ? <= ?", REVIEW_SECONDS, now());
        List<Object[]> overdue = rows("SELECT id, user_task_id FROM zb_appeals WHERE status = 0 AND deadline <= ?", now());
        for (Object[] appeal : overdue) {
            decide(((Number) appeal[0]).intValue(), ((Number) appeal[1]).intValue(), 1, "passed", 3, "商家未在规定时间内举证，申诉成功");
        }
    }

    // ---- details, submissions ----

    private JSONObject userTaskInfo(String userTaskId, String user, Details details) throws SQLException, JSONException {
        Object[] mine = row("SELECT task_id, status, created_at FROM user_tasks WHERE id = ? AND user = ?", userTaskId, user);
        if (mine == null) return envelope(404, "任务不存在", null);
        JSONObject d = details.get(String.valueOf(mine[0]), user);
        if (d == null) return envelope(404, "任务不存在", null);
        String status = (String) mine[1];
        Object[] task = row("SELECT count_down FROM tasks WHERE id = ?", mine[0]);
        long left = ((Number) mine[2]).longValue() + ((Number) task[0]).longValue() - now();
        d.put("user_task_id", userTaskId)
                .put("apply_task_status", "1".equals(status) ? "1" : "0".equals(status) ? "5" : "2")
                .put("status_str", label(status))
                .put("count_down", "1".equals(status) ? Math.max(0, left) : 0)
                .put("discuss", discuss(d.getString("id")));
        return envelope(200, "ok", d);
    }

    /** A submission of a task being done, or a resubmission of a rejected one. */
    private JSONObject commit(Map<String, String> p, String user) throws SQLException, JSONException {
        JSONObject content = submitted(p);
        if (content == null) return envelope(400, "提交内容为空", null);
        int userTaskId = intOf(content.optString("user_task_id"), -1);
        Object[] mine = row("SELECT status FROM user_tasks WHERE id = ? AND user = ?", userTaskId, user);
        String status = mine == null ? "" : (String) mine[0];
        if (!"1".equals(status) && !"rejected".equals(status)) return envelope(400, "没有可提交的任务", null);
        state(userTaskId);
        Object[] count = row("SELECT commit_count FROM zb_user_tasks WHERE user_task_id = ?", userTaskId);
        if (((Number) count[0]).intValue() >= MAX_COMMITS) return envelope(400, "提交次数已用完，如有疑问请发起申诉", null);
        exec("UPDATE user_tasks SET status = '2', content = ?, commit_time = ? WHERE id = ?", content.toString(), now(), userTaskId);
        exec("UPDATE zb_user_tasks SET commit_count = commit_count + 1, remind = 0 WHERE user_task_id = ?", userTaskId);
        return envelope(200, "提交成功", String.valueOf(now() + REVIEW_SECONDS));
    }

    /** Giving up a rejected or appealed task (TaskGateway gives up a task being done). */
    private JSONObject giveUp(String userTaskId, String user) throws SQLException, JSONException {
        Object[] mine = row("SELECT status, task_id FROM user_tasks WHERE id = ? AND user = ?", userTaskId, user);
        if (mine == null || !List.of("rejected", "appealing", "platform", "appeal_rejected").contains((String) mine[0])) return null;
        setStatus(intOf(userTaskId, -1), "0");
        exec("UPDATE zb_appeals SET status = 8 WHERE user_task_id = ? AND status IN (0, 2, 4)", userTaskId);
        exec("UPDATE tasks SET balance_count = balance_count + 1 WHERE id = ?", mine[1]);
        return envelope(200, "已放弃", null);
    }

    private JSONObject evaluate(String userTaskId, String content, String user) throws SQLException, JSONException {
        Object[] mine = row("SELECT status, task_id FROM user_tasks WHERE id = ? AND user = ?", userTaskId, user);
        if (mine == null || !"passed".equals(mine[0])) return envelope(400, "任务完成后才能评价", null);
        if (content == null || content.trim().isEmpty()) return envelope(400, "请填写评价内容", null);
        if (row("SELECT id FROM zb_discuss WHERE user_task_id = ?", userTaskId) != null) return envelope(400, "您已评价过该任务", null);
        exec("INSERT INTO zb_discuss (task_id, user_task_id, user, content, created_at) VALUES (?, ?, ?, ?, ?)",
                mine[1], userTaskId, user, content.trim(), now());
        return envelope(200, "评价成功", null);
    }

    private JSONArray discuss(String taskId) throws SQLException, JSONException {
        JSONArray list = new JSONArray();
        for (Object[] r : rows("SELECT user, content, created_at FROM zb_discuss WHERE task_id = ? ORDER BY id DESC", taskId)) {
            list.put(new JSONObject().put("head_img", "").put("name", name((String) r[0]))
                    .put("content", r[1]).put("created_at", time(((Number) r[2]).longValue())));
        }
        return list;
    }

    // ---- my tasks ----

    /** The list code of a user task's state, as the my-task lists and the rejection screen read it. */
    static String code(String status) {
        switch (status) {
            case "1": return "0";
            case "2": return "1";
            case "rejected": return "2";
            case "appealing": return "3";
            case "platform": return "4";
            case "appeal_rejected": return "5";
            case "lost": return "7";
            case "cancelled": return "10";
            case "passed": return "12";
            default: return "-1";
        }
    }

    static String label(String status) {
        switch (status) {
            case "1": return "进行中";
            case "2": return "审核中";
            case "rejected": return "未通过";
            case "appealing": return "申诉中";
            case "platform": return "平台介入中";
            case "appeal_rejected": return "申诉被驳回";
            case "lost": return "申诉失败";
            case "cancelled": return "已撤销申诉";
            case "passed": return "已完成";
            default: return "已放弃";
        }
    }

    /** type "1" doing or in review, "2" not passed, "3" done, else all but the given up. */
    private JSONObject myTasks(String type, int page, String user, boolean orders) throws SQLException, JSONException {
        String states;
        if ("1".equals(type)) states = "'1','2'";
        else if ("2".equals(type)) states = "'rejected','appealing','platform','appeal_rejected','lost','cancelled'";
        else if ("3".equals(type)) states = "'passed'";
        else states = "'1','2','rejected','appealing','platform','appeal_rejected','lost','cancelled','passed'";
        String from = " FROM user_tasks u JOIN tasks t ON t.id = u.task_id LEFT JOIN zb_user_tasks z ON z.user_task_id = u.id"
                + " WHERE u.user = ? AND u.status IN (" + states + ")" + (orders ? "" : " AND t.kind = '0'");
        int total = ((Number) row("SELECT COUNT(*)" + from, user)[0]).intValue();
        JSONArray list = new JSONArray();
        for (Object[] r : rows("SELECT u.id, u.status, u.created_at, u.commit_time, t.id, t.kind, t.title, t.type_name, t.app_name,"
                + " t.head_img, t.vip_price, t.is_coin, z.remind" + from + " ORDER BY u.id DESC LIMIT ? OFFSET ?",
                user, PAGE_SIZE, (Math.max(page, 1) - 1) * PAGE_SIZE)) {
            String status = (String) r[1];
            String tip = tip(status, r[3] == null ? 0 : ((Number) r[3]).longValue());
            boolean coin = ((Number) r[11]).intValue() == 1;
            if (orders) {
                list.put(new JSONObject().put("order_id", String.valueOf(r[0])).put("apply_time", time(((Number) r[2]).longValue()))
                        .put("title", r[6]).put("price", r[10]).put("is_coin", coin).put("icon", r[9])
                        .put("status", code(status)).put("status_str", label(status)).put("tip", tip).put("kind", r[5]));
            } else {
                list.put(new JSONObject().put("id", String.valueOf(r[0])).put("created_at", time(((Number) r[2]).longValue()))
                        .put("user_amount", r[10]).put("is_coin", coin ? "1" : "0").put("task_type_name", r[7])
                        .put("task_kind", r[5]).put("status", code(status)).put("status_str", label(status))
                        .put("head_img", r[9]).put("tip", tip).put("has_new_remind", r[12] != null && ((Number) r[12]).intValue() == 1)
                        .put("task", new JSONObject().put("title", r[6]).put("app_name", r[8]).put("task_no", "T" + r[4])));
            }
        }
        return envelope(200, "ok", list).put("currentPage", page).put("totalPage", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    private static String tip(String status, long commitTime) {
        switch (status) {
            case "1": return "请在剩余时间内完成任务并提交";
            case "2": return "商家将在" + new SimpleDateFormat("MM月dd日HH点").format(new Date((commitTime + REVIEW_SECONDS) * 1000)) + "前审核";
            case "rejected": return "审核未通过，可重新提交或发起申诉";
            default: return "";
        }
    }

    // ---- rejections and appeals ----

    private JSONObject failReason(String userTaskId, String user) throws SQLException, JSONException {
        Object[] r = row("SELECT u.id, u.status, u.commit_time, u.content, t.id, t.title, t.vip_price, t.is_coin, t.type_name,"
                + " t.app_name, t.employer_id, t.employer_name, t.head_img FROM user_tasks u JOIN tasks t ON t.id = u.task_id"
                + " WHERE u.id = ? AND u.user = ?", userTaskId, user);
        if (r == null) return envelope(404, "任务不存在", null);
        state(((Number) r[0]).intValue());
        Object[] count = row("SELECT commit_count FROM zb_user_tasks WHERE user_task_id = ?", r[0]);
        exec("UPDATE zb_user_tasks SET remind = 0 WHERE user_task_id = ?", r[0]);
        JSONArray history = new JSONArray();
        for (Object[] h : rows("SELECT created_at, reason FROM zb_reviews WHERE user_task_id = ? ORDER BY id DESC", r[0])) {
            history.put(new JSONObject().put("created_at", time(((Number) h[0]).longValue())).put("reason", h[1]));
        }
        JSONArray committed = new JSONArray();
        if (r[3] != null) {
            JSONArray steps = new JSONObject((String) r[3]).optJSONArray("content");
            for (int i = 0; steps != null && i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                boolean shot = SCREENSHOT_STEP.equals(step.optString("id"));
                committed.put(new JSONObject().put("id", shot ? 1 : 2).put("content", step.optString(shot ? "desc" : "content")));
            }
        }
        JSONObject data = new JSONObject().put("user_task_id", String.valueOf(r[0])).put("task_id", String.valueOf(r[4]))
                .put("status", Integer.parseInt(code((String) r[1]))).put("commit_count", ((Number) count[0]).intValue())
                .put("doing", openAppeal(r[0]) != null)
                .put("last_commit_time", r[2] == null ? "" : time(((Number) r[2]).longValue()))
                .put("task_title", r[5]).put("user_amount", r[6]).put("is_coin", r[7]).put("task_type_name", r[8])
                .put("task_app_name", r[9]).put("employ_id", r[10]).put("employ_name", r[11]).put("employ_head_img", r[12])
                .put("user_name", name(user)).put("user_head_img", "").put("history", history).put("user_commit_content", committed);
        return envelope(200, "ok", data);
    }

    private Object[] openAppeal(Object userTaskId) throws SQLException {
        return row("SELECT id, status FROM zb_appeals WHERE user_task_id = ? AND status IN (0, 2, 4) ORDER BY id DESC LIMIT 1", userTaskId);
    }

    private JSONObject appealList(int page, String user) throws SQLException, JSONException {
        String from = " FROM zb_appeals a JOIN user_tasks u ON u.id = a.user_task_id JOIN tasks t ON t.id = u.task_id WHERE a.user = ?";
        int total = ((Number) row("SELECT COUNT(*)" + from, user)[0]).intValue();
        JSONArray list = new JSONArray();
        for (Object[] r : rows("SELECT a.id, a.user_task_id, a.status, a.created_at, t.id, t.title, t.vip_price, t.is_coin, t.head_img"
                + from + " ORDER BY a.id DESC LIMIT ? OFFSET ?", user, PAGE_SIZE, (Math.max(page, 1) - 1) * PAGE_SIZE)) {
            list.put(new JSONObject().put("id", String.valueOf(r[0])).put("user_task_id", String.valueOf(r[1]))
                    .put("status", String.valueOf(r[2])).put("created_at", time(((Number) r[3]).longValue()))
                    .put("task_task_no", "T" + r[4]).put("task_title", r[5]).put("user_amount", r[6]).put("is_coin", r[7])
                    .put("users_employer_head_img", r[8]));
        }
        return envelope(200, "ok", list).put("currentPage", page).put("totalPage", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    private JSONObject appealInfo(String userTaskId, String user) throws SQLException, JSONException {
        Object[] a = row("SELECT a.id, a.status, a.deadline, t.employer_id, t.employer_name, t.head_img FROM zb_appeals a"
                + " JOIN user_tasks u ON u.id = a.user_task_id JOIN tasks t ON t.id = u.task_id"
                + " WHERE a.user_task_id = ? AND a.user = ? ORDER BY a.id DESC LIMIT 1", userTaskId, user);
        if (a == null) return envelope(404, "暂无申诉", null);
        int status = ((Number) a[1]).intValue();
        String[][] people = {{user, name(user), ""}, {String.valueOf(a[3]), String.valueOf(a[4]), String.valueOf(a[5])}, {"platform", "平台客服", ""}};
        JSONArray users = new JSONArray();
        for (String[] person : people) users.put(new JSONObject().put("id", person[0]).put("name", person[1]).put("head_img", person[2]));
        JSONArray history = new JSONArray();
        for (Object[] h : rows("SELECT created_at, user_type, content, img, status_str FROM zb_appeal_history WHERE appeal_id = ? ORDER BY id", a[0])) {
            String[] person = people[((Number) h[1]).intValue() - 1];
            history.put(new JSONObject().put("created_at", time(((Number) h[0]).longValue())).put("user_type", h[1])
                    .put("name", person[1]).put("head_img", person[2]).put("content", h[2])
                    .put("img", new JSONArray((String) h[3])).put("status_str", h[4]));
        }
        long left = status == 0 ? ((Number) a[2]).longValue() - now() : 0;
        return envelope(200, "ok", new JSONObject().put("appeal_id", String.valueOf(a[0])).put("status", String.valueOf(status))
                .put("last_time", Math.max(0, left)).put("chat_users", users).put("history", history));
    }

    /** The user's reason: it raises the appeal of a rejected task, or adds to the open one. */
    private JSONObject addAppealReason(Map<String, String> p, String user) throws SQLException, JSONException {
        String userTaskId = p.get("user_task_id");
        String content = p.get("content") == null ? "" : p.get("content").trim();
        if (content.isEmpty()) return envelope(400, "请填写申诉理由", null);
        JSONArray img;
        try {
            img = new JSONArray(p.get("img") == null || p.get("img").isEmpty() ? "[]" : p.get("img"));
        } catch (JSONException e) {
            return envelope(400, "凭证格式有误", null);
        }
        Object[] mine = row("SELECT status FROM user_tasks WHERE id = ? AND user = ?", userTaskId, user);
        if (mine == null) return envelope(404, "任务不存在", null);
        Object[] open = openAppeal(userTaskId);
        if (open != null) {
            history(((Number) open[0]).intValue(), 1, content, img.toString(), "补充申诉理由");
            return envelope(200, "已提交", null);
        }
        if (!"rejected".equals(mine[0])) return envelope(400, "该任务不能发起申诉", null);
        exec("INSERT INTO zb_appeals (user_task_id, user, status, created_at, deadline) VALUES (?, ?, 0, ?, ?)",
                userTaskId, user, now(), now() + EVIDENCE_SECONDS);
        int appealId = ((Number) row("SELECT last_insert_rowid()")[0]).intValue();
        history(appealId, 1, content, img.toString(), "发起申诉");
        setStatus(intOf(userTaskId, -1), "appealing");
        return envelope(200, "申诉已提交", new JSONObject().put("appeal_id", String.valueOf(appealId)));
    }

    private JSONObject cancelAppeal(String appealId, String user) throws SQLException, JSONException {
        Object[] a = row("SELECT status, user_task_id FROM zb_appeals WHERE id = ? AND user = ?", appealId, user);
        if (a == null || !List.of(0, 2, 4).contains(((Number) a[0]).intValue())) return envelope(400, "该申诉不能撤销", null);
        exec("UPDATE zb_appeals SET status = 8 WHERE id = ?", appealId);
        setStatus(((Number) a[1]).intValue(), "cancelled");
        history(intOf(appealId, -1), 1, "用户撤销了申诉", "[]", "撤销申诉");
        return envelope(200, "已撤销申诉", null);
    }

    private JSONObject applyPlatform(String appealId, String user) throws SQLException, JSONException {
        Object[] a = row("SELECT status, user_task_id FROM zb_appeals WHERE id = ? AND user = ?", appealId, user);
        if (a == null || ((Number) a[0]).intValue() != 2) return envelope(400, "只有被驳回的申诉可以申请平台介入", null);
        exec("UPDATE zb_appeals SET status = 4 WHERE id = ?", appealId);
        setStatus(((Number) a[1]).intValue(), "platform");
        history(intOf(appealId, -1), 1, "用户申请平台介入", "[]", "申请平台介入");
        return envelope(200, "已申请平台介入", null);
    }

    private void history(int appealId, int userType, String content, String img, String statusStr) throws SQLException {
        exec("INSERT INTO zb_appeal_history (appeal_id, created_at, user_type, content, img, status_str) VALUES (?, ?, ?, ?, ?, ?)",
                appealId, now(), userType, content, img, statusStr);
    }

    // ---- store ----

    private String status(int userTaskId) throws SQLException {
        Object[] r = row("SELECT status FROM user_tasks WHERE id = ?", userTaskId);
        return r == null ? null : (String) r[0];
    }

    private void setStatus(int userTaskId, String status) throws SQLException {
        exec("UPDATE user_tasks SET status = ? WHERE id = ?", status, userTaskId);
    }

    /** Makes sure the user task has its row of counts. */
    private void state(Object userTaskId) throws SQLException {
        exec("INSERT OR IGNORE INTO zb_user_tasks (user_task_id) VALUES (?)", userTaskId);
    }

    private void exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ps.executeUpdate();
        }
    }

    private List<Object[]> rows(String sql, Object... args) throws SQLException {
        List<Object[]> out = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] r = new Object[n];
                    for (int i = 0; i < n; i++) r[i] = rs.getObject(i + 1);
                    out.add(r);
                }
            }
        }
        return out;
    }

    private Object[] row(String sql, Object... args) throws SQLException {
        List<Object[]> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    private static String name(String user) {
        return "用户" + user.replaceAll("\\D", "");
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }


    private static String tail(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }


}
