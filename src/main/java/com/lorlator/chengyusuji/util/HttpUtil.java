package com.lorlator.chengyusuji.util;

import android.os.Handler;
import android.os.Looper;

import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.bean.Relation;
import com.lorlator.chengyusuji.bean.UserStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's network layer. Queries send the SQL the app builds ({@link SqlQueryBuilder}) as
 * {"sql": ...} to the backend's phpXLZ scripts, which answer {"code":200,"data":[rows]} or
 * {"code":..,"msg":..}. Every callback runs on the main thread; on success the list is never null.
 */
public class HttpUtil {
    public static final String BASE_URL = "http://backend.example/phpXLZ/";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface PointRecordCallback {
        void done(List<PointRecord> list, Exception e);
    }

    public interface CashPointUserCallback {
        void done(List<CashPointUser> list, Exception e);
    }

    public interface UserStatusCallback {
        void done(List<UserStatus> list, Exception e);
    }

    public interface RelationCallback {
        void done(List<Relation> relations, Exception e);
    }

    public interface ArticleCallback {
        void done(List<Article> list, Exception e);
    }

    public interface QueryListener {
        void done(JSONArray array, Exception e);
    }

    public interface CountListener {
        void done(Integer count, Exception e);
    }

    public interface ServerTimeCallback {
        void done(Long time, Exception e);
    }

    /** Turns one row into a bean. */
    private interface RowParser<T> {
        T parse(JSONObject row);
    }

    private interface ListCallback<T> {
        void done(List<T> list, Exception e);
    }

    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postPointRecord(String sql, final PointRecordCallback callback) {
        query("axlz_PointRecordQuery.php", sql, PointRecord::parsePointRecordFromJson, callback::done);
    }

    public static void postCashPointUser(String sql, final CashPointUserCallback callback) {
        query("axlz_CashPointUserQuery.php", sql, row -> {
            CashPointUser user = new CashPointUser();
            CashPointUser.parseUserFromJson(user, row);
            return user;
        }, callback::done);
    }

    public static void postUserStatus(String sql, final UserStatusCallback callback) {
        query("axlz_UserStatusQuery.php", sql, HttpUtil::parseUserStatus, callback::done);
    }

    public static void postRelationList(String sql, final RelationCallback callback) {
        query("axlz_RelationQuery.php", sql, row -> {
            Relation relation = new Relation();
            Relation.parseFromJson(relation, row);
            return relation;
        }, callback::done);
    }

    public static void postArticle(String sql, final ArticleCallback callback) {
        query("ArticleQuery.php", sql, row -> {
            Article article = new Article();
            Article.parseFromJson(article, row);
            return article;
        }, callback::done);
    }

    /** Aggregates built by SqlQueryBuilder (alias _sumChangePoint): the rows as they come. */
    public static void findStatistics(String sql, final QueryListener listener) {
        statistics(sql, listener);
    }

    /** Hand-written statistics SQL (GROUP BY ...): the rows as they come. */
    public static void doStatisticQuery(String sql, final QueryListener listener) {
        statistics(sql, listener);
    }

    /** The same, with the values of the SQL's ? marks sent apart, in order. */
    public static void doStatisticQuery(String sql, Object[] params, final QueryListener listener) {
        statistics(sql, params, listener);
    }

    /** COUNT built by SqlQueryBuilder: the first row's _sumChangePoint (or first column). */
    public static void count(String sql, final CountListener listener) {
        statistics(sql, (array, e) -> {
            if (e != null) {
                listener.done(null, e);
                return;
            }
            JSONObject row = array.optJSONObject(0);
            if (row == null || row.length() == 0) {
                listener.done(0, null);
            } else if (row.has("_sumChangePoint")) {
                listener.done((int) row.optDouble("_sumChangePoint", 0), null);
            } else {
                listener.done((int) row.optDouble(row.keys().next(), 0), null);
            }
        });
    }

    /** Server time in seconds since the epoch. */
    public static void getServerTime(final ServerTimeCallback callback) {
        call(new Request.Builder().url(BASE_URL + "axlz_ServerTime.php").get().build(), (json, e) -> {
            if (e != null) {
                callback.done(null, e);
            } else if (!json.has("time")) {
                callback.done(null, new Exception("no time in answer"));
            } else {
                callback.done(json.optLong("time"), null);
            }
        });
    }

    /** Blocking GET; the body text. Not on the main thread. */
    public static String request(String url) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }

    /** Blocking POST of form fields; the body text. Not on the main thread. */
    public static String requestPost(String url, Map<String, String> params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }

    /** POSTs a JSON body to one of the backend's scripts; the answer on the main thread. */
    public static void postJson(String script, String json, final ReplyCallback callback) {
        Request request = new Request.Builder().url(BASE_URL + script).post(RequestBody.create(JSON, json)).build();
        call(request, callback);
    }

    /** GETs a JSON answer of the backend; the answer on the main thread. */
    public static void getJson(String url, final ReplyCallback callback) {
        call(new Request.Builder().url(url).get().build(), callback);
    }

    /** Answer of {@link #postJson}: the JSON when code is 200, else the exception. */
    public interface ReplyCallback {
        void done(JSONObject json, Exception e);
    }

    /** The backend answered with a code other than 200. */
    public static class ServerException extends Exception {
        private final int code;

        public ServerException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    static UserStatus parseUserStatus(JSONObject row) {
        UserStatus status = new UserStatus();
        status.setShareCode(row.optInt("shareCode", 0));
        Object newTask = row.opt("newTask");
        status.setNewTask(Boolean.TRUE.equals(newTask) || "true".equals(String.valueOf(newTask))
                || row.optInt("newTask", 0) == 1);
        return status;
    }

    private static void statistics(String sql, final QueryListener listener) {
        statistics(sql, null, listener);
    }

    private static void statistics(String sql, Object[] params, final QueryListener listener) {
        post("axlz_Statistics.php", sql, params, (json, e) -> {
            if (e != null) {
                listener.done(null, e);
            } else {
                JSONArray data = json.optJSONArray("data");
                listener.done(data == null ? new JSONArray() : data, null);
            }
        });
    }

    private static <T> void query(String script, String sql, final RowParser<T> parser, final ListCallback<T> callback) {
        post(script, sql, null, (json, e) -> {
            if (e != null) {
                callback.done(null, e);
                return;
            }
            List<T> list = new ArrayList<>();
            JSONArray data = json.optJSONArray("data");
            try {
                for (int i = 0; data != null && i < data.length(); i++) {
                    list.add(parser.parse(data.getJSONObject(i)));
                }
            } catch (Exception ex) {
                callback.done(null, ex);
                return;
            }
            callback.done(list, null);
        });
    }

    /** {"sql": sql, "params": [...]}; params only when given. */
    private static void post(String script, String sql, Object[] params, final ReplyCallback reply) {
        String body;
        try {
            body = new JSONObject().put("sql", sql).putOpt("params", params == null ? null : new JSONArray(params)).toString();
        } catch (Exception e) {
            runOnMain(() -> reply.done(null, e));
            return;
        }
        call(new Request.Builder().url(BASE_URL + script).post(RequestBody.create(JSON, body)).build(), reply);
    }

    private static void call(Request request, final ReplyCallback reply) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnMain(() -> reply.done(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                Exception error = null;
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    json = new JSONObject(text);
                    if (json.optInt("code", response.code()) != 200) {
                        error = new ServerException(json.optInt("code", response.code()), json.optString("msg", "HTTP " + response.code()));
                    }
                } catch (Exception e) {
                    error = new Exception("HTTP " + response.code() + ": " + e.getMessage(), e);
                } finally {
                    response.close();
                }
                final JSONObject result = error == null ? json : null;
                final Exception failure = error;
                runOnMain(() -> reply.done(result, failure));
            }
        });
    }
}
