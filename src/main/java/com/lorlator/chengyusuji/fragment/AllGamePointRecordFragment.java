/*
 * Lists the current user's point records whose change and changePoint are both above zero, twenty
 * at a time, and requests the next page when the user scrolls to the end of the list.
 * onViewCreated connects the recycler to the adapter and registers this class as its load-more
 * listener, then calls loadData. loadData builds a query for the current page and posts it through
 * HttpUtil. Its callback appends the rows to mTaskList, pushes them to the adapter, advances the
 * page and closes the loading dialog. When the fragment becomes visible with at least six rows and
 * ParamSettingsManager reports isPay false, a dialog offers contact or the ChangeActivity screen,
 * at most once per instance.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.adapter.PointRecordAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

public class AllGamePointRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Created lazily by showLoadDialog and reused after that; closeLoadDialog dismisses it when a
     * request returns.
     */
    private LoadDialog loadDialog;

    //每页的数量
    private final int PAGE_COUNT = 20;

    //当前页码
    private int mCurrentPage = 0;

    private PointRecordAdapter mAdapter;

    /**
     * Accumulates every row loaded so far. Pages are appended and never replaced, and this same
     * list is handed to the adapter after each page.
     */
    private List<PointRecord> mTaskList = new ArrayList<>();

    private XRecyclerView mRecyclerView;

    private Context mContext;

    private View mEmptyView;

    /**
     * Cleared the first time the pay dialog is shown, so that dialog appears at most once per
     * fragment instance.
     */
    private boolean show = true;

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

        // Load-more is on and pull-to-refresh is off, so onLoadMore is the only listener callback
        // this class acts on.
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
     * Only switches to the empty state: with no rows loaded it hides the list and shows the
     * placeholder, and with rows loaded it changes nothing. Each view is null-checked, so a call
     * before that view is looked up skips it.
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
        // Filters on the user's share code and on change and changePoint both above zero. The
        // limit arguments are mCurrentPage*PAGE_COUNT and PAGE_COUNT, so page 0 passes 0 and 20
        // and page 2 passes 40 and 20.
        SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                .select("updatedAt", "changePoint", "change", "explain", "tips")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereGreaterThan("change", 0)
                .addWhereGreaterThan("changePoint", 0)
                .limit(mCurrentPage*PAGE_COUNT, PAGE_COUNT)
                .order("-objectId");

        HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {

            @Override
            public void done(List<PointRecord> list, Exception e) {
                // A failed request or a null list leaves mCurrentPage unchanged, so the next
                // load-more asks for the same page again. With 45 matching rows the sequence is:
                // 20 rows, page goes 0 to 1; 20 rows, page goes 1 to 2; 5 rows, fewer than
                // PAGE_COUNT, so load-more is switched off and the page stays at 2.
                if (e == null && list != null) {
                    if (!list.isEmpty()) {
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
                        // An empty page means the previous page ended exactly on the last row, for
                        // example 40 rows loaded as two full pages, so load-more is switched off.
                        mRecyclerView.noMoreLoading();
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                }

                // Runs after both success and failure, so a first request that fails still shows
                // the empty placeholder.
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
        // Builds the dialog only once and keeps it; a second call while it is already showing does
        // not show it again.
        if (loadDialog == null)
            loadDialog = new LoadDialog(getContext(), false, getString(R.string.xrecycle_loading));
        if (!loadDialog.isShowing())
            loadDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // The dialog is offered only when isPay is false, at least six rows are loaded and it
            // has not been shown before. Rows that arrive later do not trigger it until the hint
            // turns true again.
            if(!ParamSettingsManager.getInstance().isPay()){
                if((mTaskList!=null && mTaskList.size()>=6) && show){
                    show = false;
                    showGotoNewUser();
                }
            }
        }
    }

    private void showGotoNewUser(){
        // Returns early when CashPointUtil rejects the hosting activity, so no dialog is built for
        // it.
        if(!CashPointUtil.isValidActivity(getActivity()))
            return ;
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The layout goes into the dialog's window after show(), on top of the translucent
        // no-title theme chosen in the constructor.
        window.setContentView(R.layout.access_tips_dialog_layout);

        TextView title = (TextView) window.findViewById(R.id.title);
        String tips = ParamSettingsManager.getInstance().getPayTips();
        // The pay tips string is split on a literal '|', which is escaped because split takes a
        // regex. The first part becomes the HTML title and the second the HTML description.
        String[] tipsArr = tips.split("\\|");
        title.setText(Html.fromHtml(tipsArr[0]));

        TextView desc = (TextView) window.findViewById(R.id.desc);
        desc.setText(Html.fromHtml(tipsArr[1]));

        Button cancel = (Button) window.findViewById(R.id.cancel);
        cancel.setText("联系客服");
        // Relabelled as a contact-support button: it opens the contact path, then closes the
        // dialog.
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
                dialog.dismiss();
            }
        });

        Button ok = (Button) window.findViewById(R.id.ok);
        ok.setText("马上提现");
        // Relabelled as a withdraw-now button: it dismisses the dialog before opening
        // ChangeActivity.
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                ChangeActivity.openActivity(getContext());
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Left empty because pull-to-refresh is disabled in onViewCreated.
     */
    @Override
    public void onRefresh() {

    }
}
