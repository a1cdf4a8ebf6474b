/*
 * Represents one record of points changing on an account, with its review status, and sends it to
 * a remote service. parsePointRecordFromJson builds a fresh record from a server object. save
 * posts the record's fields as a new entry and reports the new id through SaveListener; update
 * posts the same fields plus objectId to change an existing entry and reports through
 * UpdateListener. Both network calls run asynchronously on the shared HttpUtil.client and hand
 * their outcome to HttpUtil.runOnMain, and update needs a non-zero objectId first.
 */
package com.lorlator.chengyusuji.bean;

import com.lorlator.chengyusuji.util.HttpUtil;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 做任务领积分记录(变更记录)
 */
public class PointRecord implements Serializable {
    /**
     * Each constant is a distinct int; the values have gaps, for example nothing is defined at 15,
     * 48 or 49, and two of them are negative.
     */
    public static final int CHANGE_ALIPAY = -2;
    public static final int CHANGE_WECHAT = -1;
    public static final int CHANGE_TEACHER = 3;
    public static final int CHANGE_YM_POINT = 4;
    public static final int CHANGE_SHARE_FRIENDS = 5;
    public static final int CHANGE_SHARE_TIMELINE = 6;
    public static final int CHANGE_DC_POINT = 7;
    public static final int CHANGE_ADMOB_TIAO = 8;
    public static final int CHANGE_ZY_POINT = 9;
    public static final int CHANGE_ADMOB_CHA = 10;
    public static final int CHANGE_ADMOB_REWARD = 11;
    public static final int CHANGE_NEW_USER = 12;
    public static final int CHANGE_SIGN = 13;
    public static final int CHANGE_TASK = 14;
    public static final int CHANGE_ALIPAY_CHANGE_POINT = 16;
    public static final int CHANGE_CLICK = 17;
    public static final int CHANGE_SEARCH = 18;
    public static final int CHANGE_READ = 19;
    public static final int CHANGE_STUDENT_AWARD = 20;
    public static final int CHANGE_SHOP = 21;
    public static final int CHANGE_SHARE_QQ = 22;
    public static final int CHANGE_SHARE_QZONE = 23;
    public static final int CHANGE_GAME_30 = 24;
    public static final int CHANGE_GAME_80 = 25;
    public static final int CHANGE_GAME_500 = 26;
    public static final int CHANGE_GAME_1000 = 27;
    public static final int CHANGE_GAME_15 = 28;
    public static final int CHANGE_GAME_50 = 29;
    public static final int CHANGE_DAY_STUDENT_AWARD_15 = 30;
    public static final int CHANGE_DAY_STUDENT_AWARD_5 = 31;
    public static final int CHANGE_DAY_XIANWAN = 32;
    public static final int CHANGE_DAY_TAOJIN = 33;
    public static final int CHANGE_DAY_JU_XIANG_WANG = 34;
    public static final int CHANGE_DAY_PC_DANDAN = 35;
    public static final int CHANGE_DAY_DY = 36;
    public static final int CHANGE_DAY_WW = 37;
    public static final int CHANGE_DAY_XQ = 38;
    public static final int CHANGE_DAY_CHONGZHI_6 = 39;
    public static final int CHANGE_DAY_CHONGZHI = 40;
    public static final int CHANGE_DAY_STUDENT_NUM_15 = 41;
    public static final int CHANGE_DAY_STUDENT_NUM_5 = 42;
    public static final int CHANGE_DAY_STUDENT_AWARD_30 = 43;
    public static final int CHANGE_DAY_CHONGZHI_10 = 44;
    public static final int CHANGE_DAY_CHONGZHI_JIAN = 45;
    public static final int CHANGE_DAY_STUDENT_AWARD_60 = 46;
    public static final int CHANGE_DAY_CHONGZHI_30 = 47;
    public static final int CHANGE_GAME_SUM = 50;
    public static final int CHANGE_STUDENT = 70;
    public static final int CHANGE_FEN = 89;
    public static final int CHANGE_IBX = 91;
    public static final int CHANGE_YW = 92;
    public static final int CHANGE_WW = 94;
    public static final int CHANGE_DY = 95;
    public static final int CHANGE_PC_DANDAN = 96;
    public static final int CHANGE_JU_XIANG_WANG = 97;
    public static final int CHANGE_TAOJIN = 98;
    public static final int CHANGE_XIANWAN = 99;
    public static final int CHANGE_PW = 100;
    public static final int CHANGE_TT_VIDEO = 101;
    public static final int CHANGE_LITTLE_GAME = 102;
    public static final int CHANGE_NEWS = 103;
    public static final int CHANGE_MGXQ = 105;
    public static final int CHANNG_DCZ = 106;
    public static final int CHANNG_YXZ = 107;
    public static final int CHANGE_ZQL = 108;
    public static final int CHANGE_WA = 109;
    public static final int CHANGE_BBT = 111;
    public static final int CHANGE_XBZ = 112;
    public static final int CHANGE_MRZD = 113;

    /**
     * Values for the status field, matching its 0, 1 and 2 meanings; a record starts at 0 unless a
     * status is set or parsed.
     */
    public static final int STATUS_CHEKCK = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = 2;

    /**
     * Zero until set by setObjectId or by parsing; update treats 0 as having no id and refuses to
     * send. Being public, it can also be assigned directly.
     */
    public int objectId;
    private int status;  // 审核状态 0:待审核 1:成功 2:失败
    private int change;  // 积分变更原因
    private String explain;  // 积分变更解释
    private int shareCode;
    private double changePoint;
    private String tips;  //结果提示信息
    private String type;  //积分变更类型
    private int taskNum;  // 做了任务的数字标识
    private double current;  // 该积分变更记录保存后账户剩下的积分
    private String updatedAt;
    private String createdAt;

    /**
     * All fields start at zero or null; parsePointRecordFromJson relies on this for keys it does
     * not find.
     */
    public PointRecord() { }

    /**
     * JSON => OBJECT
     * parse JSONObject
     *
     * @param jsonObject object
     * @return PointRecord
     */
    public static PointRecord parsePointRecordFromJson(JSONObject jsonObject) {
        // Returns a new record rather than filling one. Each field is set only when its key is
        // present, so missing keys leave the defaults, and a present but non-numeric value such as
        // "abc" for change becomes 0 through optInt.
        PointRecord pointRecord = new PointRecord();
        // A null jsonObject makes has() throw a NullPointerException, which the catch absorbs, so
        // the caller gets an all-default record instead of an exception.
        try {
            if (jsonObject.has("objectId")) {
                pointRecord.setObjectId(jsonObject.optInt("objectId"));
            }
            if (jsonObject.has("current")) {
                pointRecord.setCurrent(jsonObject.optDouble("current"));
            }
            if (jsonObject.has("taskNum")) {
                pointRecord.setTaskNum(jsonObject.optInt("taskNum"));
            }
            if (jsonObject.has("change")) {
                pointRecord.setChange(jsonObject.optInt("change"));
            }
            if (jsonObject.has("explain")) {
                pointRecord.setExplain(jsonObject.optString("explain"));
            }
            if (jsonObject.has("changePoint")) {
                pointRecord.setChangePoint(jsonObject.optDouble("changePoint"));
            }
            if (jsonObject.has("status")) {
                pointRecord.setStatus(jsonObject.optInt("status"));
            }
            if (jsonObject.has("tips")) {
                pointRecord.setTips(jsonObject.optString("tips"));
            }
            if (jsonObject.has("type")) {
                pointRecord.setType(jsonObject.optString("type"));
            }
            if (jsonObject.has("shareCode")) {
                pointRecord.setShareCode(jsonObject.optInt("shareCode"));
            }
            if (jsonObject.has("updatedAt")) {
                pointRecord.setUpdatedAt(jsonObject.optString("updatedAt"));
            }
            if (jsonObject.has("createdAt")) {
                pointRecord.setCreatedAt(jsonObject.optString("createdAt"));
            }
        } catch (Exception e) {
            // Any failure is only printed, and fields already set before it stay on the returned
            // record.
            e.printStackTrace();
        }
        return pointRecord;
    }

    public int getChange() {
        return change;
    }

    public double getChangePoint() {
        return changePoint;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getCurrent() {
        return current;
    }

    public String getExplain() {
        return explain;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getShareCode() {
        return shareCode;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Sends this record to the insert endpoint without objectId, updatedAt or createdAt. The id
     * from a successful reply is not stored on this record; it arrives as a String while objectId
     * is an int, so a later update needs it converted and passed to setObjectId.
     */
    public void save(final SaveListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("change", change);
            // org.json's put removes the key when given a null value, so null strings such as
            // explain, tips or type are left out of the request body rather than sent as null.
            jsonObject.put("explain", explain);
            jsonObject.put("shareCode", shareCode);
            jsonObject.put("changePoint", changePoint);
            jsonObject.put("tips", tips);
            jsonObject.put("type", type);
            jsonObject.put("taskNum", taskNum);
            jsonObject.put("current", current);
            String json = jsonObject.toString();
            // The body is serialized once here, so setter calls made after save returns do not
            // change what is sent.
            RequestBody body = RequestBody.create(HttpUtil.JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.example/phpXLZ/axlz_PointRecordInsert.php")
                    .post(body)
                    .build();
            // enqueue returns at once and the callbacks run on OkHttp's worker threads; each
            // forwards its result through HttpUtil.runOnMain before touching the listener.
            HttpUtil.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    HttpUtil.runOnMain(() -> {
                        if (listener != null) {
                            listener.done(null, e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the worker thread, before posting, because string()
                    // does blocking I/O; an absent body becomes an empty string, which new
                    // JSONObject rejects below and so reports as an error.
                    final String responseStr = response.body() != null ? response.body().string() : "";
                    HttpUtil.runOnMain(() -> {
                        try {
                            JSONObject resultJson = new JSONObject(responseStr);
                            // A reply without a numeric code becomes -1 and takes the error path;
                            // only code 200 counts as success, so {"code":200,"id":"17"} yields
                            // done("17", null).
                            int code = resultJson.optInt("code", -1);
                            if (code == 200) {
                                // If the reply has no id, success still reports done(null, null),
                                // so a listener cannot rely on objectId being non-null when e is
                                // null.
                                String objectId = resultJson.optString("id", null);
                                if (listener != null) {
                                    listener.done(objectId, null);
                                }
                            } else {
                                // The server's msg text becomes the Exception message, with
                                // Unknown error when msg is absent.
                                String errorMsg = resultJson.optString("msg", "Unknown error");
                                if (listener != null) {
                                    listener.done(null, new Exception(errorMsg));
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON lands here and is passed on as the exception.
                            if (listener != null) {
                                listener.done(null, e);
                            }
                        } finally {
                            // Closing happens inside the posted task, after the body has already
                            // been read to a string.
                            if (response.body() != null) {
                                response.body().close();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Failures while building the request, such as a JSONException from putting a NaN
            // changePoint, reach the listener here, directly on the calling thread rather than
            // through runOnMain.
            if (listener != null) {
                listener.done(null, e);
            }
        }
    }

    public void setChange(int change) {
        this.change = change;
    }

    public void setChangePoint(double changePoint) {
        this.changePoint = changePoint;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setShareCode(int shareCode) {
        this.shareCode = shareCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Sends every field that save sends plus objectId to the update endpoint; updatedAt and
     * createdAt are not sent, and success is signalled by done(null).
     */
    public void update(final UpdateListener listener) {
        // The check is for zero because objectId is a primitive int; a record never given an id
        // fails here with no network call.
        if (objectId == 0) {
            if (listener != null) {
                listener.done(new Exception("objectId cannot be null"));
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("objectId", objectId);
            jsonObject.put("status", status);
            jsonObject.put("change", change);
            jsonObject.put("explain", explain);
            jsonObject.put("shareCode", shareCode);
            jsonObject.put("changePoint", changePoint);
            jsonObject.put("tips", tips);
            jsonObject.put("type", type);
            jsonObject.put("taskNum", taskNum);
            jsonObject.put("current", current);
            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(HttpUtil.JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.example/phpXLZ/axlz_PointRecordUpdate.php")
                    .post(body)
                    .build();
            // Same threading as save: the reply body is read on the worker thread and the listener
            // is called from the task given to HttpUtil.runOnMain.
            HttpUtil.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    HttpUtil.runOnMain(() -> {
                        if (listener != null) {
                            listener.done(e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String responseStr = response.body() != null ? response.body().string() : "";
                    HttpUtil.runOnMain(() -> {
                        try {
                            JSONObject resultJson = new JSONObject(responseStr);
                            // Same rule as in save: only code 200 is success, and a missing code
                            // becomes -1 and is reported with the msg text or Unknown error.
                            int code = resultJson.optInt("code", -1);
                            if (code == 200) {
                                if (listener != null) {
                                    listener.done(null);
                                }
                            } else {
                                String errorMsg = resultJson.optString("msg", "Unknown error");
                                if (listener != null) {
                                    listener.done(new Exception(errorMsg));
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.done(e);
                            }
                        } finally {
                            if (response.body() != null) {
                                response.body().close();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors thrown while building the request reach the listener synchronously on the
            // calling thread.
            if (listener != null) {
                listener.done(e);
            }
        }
    }

    /**
     * On failure objectId is null and e holds the cause; on success e is null and objectId is the
     * reply's id, which may itself be null.
     */
    public interface SaveListener {
        void done(String objectId, Exception e);
    }

    /**
     * e is null on success and non-null on every failure path, including the zero-objectId check.
     */
    public interface UpdateListener {
        void done(Exception e);
    }
}
