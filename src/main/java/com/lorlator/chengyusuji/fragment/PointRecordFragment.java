/*
 * Shows the current user's withdrawal history as a paged list and fills in two totals from a
 * separate sum query. onViewCreated sets up the list with load-more only, starts updateChange and
 * the first loadData, then shows a loading dialog that the page callback closes. Each loadData
 * request asks for PAGE_COUNT rows at offset mCurrentPage * PAGE_COUNT, newest objectId first, and
 * keeps only rows whose change is below zero for this share code. A full page advances
 * mCurrentPage, while a short or empty page stops further loading. Rows build up in mTaskList,
 * which the adapter receives whole each time, and the back button or system back finishes the host
 * activity.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.adapter.PointRecordAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.bean.Task;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Page size, also used as the offset multiplier: with mCurrentPage 2 the query skips 20 rows
     * and takes the next 10.
     */
    private final int PAGE_COUNT = 10;

    private Context mContext;
    private PointRecordAdapter mAdapter;

    private int mCurrentPage = 0;
    /**
     * Holds every page loaded so far and is never cleared here, so each callback appends and hands
     * the whole list to the adapter again.
     */
    private List<PointRecord> mTaskList = new ArrayList<PointRecord>();
    private View mEmptyView;

    private TextView tips;
    private XRecyclerView mRecyclerView;
    private ImageView imageView;
    private TextView hasChangeView;
    private TextView hasGetView;
    private TextView titleView;
    private boolean hasWaiting;

    @Override
    public boolean onBackPressed() {
        // Finishes the host activity first, then returns whatever the base class decides about
        // consuming the back press.
        doFinish();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached activity context, used for the layout manager, the adapter and opening
        // ChangeActivity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pointrecord, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = (XRecyclerView)view.findViewById(R.id.pointrecord_recyclerview);
        hasChangeView = (TextView) view.findViewById(R.id.has_change);
        hasGetView = (TextView) view.findViewById(R.id.has_get);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("提现记录（ID:" + UserManager.getInstance().getShareCodeLong() + "）");
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so load-more is the only way the list requests further pages.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new PointRecordAdapter(mContext, 1);
        mRecyclerView.setAdapter(mAdapter);

        tips = (TextView) view.findViewById(R.id.pay_tips);
        imageView = (ImageView) view.findViewById(R.id.jiasu);

        // Both requests are asynchronous and independent: updateChange fills the totals, loadData
        // fills the first page.
        updateChange();

        loadData(false);

        view.findViewById(R.id.point_record_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doFinish();
            }
        });
        Button pay = (Button) view.findViewById(R.id.pay);
        pay.setVisibility(View.VISIBLE);
        pay.findViewById(R.id.pay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ChangeActivity.openActivity(mContext);
            }
        });
        mEmptyView = view.findViewById(R.id.point_record_empty);
        // The dialog appears after the first request is sent; the loadData callback dismisses it
        // whatever the outcome.
        showLoadDialog();

        ImageView contactUs = (ImageView) view.findViewById(R.id.contact_us);
        // mutate() gives this view its own drawable state, so the white tint does not spread to
        // other users of the same drawable resource.
        final Drawable unwrappedDrawable = contactUs.getDrawable().mutate();
        final Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.white));
        contactUs.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ContactUtil.contactUs(getContext());
            }
        });
    }

    /**
     * Builds a query on axlz_PointRecord for six columns, filtered by share code and change < 0,
     * with limit(offset, count) taken from the current page. The isNeedQueryInfo argument is not
     * read in the body.
     */
    private void loadData(final boolean isNeedQueryInfo) {
        hasWaiting = false;
        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                        .select("change", "changePoint", "status", "explain", "createdAt", "tips")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereLessThan("change", 0).limit(mCurrentPage * PAGE_COUNT, PAGE_COUNT).order("-objectId").build(),
                new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> respList, Exception e) {
                        // With 10 rows the page counter moves on; with 4 rows they are shown but
                        // loading stops and the counter stays; with 0 rows loading stops; on an
                        // error or null list only loadMoreComplete runs, so the next load-more
                        // retries the same page.
                        if (e == null && respList != null) {
                            if (!respList.isEmpty()) {
                                if (respList.size() < PAGE_COUNT) {
                                    mRecyclerView.noMoreLoading();
                                } else {
                                    mCurrentPage++;
                                }
                                mTaskList.addAll(respList);
                                mAdapter.setData(mTaskList);
                                mAdapter.notifyDataSetChanged();

                                mRecyclerView.loadMoreComplete();
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        // Runs for every outcome, including errors, so the dialog never stays open
                        // after a reply.
                        showEmptyView();
                        closeLoadDialog();
                    }
                });
    }

    private void doFinish() {
        try {
            // Guarded because the fragment may already be detached, in which case getActivity()
            // returns null; any exception from finish() is swallowed.
            if (getActivity() != null) getActivity().finish();
        } catch (Exception e) {

        }
    }

    private void showEmptyView() {
        // Acts only when nothing has been loaded; once any row exists this method changes nothing,
        // and it never shows the list again.
        if (mTaskList == null || mTaskList.isEmpty()) {
            if (mRecyclerView != null)
                mRecyclerView.setVisibility(View.GONE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                // The pay tips are hidden only when the empty view exists.
                if (tips != null) tips.setVisibility(View.GONE);
            }
        }
    }

    private LoadDialog loadDialog;
    private void showLoadDialog() {
        try {
            // The dialog is created once and reused, and shown only when not already showing, so
            // repeated calls do not stack dialogs.
            if (loadDialog == null) {
                loadDialog = new LoadDialog(getContext(), false, getString(R.string.xrecycle_loading));
            }
            if (loadDialog != null && !loadDialog.isShowing()) loadDialog.show();
        } catch (Exception e) {

        }
    }

    private void closeLoadDialog() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
        } catch (Exception e) {

        }
    }

    private void showGotoComment(final Task task) {
        // Shows nothing when CashPointUtil.isValidActivity rejects the current activity.
        if (!CashPointUtil.isValidActivity(getActivity()))
            return;

        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set after show(), so the window exists before the dialog's views are
        // looked up.
        window.setContentView(R.layout.access_tips_dialog_layout);
        TextView textView = (TextView) window.findViewById(R.id.title);
        textView.setText(Html.fromHtml("好评小郎游有惊喜"));

        TextView descView = (TextView) window.findViewById(R.id.desc);
        descView.setText(Html.fromHtml("确认过眼神，小郎游提现真实靠谱，好评小郎游，可以赚更多奖励哦！！！"));

        Button btnCancel = (Button) window.findViewById(R.id.cancel);
        btnCancel.setText("知道了");
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dismisses before finishing so the dialog is not left attached to a closing
                // activity.
                dialog.dismiss();
                doFinish();
            }
        });
        Button btnOk = (Button) window.findViewById(R.id.ok);
        btnOk.setText("马上去");
        btnOk.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // Same request as the first load; the page position comes from mCurrentPage, which
        // loadData advances.
        loadData(false);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sums changePoint over this user's rows with changePoint > 0 and reads _sumChangePoint from
     * the first result row. The total is shown divided by DEFAULT_CHANGE_RATE, and the withdrawn
     * figure is (total minus current points) divided by the same rate: total 5000, points 1000,
     * rate 1000 give 5 and 4 before PointManager.getString formats them.
     */
    public void updateChange() {
        HttpUtil.findStatistics(new SqlQueryBuilder("axlz_PointRecord")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereGreaterThan("changePoint", 0)
                        .sum("changePoint")
                        .build(),
                new HttpUtil.QueryListener() {
                    @Override
                    public void done(JSONArray array, Exception e) {
                        // An error, a null array or an empty array leaves both totals as they
                        // were.
                        if (e == null && array != null && array.length() > 0) {
                            try {
                                JSONObject json = array.getJSONObject(0);
                                double totalGet = Math.abs(json.getDouble("_sumChangePoint"));
                                hasGetView.setText(PointManager.getString(totalGet / ParamSettingsManager.DEFAULT_CHANGE_RATE));
                                hasChangeView.setText(PointManager.getString((totalGet - PointManager.getPoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE));

                                // Only when pay mode is off and the total reaches at least one
                                // rate unit, this sets a stored boolean and two static flags on
                                // ParamSettingsManager.
                                if (!ParamSettingsManager.getInstance().isPay() && totalGet >= ParamSettingsManager.DEFAULT_CHANGE_RATE) {
                                    SharedPreferencesManager.getInstance().putBoolean("8a68ddf66295fc96", true);
                                    ParamSettingsManager.isPayChangeMind = true;
                                    ParamSettingsManager.isPayChangeHome = true;
                                }
                            } catch (JSONException exception) {
                                // A missing or non-numeric sum field is only logged; the views
                                // keep their earlier text.
                                exception.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
