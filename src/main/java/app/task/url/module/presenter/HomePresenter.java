package app.task.url.module.presenter;

import android.app.Activity;
import android.app.ProgressDialog;

import com.yj.zbsdk.core.manager.ConfigManager;
import com.yj.zbsdk.core.utils.JSONObjectInUtils;
import com.yj.zbsdk.core.utils.NetVerifyUtils;
import com.yj.zbsdk.data.ZbTaskInfoData;
import com.yj.zbsdk.data.ZbTaskInfoImpl;
import com.yj.zbsdk.data.zb_tabs.ZbTabsData;

import org.json.JSONObject;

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
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(ResponseData<String, String> response) {
                        if (view == null || !NetVerifyUtils.isSuccess(response)) return;
                        try {
                            JSONObject data = new JSONObject(response.getBody()).optJSONObject("data");
                            target.onfinish(JSONObjectInUtils.getPublicFiled(data, ZbTabsData.class));
                        } catch (org.json.JSONException ignored) {
                        }
                    }
                });
    }

    public void loadTaskList(boolean isShow, TaskListCallback callback) {
        requestTaskList(isShow, callback);
    }

    /** Loads the current page of the current tab; a loaded page moves the page on by one. */
    public void requestTaskList(boolean isShow, final TaskListCallback callback) {
        if (isShow) showLoading();
        AppLog.request(ApiUrls.getTabTaskV2Url())
                .param("tab_id", tabId)
                .param("page", page)
                .param("authorization", ConfigManager.getInstance().getToken())
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(ResponseData<String, String> response) {
                        if (view == null || !NetVerifyUtils.isSuccess(response)) return;
                        try {
                            JSONObject json = new JSONObject(response.getBody());
                            ZbTaskInfoImpl info = new ZbTaskInfoImpl();
                            info.zbTaskInfoData = JSONObjectInUtils.getArrayList(json.optJSONArray("data"), ZbTaskInfoData.class);
                            boolean isHave = json.optInt("currentPage") < json.optInt("totalPage");
                            page++;
                            callback.onSuccess(info, isHave);
                            callback.onLoaded(info, isHave);
                        } catch (org.json.JSONException ignored) {
                        }
                    }

                    @Override
                    public void onEnd() {
                        hideLoading();
                        if (view != null) callback.onEnd();
                    }
                });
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
