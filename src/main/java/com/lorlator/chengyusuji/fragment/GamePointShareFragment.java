/*
 * Shows this month's top-30 ranking of summed change-70 points per shareCode as the share tab of
 * the rank pager. onViewCreated sets up a list with refresh and load-more turned off, shows a
 * loading dialog and calls loadData. loadData reuses the JSON cached in SharedPreferences under
 * "gameRankShare" when the "grsTime" stamp is less than two hours old; otherwise loadByNet runs a
 * grouped statistic query and caches its result and a time stamp. Both paths turn each row into a
 * RankRecord ranked by row order and end by calling showEmptyView and closing the dialog.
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

public class GamePointShareFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    private XRecyclerView mRecyclerView;
    private View mEmptyView;
    private RankRecordAdapter mAdapter;
    /**
     * Shared by both load paths and by showEmptyView. It is only ever appended to, never cleared.
     */
    private List<RankRecord> mTaskList = new ArrayList<>();
    /**
     * Set in onCreate from the host activity and used for the layout manager and adapter.
     */
    private Context mContext;

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_pointrecord, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.pointrecord_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(layoutManager);
        // Both gestures are off, so the list is filled once per view creation through loadData.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadingListener(this);
		mAdapter = new RankRecordAdapter(mContext, 3);
		mRecyclerView.setAdapter(mAdapter);

        mEmptyView = view.findViewById(R.id.point_record_empty);
        // Shown before loading starts. Every path through loadData ends by closing it, except when
        // the network callback never arrives.
        showLoadDialog();
        loadData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private LoadDialog loadDialog;
    private void showLoadDialog(){
        // Created once and reused, so repeated calls never stack dialogs.
        if(loadDialog == null){
            loadDialog = new LoadDialog(getContext(),false,getString(R.string.xrecycle_loading));
        }

        if(!loadDialog.isShowing()){
            loadDialog.show();
        }
    }

    private void closeLoadDialog(){
        if(loadDialog != null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    private void loadData(){
        // A missing stamp reads as 0, so a first run always goes to the network. The 7200_000 ms
        // window is two hours. For example, a stamp one hour old uses the cache, while one three
        // hours old triggers a fetch.
        long t = SharedPreferencesManager.getInstance().getLong("grsTime", 0);
        if(System.currentTimeMillis() - t > 7200_000){
            loadByNet();
        }else{
            String rankString = SharedPreferencesManager.getInstance().getString("gameRankShare","");
            // An empty cached string falls back to the network even inside the window.
            if(!TextUtils.isEmpty(rankString)){
                try {
                    JSONArray array = new JSONArray(rankString);
                    for(int i=0;i<array.length();i++){
                        RankRecord record = new RankRecord();
                        // Rank is the row index plus one, so it relies on the cached rows already
                        // being in descending sum order.
                        record.setRank(i+1);
                        record.setPoint(array.optJSONObject(i).optDouble("_sumChangePoint"));
                        record.setShareCode(array.optJSONObject(i).optString("shareCode"));
                        record.setChange(1);
                        mTaskList.add(record);
                    }
                    mAdapter.setData(mTaskList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }catch (Exception e){}
                showEmptyView();
                closeLoadDialog();
            }else {
                loadByNet();
            }
        }
    }

    private void loadByNet(){
        // Sums positive changePoint per shareCode for rows with change 70 created after the
        // month's first day, then keeps the highest 30. The start time is bound through the ?
        // parameter.
        String sql = "SELECT shareCode, SUM(changePoint) AS _sumChangePoint FROM axlz_PointRecord" +
                " WHERE createdAt > ?" +// 本月开始时间
                " AND `change` = 70 AND changePoint > 0" +// 收徒奖励
                " GROUP BY shareCode" +
                " ORDER BY _sumChangePoint DESC LIMIT 30;";
        HttpUtil.doStatisticQuery(sql, new Object[]{TimeUtil.getMonthFirstDay()}, new HttpUtil.QueryListener() {
            public void done(JSONArray result, Exception e) {
                // On error or a null result nothing is cached or added; the list is left as it was
                // and only the empty view and dialog are updated.
                if (e == null && result != null) {
                    SharedPreferencesManager.getInstance().putString("gameRankShare", result.toString());
                    // The stamp comes from TimeUtil.getHourTime(), while loadData compares it
                    // against System.currentTimeMillis().
                    SharedPreferencesManager.getInstance().putLong("grsTime", TimeUtil.getHourTime());
                    for (int i = 0; i < result.length(); i++) {
                        RankRecord record = new RankRecord();
                        record.setRank(i + 1);
                        record.setPoint(result.optJSONObject(i).optDouble("_sumChangePoint"));
                        record.setShareCode(result.optJSONObject(i).optString("shareCode"));
                        record.setChange(1);
                        mTaskList.add(record);
                    }
                    mAdapter.setData(mTaskList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
                showEmptyView();
                closeLoadDialog();
            }
        });
    }

    /**
     * 空白占位
     */
    private void showEmptyView() {
        // Only hides the list when nothing was loaded; it never shows the list again.
        if(mTaskList == null || mTaskList.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}
