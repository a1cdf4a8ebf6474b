/*
 * Shows a paged list of point records for the current user's share code with a change value of 16,
 * fetched newest first, ten at a time. onViewCreated sets up the recycler view and requests the
 * first page. Each load-more gesture calls loadData to append the next page. Each
 * AliPayUpdateEvent from the event bus calls loadData with needClear, so the list restarts at page
 * zero. The request callback appends rows, advances the page counter, stores a boolean preference
 * based on the statuses in that page, and switches between the list and an empty view.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.Event.AliPayUpdateEvent;
import com.lorlator.chengyusuji.adapter.PointRecordAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AliPayRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener{
    private Context mContext;
    private XRecyclerView mRecyclerView;
    private PointRecordAdapter mAdapter;

    private LoadDialog loadDialog;

    /**
     * Page size; together with mCurrentPage it gives the query offset, e.g. page 2 skips 20 rows
     * and takes 10.
     */
    private final int PAGE_COUNT = 10;
    /**
     * Counts pages already appended; it only moves forward in a successful callback, so after a
     * failed request the next load-more asks for the same offset again.
     */
    private int mCurrentPage = 0;
    /**
     * Holds every record loaded since the last clear; the adapter is handed this same list after
     * each change.
     */
    private List<PointRecord> mTaskList = new ArrayList<>();

    private View mEmptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registration here pairs with unregister in onDestroy and is required for
        // onAliPayUpdateEvent to be delivered.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alipay_record,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = view.findViewById(R.id.pointrecord_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only load-more is enabled; pull-to-refresh is off, which is why onRefresh does nothing.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new PointRecordAdapter(mContext, 2);
        mRecyclerView.setAdapter(mAdapter);

        // Requests the first page; the load dialog opened a few lines below is closed in that
        // request's callback.
        loadData(false);

        mEmptyView = view.findViewById(R.id.point_record_empty);

        ShareUtil.showLoadDialog(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * 获取提现记录数据
     */
    private void loadData(final boolean needClear){
        // Clearing resets paging and empties the adapter at once, so old rows are not shown while
        // the new first page is loading.
        if(needClear) {
            mCurrentPage = 0;
            mTaskList.clear();
            mAdapter.setData(mTaskList);
            mAdapter.notifyDataSetChanged();
        }

        // For page 1 this asks for limit(10, 10), ordered by objectId descending so newer records
        // come first.
        String sql = new SqlQueryBuilder("axlz_PointRecord")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", 16)
                .limit(mCurrentPage * PAGE_COUNT, PAGE_COUNT)
                .order("-objectId")
                .build();

        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception exception) {
                if(exception == null){
                    // Set when any record in this page has status 1; earlier pages are not taken
                    // into account.
                    boolean canCheck = false;
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).getStatus() == 1){
                            canCheck = true;
                        }

                        mTaskList.add(list.get(i));
                    }
                    // Advances even when fewer than ten rows (or none) came back.
                    mCurrentPage ++;
                    mAdapter.setData(mTaskList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                    // The flag is overwritten on every successful load: false if this page held a
                    // status-1 record, true otherwise.
                    if(canCheck){
                        SharedPreferencesManager.getInstance().putBoolean("2f6f8d0b6d975972", false);
                    } else {
                        SharedPreferencesManager.getInstance().putBoolean("2f6f8d0b6d975972", true);
                    }
                } else {
                    // Ends the load-more spinner on error too, so the user can trigger another
                    // attempt.
                    mRecyclerView.loadMoreComplete();
                }
                // Runs after both success and failure, so a failed first page leaves the empty
                // view showing.
                showEmptyView();
                ShareUtil.closeLoadDialog();
            }
        });
    }

    /**
     * Chooses visibility from the accumulated list; the null checks cover the case where the views
     * have not been found yet.
     */
    private void showEmptyView(){
        if(mTaskList == null || mTaskList.isEmpty()){
            if(mRecyclerView != null){
                mRecyclerView.setVisibility(View.GONE);
            }
            if(mEmptyView != null){
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if(mRecyclerView != null){
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if(mEmptyView != null){
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayUpdateEvent(AliPayUpdateEvent event){
        // Reloads from page zero so the list reflects the update.
        loadData(true);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
