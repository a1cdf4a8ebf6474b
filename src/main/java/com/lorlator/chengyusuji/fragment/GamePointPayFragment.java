/*
 * Ranks share codes by the sum of their point changes from recharge records since the start of the
 * month, caching the query result in SharedPreferences under "gameRankPay" with the time under
 * "grpTime". loadData reuses the cached array when no more than 7,200,000 ms have passed and the
 * cache is non-empty. Otherwise loadByNet runs an aggregate SQL query through
 * HttpUtil.doStatisticQuery, stores the result and its time, and renders it. Both paths map the
 * array to RankRecord entries by position, then call showEmptyView and close the LoadDialog opened
 * in onViewCreated.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.adapter.RankRecordAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.RankRecord;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GamePointPayFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private List<RankRecord> mTaskList = new ArrayList<>();
    private RankRecordAdapter mAdapter;
    private XRecyclerView mRecyclerView;

    private View mEmptyView;

    private Context mContext;

    private LoadDialog loadDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView = (XRecyclerView)contentView.findViewById(R.id.pointrecord_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);

        mAdapter = new RankRecordAdapter(mContext,3);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = contentView.findViewById(R.id.point_record_empty);

        showLoadDialog();

        loadData();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_other_pointrecord, container, false);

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

    private void showEmptyView() {
        if (mTaskList ==null || mTaskList.isEmpty()) {
            if (mRecyclerView!=null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {

                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }




    private void loadData() {
        // Defaults to 0, so the first run always goes to loadByNet.
        long preTime = SharedPreferencesManager.getInstance().getLong("grpTime",0l);
        //2小时刷新一次本地缓存
        if((System.currentTimeMillis() -preTime) > 7200000L ) {
            loadByNet();
        }else {
            String result = SharedPreferencesManager.getInstance().getString("gameRankPay","");


            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // If parsing throws partway, the list keeps the entries added so far, but the
                    // adapter is not told about them.
                    mTaskList.clear();
                    // Rank follows array order, which the query's ORDER BY already set to
                    // descending sums.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        RankRecord pointRecord = new RankRecord();
                        pointRecord.setRank(i+1);
                        pointRecord.setPoint(jsonArray.optJSONObject(i).optDouble("_sumChangePoint"));

                        pointRecord.setShareCode(jsonArray.optJSONObject(i).optString("shareCode"));
                        pointRecord.setChange(2);

                        mTaskList.add(pointRecord);
                    }

                    mAdapter.setData(mTaskList);

                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();

                } catch (Exception e) {

                }
                // Runs after both success and a caught parse failure, so the dialog is always
                // closed on this path.
                showEmptyView();
                closeLoadDialog();
            }else {
                loadByNet();
            }

        }
    }

    private void loadByNet() {
        // Keeps this month's rows whose change is 90–100 as whole numbers and whose tips contain
        // 充值, then sums changePoint per share code. Example: a code with rows of 50 and 30 totals
        // 80 and ranks above a code totalling 60. Only the top 30 are returned.
        String sql = "SELECT shareCode, SUM(changePoint) AS _sumChangePoint FROM axlz_PointRecord" +
                " WHERE createdAt > '" + TimeUtil.getMonthFirstDay()+"'" +// 本月开始时间
                " AND `change` > 89 AND `change` < 101 AND tips LIKE '%充值%'" +
                " GROUP BY shareCode" +
                " ORDER BY _sumChangePoint DESC LIMIT 30;";

        HttpUtil.doStatisticQuery(sql, new HttpUtil.QueryListener() {
            public void done(JSONArray result, Exception e) {
                // Needs both no error and a non-null result; on failure the cache is untouched and
                // the list keeps its previous entries.
                if (e == null && result!=null) {

                    // The cache is written before rendering, so the next loadData within the
                    // window reads this same array.
                    SharedPreferencesManager.getInstance().putString("gameRankPay",result.toString());
                    // The stored time comes from TimeUtil.getHourTime, while loadData compares it
                    // with System.currentTimeMillis.
                    SharedPreferencesManager.getInstance().putLong("grpTime",TimeUtil.getHourTime());

                    // Same mapping as the cached path, so a fresh result and a cached one render
                    // identically.
                    mTaskList.clear();
                    for (int i = 0; i < result.length(); i++) {

                        RankRecord pointRecord = new RankRecord();
                        pointRecord.setRank(i+1);
                        pointRecord.setPoint(result.optJSONObject(i).optDouble("_sumChangePoint"));

                        pointRecord.setShareCode(result.optJSONObject(i).optString("shareCode"));
                        pointRecord.setChange(2);

                        mTaskList.add(pointRecord);
                    }
                    mAdapter.setData(mTaskList);

                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }

                // Outside the success check, so a failed query still shows the empty state and
                // closes the dialog.
                showEmptyView();
                closeLoadDialog();
            }
        });

    }

    /**
     * Creates the dialog once and reuses it; showing only when it is not already showing avoids
     * stacking.
     */
    private void showLoadDialog() {
        if(loadDialog == null) {
            loadDialog = new LoadDialog(getContext(),false,getString(R.string.xrecycle_loading));
        }
        if(!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Null-safe, so it can be called even if the dialog was never created.
     */
    private void closeLoadDialog() {
        if(loadDialog !=null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

}
