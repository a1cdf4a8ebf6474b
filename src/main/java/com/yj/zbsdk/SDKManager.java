package com.yj.zbsdk;

import android.app.Application;
import android.os.Bundle;

import com.yj.zbsdk.core.manager.ActivityStackManager;
import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.JSONObjectInUtils;
import com.yj.zbsdk.core.utils.NetVerifyUtils;
import com.yj.zbsdk.data.ZbTaskInfo;
import com.yj.zbsdk.data.ZbTaskInfoData;
import com.yj.zbsdk.data.aso_home.AsoTaskInfo;
import com.yj.zbsdk.data.aso_home.AsoTaskInfoData;
import com.yj.zbsdk.data.aso_taskdetails.AsoTaskDetailsData;
import com.yj.zbsdk.data.aso_taskdetails.AsoTaskDetailsInfo;
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData;
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsInfo;
import com.yj.zbsdk.data.zb_taskdetails.ZbTaskDetailsData;
import com.yj.zbsdk.data.zb_taskdetails.ZbTaskDetailsInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;
import app.cpa.task.flow.TaskRegistry;
import app.cpa.task.flow.TaskStep;
import app.task.action.AlwaysSucceedAction;
import app.task.action.AsoTaskHomeAction;
import app.task.action.StoragePermissionAction;
import app.task.action.TaskHomeNewAction;
import app.task.action.AsoTaskDetailsAction;
import app.task.action.CpaTaskDetailsAction;
import app.task.action.ZbTaskDetailsAction;
import app.task.url.ApiUrls;
import app.task.url.constant.OrderType;
import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.HttpRequest;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;
import app.task.url.mvp.OnCreatOrderListener;

/**
 * The task hall's entry for the host app and for its own screens: set the user up, open the hall,
 * load task lists and details from the gateway, open the details screens through TaskRegistry
 * chains of app.task.action steps. The host receives orders (onCreatOrderListener) and the trial
 * VIP share (onShareTryVipListener) here.
 */
public class SDKManager {
    private static final SDKManager instance = new SDKManager();

    public OnCreatOrderListener onCreatOrderListener;
    public OnShareTryVipListener onShareTryVipListener;

    public interface OnShareTryVipListener {
        void onShare();
    }

    public interface ZbTaskListListener {
        void onLoaded(ZbTaskInfo info);
    }

    public interface AsoTaskListListener {
        void onLoaded(AsoTaskInfo info);
    }

    public interface ZbTaskDetailsListener {
        void onLoaded(ZbTaskDetailsInfo info);
    }

    public interface AsoTaskDetailsListener {
        void onLoaded(AsoTaskDetailsInfo info);
    }

    public interface CpaTaskDetailsListener {
        void onLoaded(CpaTaskDetailsInfo info);
    }

    public static SDKManager get() {
        return instance;
    }

    /** The host's application and user; call before opening the hall. */
    public SDKManager init(Application application, String appId, String userId, String token) {
        ActivityStackManager.init(application);
        ConfigManager config = ConfigManager.getInstance();
        config.setAppId(appId);
        config.setUserId(userId);
        config.setToken(token);
        return this;
    }

    /** Opens the task hall (TaskHomeNewActivity). */
    public void openTaskHall() {
        TaskRegistry.createConst("OPEN_TASK_HALL", true)
                .setStep(new AlwaysSucceedAction())
                .setStep(new TaskHomeNewAction())
                .checkVersion()
                .schedule();
    }

    /** Opens the ASO task home (ASO_TaskHomeActivity). */
    public void openAsoTaskHall() {
        TaskRegistry.createConst("OPEN_ASO_TASK_HALL", true)
                .setStep(new AlwaysSucceedAction())
                .setStep(new AsoTaskHomeAction())
                .checkVersion()
                .schedule();
    }

    public void getZbTaskList(int page, String kw, final ZbTaskListListener listener) {
        load(AppLog.request(ApiUrls.getTaskListV2Url()).param("page", page).param("kw", kw), root -> {
            ZbTaskInfo info = new ZbTaskInfo();
            info.currentPage = root.optInt("currentPage");
            info.totalPage = root.optInt("totalPage");
            info.zbTaskInfoData = JSONObjectInUtils.getArrayList(root.optJSONArray("data"), ZbTaskInfoData.class);
            return info;
        }, listener::onLoaded);
    }

    public void getAsoTaskList(int page, String kw, final AsoTaskListListener listener) {
        load(AppLog.request(ApiUrls.getAsoUpListV2Url()).param("page", page).param("kw", kw), root -> {
            AsoTaskInfo info = new AsoTaskInfo();
            info.currentPage = root.optInt("currentPage");
            info.totalPage = root.optInt("totalPage");
            info.zbTaskInfoData = JSONObjectInUtils.getArrayList(root.optJSONArray("data"), AsoTaskInfoData.class);
            return info;
        }, listener::onLoaded);
    }

    /** A task (isNext: another task in place of id; MYORDER source: the user's own order). */
    public void getZbTaskDetails(String id, boolean isNext, int source, final ZbTaskDetailsListener listener) {
        String url = isNext ? ApiUrls.getNextTaskUrl() + id
                : (source == OrderType.MYORDER.code() ? ApiUrls.getUserTaskInfoUrl() : ApiUrls.getTaskInfoUrl()) + id;
        load(AppLog.request(url).param("source", source), root -> {
            ZbTaskDetailsInfo info = new ZbTaskDetailsInfo();
            info.zbTaskDetailsDataData = JSONObjectInUtils.getPublicFiled(root.optJSONObject("data"), ZbTaskDetailsData.class);
            return info;
        }, listener::onLoaded);
    }

    public void getAsoTaskDetails(String id, boolean isNext, int source, final AsoTaskDetailsListener listener) {
        String url = isNext ? ApiUrls.getNextTaskUrl() + id
                : (source == OrderType.MYORDER.code() ? ApiUrls.getAsoUserTaskInfoUrl() : ApiUrls.getAsoInfoUrl()) + id;
        load(AppLog.request(url).param("source", source), root -> {
            AsoTaskDetailsInfo info = new AsoTaskDetailsInfo();
            info.zbTaskDetailsDataData = JSONObjectInUtils.getPublicFiled(root.optJSONObject("data"), AsoTaskDetailsData.class);
            return info;
        }, listener::onLoaded);
    }

    public void getCpaTaskDetails(String id, int source, final CpaTaskDetailsListener listener) {
        String url = (source == OrderType.MYORDER.code() ? ApiUrls.getCpaUserTaskInfoUrl() : ApiUrls.getCpaTaskInfoUrl()) + id;
        load(AppLog.request(url).param("source", source), root -> {
            CpaTaskDetailsInfo info = new CpaTaskDetailsInfo();
            info.cpaTaskDetailsData = JSONObjectInUtils.getPublicFiled(root.optJSONObject("data"), CpaTaskDetailsData.class);
            return info;
        }, listener::onLoaded);
    }

    /**
     * Opens the user's own tasks; isRedDot (a rejection has news) opens them on the not-passed
     * tab. param: the hall's list parameters, which the task list does not need.
     */
    public void openZbMyTaskList(boolean isRedDot, Object param) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRedDot", isRedDot);
        ActivityStackManager.startActivity(com.yj.zbsdk.module.zb.ZB_MyTaskListActivity.class, bundle);
    }

    public void startZBaonTaskDetailsWithUI(String id, int orderType) {
        startDetails("GET_ZB_TASK_DETAILS", new ZbTaskDetailsAction(id, orderType));
    }

    public void startAsoTaskDetailsWithUI(String id, int orderType) {
        startDetails("GET_ASO_TASK_DETAILS", new AsoTaskDetailsAction(id, orderType));
    }

    public void startCpaTaskDetailsWithUI(String id, int orderType) {
        startDetails("GET_CPA_TASK_DETAILS", new CpaTaskDetailsAction(id, orderType));
    }

    /** Asks for storage, then opens the details screen with Bundle "id" and "source". */
    private void startDetails(String chain, TaskStep<Boolean, Boolean> open) {
        TaskRegistry.createConst(chain, true)
                .setStep(new StoragePermissionAction())
                .setStep(open)
                .checkVersion()
                .schedule();
    }

    private interface PageParser<T> {
        T parse(JSONObject root);
    }

    private interface PageReceiver<T> {
        void onLoaded(T info);
    }

    /**
     * Sends the request with the user's token. A gateway answer with code 200 goes to the receiver
     * as parsed from the body's root; anything else as null.
     */
    private static <T> void load(HttpRequest.Builder request, final PageParser<T> parser, final PageReceiver<T> receiver) {
        request.param("authorization", ConfigManager.getInstance().getToken())
                .execute(new ResponseCallback<String>() {
                    private boolean delivered;

                    @Override
                    public void onResponse(ResponseData<String, String> response) {
                        if (!NetVerifyUtils.isSuccess(response)) return;
                        try {
                            T info = parser.parse(new JSONObject(response.getBody()));
                            delivered = true;
                            receiver.onLoaded(info);
                        } catch (JSONException ignored) {
                        }
                    }

                    @Override
                    public void onEnd() {
                        if (!delivered) receiver.onLoaded(null);
                    }
                });
    }
}
