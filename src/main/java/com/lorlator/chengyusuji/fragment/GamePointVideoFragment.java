/*
 * Shows a ranking list read from a JSON array cached in SharedPreferences. Once the view exists,
 * onViewCreated configures the XRecyclerView and its adapter, shows the loading dialog, then calls
 * loadData. loadData reads the cache only while its saved timestamp is recent enough; otherwise it
 * calls loadByNet. After the cache is read, the empty view replaces the list when no rows were
 * added, and the dialog is closed.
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
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GamePointVideoFragment extends BaseFragment implements XRecyclerView.LoadingListener {
	private Context mContext;
	private XRecyclerView mRecyclerView;
	private RankRecordAdapter mAdapter;
	private View mEmptyView;
	/**
	 * Created on first use in showLoadDialog and reused on later calls.
	 */
	private LoadDialog loadDialog;
	/**
	 * Filled by loadData and passed to the adapter as its data.
	 */
	private List<RankRecord> mTaskList = new ArrayList<>();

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
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRecyclerView = view.findViewById(R.id.pointrecord_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadingListener(this);
		mAdapter = new RankRecordAdapter(mContext, 3);
		mRecyclerView.setAdapter(mAdapter);

		mEmptyView = view.findViewById(R.id.point_record_empty);

		// The dialog opens before loadData runs; only the cached path in loadData closes it.
		showLoadDialog();
		loadData();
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

	}


	// Uses the cached ranking if it is younger than two hours, otherwise reloads it.
	private void loadData() {
		// If no timestamp was ever saved, the default of 0 makes the elapsed time huge, so the
		// network branch is taken.
		long lastTime = SharedPreferencesManager.getInstance().getLong("grvTime", 0);
		// The limit is 7,200,000 ms. For example, a timestamp saved three hours ago gives
		// 10,800,000 ms, which is over the limit, so loadByNet is called.
		if (System.currentTimeMillis() - lastTime > 2 * 60 * 60 * 1000) {
			loadByNet();
		} else {
			String localReordJson = SharedPreferencesManager.getInstance().getString("gameRankVideo", "");
			if (!TextUtils.isEmpty(localReordJson)) {
				try {
					JSONArray array = new JSONArray(localReordJson);
					// Ranks start at 1 and follow array order, so the third element gets rank 3.
					int index = 1;
					for (int i = 0; i < array.length(); i++) {
						RankRecord item = new RankRecord();
						item.setRank(index++);
						item.setChange(4);
						// If an element is not a JSON object, optJSONObject returns null and the
						// call throws. The catch then skips the adapter update, but any rows added
						// before that element stay in mTaskList.
						item.setPoint(array.optJSONObject(i).optDouble("_sumChangePoint") );
						item.setShareCode(array.optJSONObject(i).optString("shareCode") );
						mTaskList.add(item);
					}

					mAdapter.setData(mTaskList);
					mAdapter.notifyDataSetChanged();
					mRecyclerView.loadMoreComplete();
				} catch (Exception e) {
				}
				// This runs whether parsing succeeded or failed, so the dialog is always closed on
				// the cached path.
				showEmptyView();
				closeLoadDialog();
			} else {
				loadByNet();
			}
		}
	}

	private void loadByNet() {
	}

	/**
	 * Only switches to the empty state; nothing here makes the list visible again.
	 */
	private void showEmptyView() {
		if (mTaskList == null || mTaskList.isEmpty()) {
			if (mRecyclerView != null) mRecyclerView.setVisibility(View.GONE);
			if (mEmptyView != null) mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	private void showLoadDialog() {
		if (loadDialog == null) {
			loadDialog = new LoadDialog(getContext(), false, getString(R.string.xrecycle_loading));
		}
		// The isShowing check stops a second show call on a dialog that is already open.
		if (!loadDialog.isShowing()) loadDialog.show();
	}

	private void closeLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

}
