/*
 * Shows the current user's shop point records in an XRecyclerView, ten per page. onViewCreated
 * sets up the list and adapter and starts the first load. Scrolling to the end calls onLoadMore,
 * and a ShopUpdateEvent on the EventBus calls loadData(true) to reload from the first page. Each
 * load queries axlz_PointRecord through HttpUtil, appends the results to mTaskList, stores a
 * preference flag derived from record status, and switches between the list and the empty view.
 * The EventBus subscription lasts from onCreate to onDestroy.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.Event.ShopUpdateEvent;
import com.lorlator.chengyusuji.adapter.PointRecordAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private View mEmptyView;
    private Context mContext;
    private TextView textView;
    /**
     * Page size for each query; together with mCurrentPage it gives the query offset mCurrentPage
     * * PAGE_COUNT.
     */
    private final int PAGE_COUNT = 10;
    private int mCurrentPage = 0; // 当前加载的页数
    private XRecyclerView mRecyclerView;
    private PointRecordAdapter mAdapter;
    /**
     * All records loaded so far across pages; the adapter is handed this same list after each
     * change.
     */
    private List<PointRecord> mTaskList = new ArrayList<>();

    public ShopRecordFragment() {
    }

    /**
     * Loads the next page of the user's shop records (change 21), newest first; reset starts
     * again from the first page. mAdapter must already exist, and it is created in onViewCreated.
     */
    private void loadData(boolean reset) {
        // Resetting clears the list and redraws it empty before the new query starts, so old rows
        // disappear at once.
        if (reset) {
            mCurrentPage = 0;
            mTaskList.clear();
            mAdapter.setData(mTaskList);
            mAdapter.notifyDataSetChanged();
        }
        // Filters on the user's share code and the shop change type, newest objectId first. For
        // example, after two successful loads mCurrentPage is 2, so the offset is 20 and this asks
        // for rows 20 to 29.
        String sql = new SqlQueryBuilder("axlz_PointRecord")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", PointRecord.CHANGE_SHOP)
                .limit(mCurrentPage * PAGE_COUNT, PAGE_COUNT)
                .order("-objectId")
                .build();
        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception exception) {
                if (exception == null) {
                    // once a shop record was approved the confirm dialog is no longer shown
                    boolean canCheck = false;
                    // canCheck becomes true if any record already loaded or just returned has
                    // status 1, so the flag covers every page, not only the latest. For example, a
                    // status 1 record on page one keeps it true even when page two has none. The
                    // preference then stores its negation.
                    for (PointRecord loaded : mTaskList) {
                        if (loaded.getStatus() == 1) {
                            canCheck = true;
                        }
                    }
                    for (PointRecord record : list) {
                        if (record.getStatus() == 1) {
                            canCheck = true;
                        }
                        mTaskList.add(record);
                    }
                    // The page counter moves on only after a success. A failed load leaves it
                    // unchanged, so the next onLoadMore asks for the same page again.
                    mCurrentPage++;
                    mAdapter.setData(mTaskList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                    SharedPreferencesManager.getInstance().putBoolean("f6aad4258b8c71ae", !canCheck);
                } else {
                    mRecyclerView.loadMoreComplete();
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after both success and failure, so the empty view and the load dialog
                // opened in onViewCreated are settled either way.
                showEmptyView();
                ShareUtil.closeLoadDialog();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Paired with the unregister in onDestroy, so ShopUpdateEvent reaches this fragment
        // between those two calls.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_record, container, false);
    }

    /**
     * Left empty because pull refresh is switched off in onViewCreated; reloads come from
     * ShopUpdateEvent instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = view.findViewById(R.id.pointrecord_recyclerview);
        LinearLayoutManager mManger = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mManger);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        // The adapter must exist before loadData runs, since loadData writes into it. mEmptyView
        // and textView are looked up only after the load starts, which is why showEmptyView
        // null-checks them.
        mAdapter = new PointRecordAdapter(mContext, 2);
        mRecyclerView.setAdapter(mAdapter);
        loadData(false);
        mEmptyView = view.findViewById(R.id.point_record_empty);
        textView = view.findViewById(R.id.read_tips);
        ShareUtil.showLoadDialog(getActivity());
    }



    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Delivered on the main thread, so reloading and redrawing the list from here happens on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopUpdateEvent(ShopUpdateEvent event) {
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no records, the list and the read_tips text are hidden and the empty view is shown;
     * with any record it is the reverse. Each view is null-checked because it may not have been
     * found yet.
     */
    private void showEmptyView() {
        if (mTaskList == null || mTaskList.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
