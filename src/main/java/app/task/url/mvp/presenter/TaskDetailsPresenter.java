package app.task.url.mvp.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.NetVerifyUtils;

import org.json.JSONObject;

import java.io.File;

import app.task.url.ApiUrls;
import app.task.url.core.net.UploadBody;
import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.HttpRequest;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;

/**
 * The requests of the ZB, ASO and CPA task details screens: apply for a task (the application's
 * user_task_id is kept), upload a screenshot to the upload host (its stored path is kept, also read
 * as the CPA step's answer), submit the proof. A refused request shows the gateway's message.
 */
public class TaskDetailsPresenter {
    private final Activity activity;
    private String userTaskId = "";
    private String uploadedUrl = "";
    private boolean submitting;

    /** ZB and ASO listen to onSuccess, CPA to onApplied. */
    public interface ApplyCallback {
        default void onSuccess() {
        }

        default void onApplied() {
        }
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface SubmitCallback {
        /** finishTime: the review deadline, seconds since 1970 (CPA: the answer's whole body). */
        void onFinish(String finishTime);
    }

    public TaskDetailsPresenter(Activity activity) {
        this.activity = activity;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public String getUploadUrl() {
        return uploadedUrl;
    }

    public String getAnswer() {
        return uploadedUrl;
    }

    /** isAso: an app-store search task (kind 1) rather than a ZB task (kind 0). */
    public void requestApply(boolean isAso, String taskId, ApplyCallback callback) {
        apply(isAso, taskId, callback::onSuccess);
    }

    public void submitApply(boolean isAso, String taskId, SuccessCallback callback) {
        apply(isAso, taskId, callback::onSuccess);
    }

    /** A CPA task. */
    public void startApply(String taskId, ApplyCallback callback) {
        apply(AppLog.request(ApiUrls.getCpaApplyUrl() + taskId), callback::onApplied);
    }

    public void uploadImage(String path, ApplyCallback callback) {
        upload(path, () -> {
            callback.onSuccess();
            callback.onApplied();
        });
    }

    public void uploadImage(String path, SuccessCallback callback) {
        upload(path, callback::onSuccess);
    }

    /** content: {"user_task_id", "content": [...] } as JSON text. */
    public void submitTask(String content, final SubmitCallback callback) {
        AppLog.request(ApiUrls.getCommitTaskUrl())
                .param("content", content)
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new Answer() {
                    @Override
                    void onOk(JSONObject body) {
                        callback.onFinish(body.optString("data"));
                    }
                });
    }

    /**
     * A CPA submission ({user_task_id, system_info, validate_steps}); the whole answer reaches the
     * callback (data.type, is_coin, amount, validate_time). While one is out, another is ignored.
     */
    public void submit(String content, final SubmitCallback callback) {
        if (submitting) return;
        submitting = true;
        AppLog.request(ApiUrls.getCpaCommitUrl())
                .param("content", content)
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new Answer() {
                    @Override
                    void onOk(JSONObject body) {
                        callback.onFinish(body.toString());
                    }

                    @Override
                    public void onEnd() {
                        submitting = false;
                    }
                });
    }

    private void apply(boolean isAso, String taskId, Runnable done) {
        apply(AppLog.request(ApiUrls.getTaskApplyV2Url() + taskId).param("kind", isAso ? 1 : 0), done);
    }

    /** An accepted application names the user's task (data.user_task_id). */
    private void apply(HttpRequest.Builder request, final Runnable done) {
        request.param("authorization", ConfigManager.getInstance().getToken())
                .execute(new Answer() {
                    @Override
                    void onOk(JSONObject body) {
                        JSONObject data = body.optJSONObject("data");
                        if (data != null) userTaskId = data.optString("user_task_id", userTaskId);
                        Toast.makeText(activity, "报名成功", Toast.LENGTH_SHORT).show();
                        done.run();
                    }
                });
    }

    private void upload(String path, final Runnable done) {
        AppLog.request(ApiUrls.getUserImageUploadUrl())
                .header("authorization", ConfigManager.getInstance().getToken())
                .body(UploadBody.newBuilder().file("file", new File(path)).build())
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(ResponseData<String, String> response) {
                        if (NetVerifyUtils.isImgSuccess(response)) {
                            uploadedUrl = NetVerifyUtils.getDataString(response.getBody(), "Path");
                            done.run();
                        } else {
                            Toast.makeText(activity, "图片上传失败，请重新选择", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Toast.makeText(activity, "图片上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** A gateway answer: code 200 goes to onOk, any other shows the gateway's message. */
    private abstract class Answer extends ResponseCallback<String> {
        abstract void onOk(JSONObject body);

        @Override
        public void onResponse(ResponseData<String, String> response) {
            JSONObject body;
            try {
                body = new JSONObject(response.getBody());
            } catch (Exception e) {
                body = new JSONObject();
            }
            if (NetVerifyUtils.isSuccess(response)) {
                onOk(body);
            } else {
                Toast.makeText(activity, body.optString("msg", "请求失败"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onException(Exception e) {
            Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
