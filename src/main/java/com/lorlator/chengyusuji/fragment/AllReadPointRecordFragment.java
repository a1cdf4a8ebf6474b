/*
 * Sets up the same paged record list as the other record fragments: a load-more XRecyclerView with
 * a PointRecordAdapter, a loading dialog and an empty placeholder. loadData has an empty body, so
 * neither the first load in onViewCreated nor onLoadMore requests any rows. mTaskList therefore
 * stays empty and the page counter never changes. The loading dialog is shown and closed within
 * the same onViewCreated call, and closed again in onDestroyView.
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
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

public class AllReadPointRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Shown and dismissed in onViewCreated, and dismissed again when the view is destroyed.
     */
    private LoadDialog loadDialog;

    //每页的数量
    private final int PAGE_COUNT = 10;

    //当前页码
    private int mCurrentPage = 0;

    private PointRecordAdapter mAdapter;

    private List<PointRecord> mTaskList = new ArrayList<>();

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
        // Passes the saved state on through the superclass's onActivityCreated.
        super.onActivityCreated(args);

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.pointrecord_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setLoadingMoreEnabled(true);

        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setLoadingListener(this);

        mAdapter = new PointRecordAdapter(mContext, 3);
        mRecyclerView.setAdapter(mAdapter);

        // Because loadData returns at once, the dialog closes right after it is shown.
        showLoadDialog();

        loadData();

        closeLoadDialog();

        mEmptyView = view.findViewById(R.id.point_record_empty);
    }

    @Override
    public void onDestroyView() {
        // Dismissed before super.onDestroyView so that a dialog still showing does not outlive the
        // fragment's view.
        closeLoadDialog();
        super.onDestroyView();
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
     * Switches to the placeholder only when mTaskList is null or empty; the null checks skip views
     * that have not been looked up yet.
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

    /**
     * Empty body: both callers return with no request made and no change to mTaskList or
     * mCurrentPage.
     */
    private void loadData() {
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
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Delegates to the empty loadData, so scrolling to the end requests nothing.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Pull-to-refresh is disabled in onViewCreated, so this stays empty.
     */
    @Override
    public void onRefresh() {

    }
}
