package app.task.url.module.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.yj.zbsdk.adapter.ZB_TopTaskAdapter;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.JSONObjectInUtils;
import com.yj.zbsdk.core.utils.NetVerifyUtils;
import com.yj.zbsdk.data.ApiTaskInfoData;
import com.yj.zbsdk.data.ZbTaskInfoData;
import com.yj.zbsdk.data.ZbTaskInfoImpl;
import com.yj.zbsdk.data.zb_tabs.ZbTabsData;
import com.yj.zbsdk.view.FloatFrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;

import app.task.url.ApiUrls;
import app.task.url.lib.http.AppLog;
import app.task.url.lib.http.callback.ResponseCallback;
import app.task.url.lib.http.callback.ResponseData;

/**
 * The task hall's data: the tab configuration (/task/tabs/v2) and the pages of the chosen tab's
 * task list (/task/tab_task/v2: root currentPage/totalPage, rows in data).
 */
public class HomePresenter {

    public interface HomeView {
        void onfinish(ZbTabsData data);
    }

    /** onSuccess and onLoaded both hear a loaded page; onEnd follows every load. */
    public interface TaskListCallback {
        default void onSuccess(ZbTaskInfoImpl data, boolean isHave) {
        }

        default void onLoaded(ZbTaskInfoImpl data, boolean isHave) {
        }

        default void onEnd() {
        }
    }

    private HomeView view;
    private int tabId;
    private int page = 1;
    private ProgressDialog loading;
    private ZB_TopTaskAdapter topAdapter;

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    /** Attaches the screen and asks for its tabs. */
    public void attachView(HomeView view) {
        this.view = view;
        requestTabs(view);
    }

    public void detachView() {
        hideLoading();
        view = null;
    }

    public void destroy() {
        detachView();
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void requestTabs(final HomeView target) {
        AppLog.request(ApiUrls.getTabsV2Url())
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new RootCallback() {
                    @Override
                    void onRoot(JSONObject root) {
                        target.onfinish(JSONObjectInUtils.getPublicFiled(root.optJSONObject("data"), ZbTabsData.class));
                    }
                });
    }

    public void loadTaskList(boolean isShow, TaskListCallback callback) {
        requestTaskList(isShow, callback);
    }

    /**
     * Loads the current page of the current tab; a loaded page moves the page on by one. A page
     * that comes back after the tab or page was set anew is dropped.
     */
    public void requestTaskList(boolean isShow, final TaskListCallback callback) {
        if (isShow) showLoading();
        final int askedTab = tabId, askedPage = page;
        AppLog.request(ApiUrls.getTabTaskV2Url())
                .param("tab_id", tabId)
                .param("page", page)
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new RootCallback() {
                    @Override
                    void onRoot(JSONObject root) {
                        if (askedTab != tabId || askedPage != page) return;
                        ZbTaskInfoImpl info = new ZbTaskInfoImpl();
                        info.zbTaskInfoData = JSONObjectInUtils.getArrayList(root.optJSONArray("data"), ZbTaskInfoData.class);
                        boolean isHave = root.optInt("currentPage") < root.optInt("totalPage");
                        page++;
                        callback.onSuccess(info, isHave);
                        callback.onLoaded(info, isHave);
                    }

                    @Override
                    public void onEnd() {
                        hideLoading();
                        if (view != null) callback.onEnd();
                    }
                });
    }

    /** What the hall hands to "my tasks": the tab it shows. */
    public int getMyTaskListParam() {
        return tabId;
    }

    /** The top grid: the six recommended tasks (/recommend/six/v2), loaded when first asked for. */
    public ZB_TopTaskAdapter getTopAdapter() {
        if (topAdapter != null) return topAdapter;
        final ZB_TopTaskAdapter adapter = new ZB_TopTaskAdapter((Context) view, new ArrayList<ApiTaskInfoData>());
        topAdapter = adapter;
        AppLog.request(ApiUrls.getRecommendSixUrl())
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new RootCallback() {
                    @Override
                    void onRoot(JSONObject root) {
                        adapter.setList(JSONObjectInUtils.getArrayList(root.optJSONArray("data"), ApiTaskInfoData.class));
                    }
                });
        return adapter;
    }

    /** Shows the red dot on the float button while the user's tasks have news (/remind/user). */
    public void refreshFloatButton(final FloatFrameLayout button) {
        AppLog.request(ApiUrls.getRemindUserUrl())
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new RootCallback() {
                    @Override
                    void onRoot(JSONObject root) {
                        JSONObject data = root.optJSONObject("data");
                        button.setRedDot(data != null && data.optBoolean("has_new_remind"));
                    }
                });
    }

    /** A code-200 answer's root, while a screen is attached. */
    private abstract class RootCallback extends ResponseCallback<String> {
        abstract void onRoot(JSONObject root);

        @Override
        public void onResponse(ResponseData<String, String> response) {
            if (view == null || !NetVerifyUtils.isSuccess(response)) return;
            try {
                onRoot(new JSONObject(response.getBody()));
            } catch (org.json.JSONException ignored) {
            }
        }
    }

    private void showLoading() {
        if (!(view instanceof Activity) || ((Activity) view).isFinishing()) return;
        hideLoading();
        loading = ProgressDialog.show((Activity) view, null, "加载中...", true, true);
    }

    private void hideLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
        loading = null;
    }
}
