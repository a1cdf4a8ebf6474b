/*
 * Shows the current user's task point records for one review status as a list of tasks, each
 * rebuilt from the JSON in its record's explain field. loadData builds a query on share code, the
 * task change code, status and an optional type, then posts it through HttpUtil. On success the
 * callback refills mTaskList and hands it to TaskAdapter together with status. Whatever the
 * outcome, it then stops both spinners and switches between the list and the empty view. EventBus
 * events trigger reloads, and a type change that arrives while the page is hidden waits in
 * needRefresh until setUserVisibleHint reports it visible.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.chengyusuji.Event.TaskTypeUpdateEvent;
import com.lorlator.chengyusuji.Event.TaskUpdateEvent;
import com.lorlator.chengyusuji.adapter.TaskAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.bean.Task;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FinishTaskFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    /**
     * The same list instance is cleared and refilled on each successful load and passed to the
     * adapter, and showEmptyView reads it to decide which view to show.
     */
    private List<Task> mTaskList = new ArrayList<>();
    private TaskAdapter mAdapter;
    private XRecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeLayout;
    private View mEmptyView;
    private TextView textView;


    private Context mContext;

    /**
     * Review status, used both as a query filter and to pick the empty-view text; it stays -1
     * until setStatus is called, and loadData reads it at query time, so set it before the view's
     * first load.
     */
    private int status=-1;
    /**
     * Task type filter taken from TaskTypeUpdateEvent; an empty value adds no type condition to
     * the query.
     */
    private String type="";

    /**
     * Set by every type event and consumed only in setUserVisibleHint, so a hidden page reloads
     * once when it next becomes visible.
     */
    private boolean needRefresh = false;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView = (XRecyclerView)contentView.findViewById(R.id.task_recyclerview);
        textView =  (TextView)contentView.findViewById(R.id.task_empty_tips);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // XRecyclerView's own pull-refresh and load-more are turned off; refreshing comes from the
        // surrounding SwipeRefreshLayout, which is why this class's onRefresh is empty.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);

        mAdapter = new TaskAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = contentView.findViewById(R.id.task_empty);

        mSwipeLayout =  (SwipeRefreshLayout)contentView.findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeResources(R.color.main, R.color.main, R.color.main, R.color.main);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Must come after mSwipeLayout is assigned, because loadData returns at once while it is
        // null.
        loadData();
        mSwipeLayout.setRefreshing(true);//第一次进入的时候显示加载提示

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_task_list, container, false);

        return layout;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消订阅者
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskUpdateEvent(TaskUpdateEvent event) {

        // Reloads on any task update, whether or not this page is visible.
        loadData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskTypeUpdateEvent(TaskTypeUpdateEvent event) {

        // Set even when the load below runs right away, so the next time the page becomes visible
        // it reloads once more.
        needRefresh = true;
        if(event != null) {
            type = event.type;
        }
        // Queries now only if the page is visible; otherwise the new type waits for
        // setUserVisibleHint.
        if(event != null && getUserVisibleHint()) {
            loadData();
        }
    }


    /**
     * Runs after every response, including failed ones, so a failed first load shows the empty
     * view; for a status outside 0–2 the tip text is left unchanged.
     */
    private void showEmptyView() {
        if (mTaskList ==null || mTaskList.isEmpty()) {
            if (mRecyclerView!=null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                if(status == 0) {
                    textView.setText("没有任务审核中，赶紧去做任务有零花吧");
                }else if(status == 1) {
                    textView.setText("没有任务审核成功，赶紧去做任务有零花吧");
                }else if(status == 2) {
                    textView.setText("没有任务审核失败，再接再厉哦");
                }
            }
        } else {
            if (mRecyclerView!=null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in onViewCreated; if it is triggered anyway, the first page is
        // reloaded rather than appended.
        loadData();
    }

    @Override
    public void onRefresh() {
    }

    private void loadData() {
        // The view fields are still null before onViewCreated, for example when an event arrives
        // right after onCreate.
        if (mSwipeLayout == null) {
            return;
        }
        SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder("axlz_PointRecord")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", PointRecord.CHANGE_TASK)
                .addWhereEqualTo("status", status);
        // the first type of the grid is the whole list
        if (!TextUtils.isEmpty(type) && !type.equals(ParamSettingsManager.getInstance().getTaskTypeList().split("\\|")[0])) {
            sqlQueryBuilder.addWhereEqualTo("type", type);
        }
        // Sorted by objectId descending and capped at 20, so only the 20 newest matching records
        // are shown and there is no paging.
        HttpUtil.postPointRecord(sqlQueryBuilder.order("-objectId").limit(20).build(), new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception e) {
                if (e == null) {
                    // Cleared only on success, so a failed request leaves the previous list on
                    // screen.
                    mTaskList.clear();
                    for (PointRecord record : list) {
                        // the task as TaskActivity wrote it into the record's explain
                        JSONObject object;
                        try {
                            object = new JSONObject(record.getExplain());
                        } catch (Exception ex) {
                            // A record whose explain is not valid JSON is skipped, so the list can
                            // be shorter than what the server returned.
                            continue;
                        }
                        Task task = Task.fromExplain(object);
                        // Tips, count and type come from the record's own columns and overwrite
                        // whatever fromExplain set.
                        task.setTips(record.getTips());
                        task.setNum(record.getTaskNum());
                        task.setType(record.getType());
                        mTaskList.add(task);
                    }
                    mAdapter.setData(mTaskList, status);
                    mAdapter.notifyDataSetChanged();
                }
                // Outside the success check, so both spinners stop even when the request fails.
                mRecyclerView.loadMoreComplete();
                mSwipeLayout.setRefreshing(false);
                showEmptyView();
            }
        });
    }


    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads only when the page is shown and a type event left needRefresh set, and clears
        // the flag first so the reload happens once.
        if(isVisibleToUser && needRefresh) {
            needRefresh = false;
            loadData();
        }

    }

}
