package app.task.url.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.EventBus;
import com.yj.zbsdk.core.utils.NetVerifyUtils;

import org.json.JSONObject;

import app.task.url.ApiUrls;
import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;

/**
 * The user's moves on an appeal: withdraw it (the appeal screen closes) or, once the employer
 * rejected it, ask the platform to step in. The task lists are told to reload after either.
 */
public class AppealPresenter {
    private final Context context;
    private final String userTaskId;

    public AppealPresenter(Context context) {
        this(context, null);
    }

    public AppealPresenter(Context context, String userTaskId) {
        this.context = context;
        this.userTaskId = userTaskId;
    }

    public void cancel_appeal(String appealId) {
        AppLog.request(ApiUrls.getCancelAppealUrl() + appealId)
                .param("user_task_id", userTaskId == null ? "" : userTaskId)
                .header("authorization", ConfigManager.getInstance().getToken())
                .execute(new Answer(true));
    }

    /** closeScreen: the screen it was asked from closes afterwards. */
    public void applyPlatform(String appealId, boolean closeScreen) {
        AppLog.request(ApiUrls.getApplyPlatformUrl() + appealId)
                .header("authorization", ConfigManager.getInstance().getToken())
                .execute(new Answer(closeScreen));
    }

    private class Answer extends ResponseCallback<String> {
        private final boolean closeScreen;

        Answer(boolean closeScreen) {
            this.closeScreen = closeScreen;
        }

        @Override
        public void onResponse(ResponseData<String, String> response) {
            String msg;
            try {
                msg = new JSONObject(response.getBody()).optString("msg");
            } catch (Exception e) {
                msg = "";
            }
            boolean ok = NetVerifyUtils.isSuccess(response);
            Toast.makeText(context, msg.isEmpty() ? (ok ? "操作成功" : "操作失败") : msg, Toast.LENGTH_SHORT).show();
            if (!ok) return;
            EventBus.get().post("ZB_LIST_REFRESH_KEY", "");
            if (closeScreen && context instanceof Activity) ((Activity) context).finish();
        }

        @Override
        public void onException(Exception e) {
            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
