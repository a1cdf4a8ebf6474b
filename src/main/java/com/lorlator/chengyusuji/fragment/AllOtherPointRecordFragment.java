/*
 * Lists the current user's point records whose change is below zero and whose status is below two,
 * twenty per page, and loads the next page when the list is scrolled to its end. Paging, the
 * loading dialog and the empty placeholder work as in AllGamePointRecordFragment. loadData
 * requests page mCurrentPage, and the callback appends to mTaskList, refreshes the adapter and
 * advances the page only after a full page. Unlike that fragment, the callback returns early on
 * failure, and no dialog appears when the fragment becomes visible.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.adapter.PointRecordAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

public class AllOtherPointRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Built on first use by showLoadDialog and closed when each request returns.
     */
    private LoadDialog loadDialog;

    //每页的数量
    private final int PAGE_COUNT = 20;

    //当前页码
    private int mCurrentPage = 0;

    private PointRecordAdapter mAdapter;

    /**
     * Holds every loaded row in arrival order, and the adapter receives this same list after each
     * page.
     */
    private ArrayList<PointRecord> mTaskList = new ArrayList<>();

    private XRecyclerView mRecyclerView;

    private Context mContext;

    private View mEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args) {
        View view = inflater.inflate(R.layout.fragment_other_pointrecord, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle args) {
        super.onCreate(args);
        mContext = getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle args) {
        super.onActivityCreated(args);

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.pointrecord_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        // Paging happens only through onLoadMore; pull-to-refresh is off, which is why onRefresh
        // is empty.
        mRecyclerView.setLoadingMoreEnabled(true);

        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setLoadingListener(this);

        mAdapter = new PointRecordAdapter(mContext, 3);
        mRecyclerView.setAdapter(mAdapter);

        loadData();

        mEmptyView = view.findViewById(R.id.point_record_empty);

        showLoadDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Hides the list and shows the placeholder only when no rows have been loaded; a non-empty
     * list is left as it is.
     */
    private void showEmptyView() {
        if (mTaskList == null || mTaskList.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadData(){
        // Selects outgoing records for this user's share code, with change below zero and status
        // below two, and omits the tips column. limit gets mCurrentPage*PAGE_COUNT and PAGE_COUNT,
        // so page 1 passes 20 and 20.
        SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                .select("updatedAt", "changePoint", "change", "explain")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereLessThan("change", 0)
                .addWhereLessThan("status", 2)
                .limit(mCurrentPage*PAGE_COUNT, PAGE_COUNT)
                .order("-objectId");

        HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {

            @Override
            public void done(List<PointRecord> list, Exception e) {
                // A request error or a null list only ends the load-more spinner. mCurrentPage
                // stays the same, so scrolling again retries the same page.
                if (e == null && list != null) {
                    if (!list.isEmpty()) {
                        // Fewer than PAGE_COUNT rows marks the last page. For example, 53 rows
                        // arrive as 20, 20 and 13: the page advances to 2, then load-more is
                        // switched off.
                        if (list.size() < PAGE_COUNT) {
                            mRecyclerView.noMoreLoading();
                        } else {
                            mCurrentPage++;
                        }
                        mTaskList.addAll(list);
                        mAdapter.setData(mTaskList);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.loadMoreComplete();
                    } else {
                        // An empty page follows a last page that was exactly full, for example
                        // after rows 20 to 39 of 40, and switches load-more off.
                        mRecyclerView.noMoreLoading();
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                    closeLoadDialog();
                    return;
                }

                // The dialog is closed once the request returns, even on error. The empty view
                // appears only after a successful request if no rows have been loaded at all.
                showEmptyView();
                closeLoadDialog();
            }
        });
    }

    private void closeLoadDialog() {
        if (null != loadDialog && loadDialog.isShowing())
            loadDialog.dismiss();
    }

    private void showLoadDialog(){
        if (loadDialog == null)
            loadDialog = new LoadDialog(getContext(), false, getString(R.string.xrecycle_loading));
        if (!loadDialog.isShowing())
            loadDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates to the superclass; this list shows no dialog when it becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {

    }
}
