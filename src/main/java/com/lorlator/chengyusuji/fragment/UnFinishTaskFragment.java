package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.lorlator.chengyusuji.bean.Task;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未完成: tab 0 of the task list, the tasks of the chosen type not yet done. Its siblings
 * (FinishTaskFragment) list the tasks the user submitted, from their records; no server holds the
 * tasks themselves, so this tab shows the empty view.
 */
public class UnFinishTaskFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private List<Task> mTaskList = new ArrayList<>();
    private TaskAdapter mAdapter;
    private XRecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeLayout;
    private View mEmptyView;
    private TextView textView;

    private Context mContext;

    private String type = "";

    private boolean needRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_list, container, false);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        mRecyclerView = (XRecyclerView) contentView.findViewById(R.id.task_recyclerview);
        textView = (TextView) contentView.findViewById(R.id.task_empty_tips);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);

        mAdapter = new TaskAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = contentView.findViewById(R.id.task_empty);

        mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeResources(R.color.main, R.color.main, R.color.main, R.color.main);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消订阅者
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskUpdateEvent(TaskUpdateEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskTypeUpdateEvent(TaskTypeUpdateEvent event) {
        needRefresh = true;
        if (event != null && getUserVisibleHint()) {
            type = event.type;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needRefresh) {
            needRefresh = false;
            loadData();
        }
    }

    private void showEmptyView() {
        if (mTaskList == null || mTaskList.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                textView.setText("暂时没有未完成的任务");
            }
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * No endpoint serves tasks (the app has no task source), so the list stays as it is.
     */
    private void loadData() {
        if (mSwipeLayout == null) {
            return;
        }
        mAdapter.setData(mTaskList, -2);
        mAdapter.notifyDataSetChanged();
        mSwipeLayout.setRefreshing(false);
        showEmptyView();
    }
}
