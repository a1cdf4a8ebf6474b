/*
 * Models a relation keyed by phone and share code, and sends it to two backend scripts through the
 * shared HttpUtil OkHttp client. save() posts toJson() to the insert script, and update() posts
 * phone, shareCode, status and img to the update script. Both enqueue the call asynchronously and
 * report the outcome through their callback via HttpUtil.runOnMain. parseFromJson fills an
 * existing instance from a server object.
 */
package com.lorlator.chengyusuji.bean;

import com.lorlator.chengyusuji.util.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Relation {

    public String phone;
    public int shareCode;
    public int status;
    public String ip;
    public String img;

    public interface SaveCallback {
        void done(boolean success, Exception e);
    }

    public interface UpdateListener {
        void done(Exception e);
    }

    /**
     * Copies phone, shareCode, status and img through the setters, using "" or 0 for missing keys.
     * The ip field is left as it was.
     */
    public static void parseFromJson(Relation relation, JSONObject jsonObject) {
        relation.setPhone(jsonObject.optString("phone", ""));
        relation.setShareCode(jsonObject.optInt("shareCode", 0));
        relation.setStatus(jsonObject.optInt("status", 0));
        relation.setImg(jsonObject.optString("img", ""));
    }

    public String getImg() {
        return img;
    }

    public String getIp() {
        return ip;
    }

    public String getPhone() {
        return phone;
    }

    public int getShareCode() {
        return shareCode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Posts toJson() without checking any field first. Success means only an HTTP 2xx status; the
     * response body is never read.
     */
    public void save(SaveCallback callback) {
        RequestBody body = RequestBody.create(HttpUtil.JSON, toJson());
        Request request = new Request.Builder()
                .url("http://backend.example/phpXLZ/axlz_RelationInsert.php")
                .post(body)
                .build();

        HttpUtil.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtil.runOnMain(() -> callback.done(false, e));
            }
            @Override
            public void onResponse(Call call, Response response) {
                // The status is captured before close(), so only the boolean reaches the main
                // thread and the connection is released on OkHttp's callback thread.
                boolean ok = response.isSuccessful();
                response.close();
                HttpUtil.runOnMain(() -> {
                    if (ok) {
                        callback.done(true, null);
                    } else {
                        callback.done(false, new Exception("Response failed: "));
                    }
                });
            }
        });
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShareCode(int shareCode) {
        this.shareCode = shareCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds the insert body from shareCode, phone and ip, with status written as 1 whatever the
     * field holds; img is not included. A null phone or ip leaves that key out, because org.json
     * put removes a key for a null value. If a put throws, the method returns "{}".
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shareCode", shareCode);
            jsonObject.put("phone", phone);
            jsonObject.put("status", 1);
            jsonObject.put("ip", ip);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /** 更新 phone / shareCode / status / img */
    public void update(UpdateListener listener) {
        // Phone is the only required field. A null or empty phone fails through the listener
        // synchronously, on the caller's thread, and no request is sent.
        if (phone == null || phone.isEmpty()) {
            if (listener != null) listener.done(new Exception("phone cannot be null"));
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("shareCode", shareCode);
            body.put("status", status);
            body.put("img", img);

            String jsonStr = body.toString();
            RequestBody requestBody = RequestBody.create(HttpUtil.JSON, jsonStr);
            Request request = new Request.Builder()
                    .url("http://backend.example/phpXLZ/axlz_RelationUpdate.php")
                    .post(requestBody)
                    .build();

            HttpUtil.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpUtil.runOnMain(() -> {
                        if (listener != null) listener.done(e);
                    });
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() blocks on I/O, so the body is read here on OkHttp's thread and only
                    // the text crosses to the main thread.
                    String resStr = response.body() != null ? response.body().string() : "";
                    HttpUtil.runOnMain(() -> {
                        try {
                            JSONObject result = new JSONObject(resStr);
                            // Success depends on the JSON code being 200, not on the HTTP status.
                            // Any other or missing code reports msg, which defaults to "Unknown
                            // error". Text that does not parse as JSON lands in the catch below.
                            if (result.optInt("code", -1) == 200) {
                                if (listener != null) listener.done(null);
                            } else if (listener != null) {
                                listener.done(new Exception(result.optString("msg", "Unknown error")));
                            }
                        } catch (Exception e) {
                            if (listener != null) listener.done(e);
                        } finally {
                            if (response.body() != null) response.body().close();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors thrown before enqueueing reach the listener here on the caller's thread, not
            // through runOnMain.
            if (listener != null) listener.done(e);
        }
    }

}
