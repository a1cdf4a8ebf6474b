/*
 * Holds a share code and a new-task flag and posts them as JSON to the backend's user-status
 * insert script through the shared HttpUtil OkHttp client. save() only enqueues the call. Its
 * SaveCallback runs later through HttpUtil.runOnMain, and success is judged by the HTTP status
 * alone, without reading the body.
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

public class UserStatus {

    private int shareCode;
    private boolean newTask;

    public int getShareCode() {
        return shareCode;
    }

    public boolean isNewTask() {
        return newTask;
    }

    public void setNewTask(boolean newTask) {
        this.newTask = newTask;
    }

    public void setShareCode(int shareCode) {
        this.shareCode = shareCode;
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shareCode", shareCode);
            // The flag is sent as the number 1 or 0 rather than a JSON boolean. For example,
            // shareCode 42 with newTask true gives {"shareCode":42,"newTask":1}.
            jsonObject.put("newTask", newTask ? 1 : 0);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; the request then carries an empty object.
        return "{}";
    }

    public void save(SaveCallback callback) {
        RequestBody body = RequestBody.create(HttpUtil.JSON, toJson());
        Request request = new Request.Builder()
                .url("http://backend.example/phpXLZ/axlz_UserStatusInsert.php")
                .post(body)
                .build();

        HttpUtil.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtil.runOnMain(() -> callback.done(false, e));
            }
            @Override
            public void onResponse(Call call, Response response) {
                // The lambda runs later on the main thread, after close() below has already run.
                // isSuccessful() only checks the stored status code, so it still answers correctly
                // once the body is released.
                HttpUtil.runOnMain(() -> {
                    if (response.isSuccessful()) {
                        callback.done(true, null);
                    } else {
                        callback.done(false, new Exception("Response failed: "));
                    }
                });
                response.close();
            }
        });
    }

    public interface SaveCallback {
        void done(boolean success, Exception e);
    }

}
