/*
 * Shows the signed-in user's students and the rewards earned from them, read from axlz_PointRecord
 * rows whose change is 70 and whose shareCode is the user's. onCreate binds the views and calls
 * loadData, which sends three separate requests: a student count, a reward sum and the first page
 * of records. The first-page callback closes the loading dialog and chooses between the list and
 * the empty panel. XRecyclerView's load-more then calls onLoadMore, which appends pages from
 * mCurrentPage, so loadData must run first. A search box looks up one record by the typed ID, and
 * a marquee shows ranking text cached in preferences.
 */
package com.lorlator.chengyusuji.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.lorlator.chengyusuji.adapter.StudentAdapter;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.StringUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentActivity extends Activity implements XRecyclerView.LoadingListener {
    private TextView tvStudentNum, studentTips;
    private TextView tvRewardNum;
    private XRecyclerView xRecyclerView;
    private LinearLayout studentEmpty;
    private StudentAdapter mAdapter;
    /**
     * Rows asked for per request; a load-more reply shorter than this is treated as the last page.
     */
    private final int PAGE_COUNT = 20;
    /**
     * Backing list handed to the adapter: loadData replaces its contents and onLoadMore appends to
     * them.
     */
    private List<PointRecord> mTaskList = new ArrayList<PointRecord>();
    /**
     * Pages already loaded, so the next load-more offset is mCurrentPage * PAGE_COUNT; loadData
     * resets it to 0 and its callback moves it to 1.
     */
    private int mCurrentPage = 0;
    private LoadDialog loadDialog;
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView teacherCry;
    private EditText editText;
    private Button upStudent;
    private LinearLayout notice;
    private SimpleMarqueeView<Spanned> marqueeView;
    private ImageView yellowSpeaker;

    /**
     * The pageNum argument is the number typed in the search box, matched against the record's
     * current column with at most one row returned.
     */
    private void findStudentTask(int pageNum) {
        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                .select("createdAt", "explain", "status", "changePoint", "taskNum")
                .addWhereEqualTo("change", 70)
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("current", pageNum)
                .limit(1)
                .build(), new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception e) {
                // One matching row shows its details; an error or no match shows the
                // not-your-student text, plus the error message as a toast when there was one.
                if (e == null && list != null && list.size() >= 1) {
                    showSearchDialog(list.get(0));
                } else {
                    showSearchDialog(null);
                    if (e != null) {
                        UIUtils.showToast(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Same key as onSaveInstanceState and onCreate, so the user singleton is refilled when the
        // activity is recreated.
        String key = "User";
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable(key);
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String key = "User";
        // Stores the current user so onCreate and onRestoreInstanceState can put it back into
        // UserManager after recreation.
        outState.putSerializable(key, UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    private void initNotice() {
        {

            //走马灯
            MarqueeFactory mainMarqueeFactory = new SimpleMF<Spanned>(this);
            // mutate() gives this image its own drawable state, so the tint does not spread to
            // other views sharing the same resource.
            Drawable drawable = yellowSpeaker.getDrawable();
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), getResources().getColor(R.color.color_EC8A37));
            long grsTime = SharedPreferencesManager.getInstance().getLong("grsTime", 0);
            // Shows cached ranking data only if grsTime is at most 60 * 60 * 1000 = 3,600,000 ms
            // (one hour) old; when it is older neither branch below runs and the notice keeps its
            // layout visibility.
            if (System.currentTimeMillis() - grsTime <= 60 * 60 * 1000)
                if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getString("gameRankShare", ""))) {
                    try {
                        JSONArray jsonArray = new JSONArray(SharedPreferencesManager.getInstance().getString("gameRankShare", ""));
                        List<Spanned> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry's shareCode goes through StringUtil.getSecretString, and
                            // its earnings are the absolute _sumChangePoint divided by
                            // DEFAULT_CHANGE_RATE, shown in red.
                            dataList.add(Html.fromHtml("师傅" +
                                    StringUtil.getSecretString(jsonArray.optJSONObject(i).optString("shareCode")) +
                                    "，本月"
                                    + "收徒弟" +
                                    "已赚 <font color=\"#ff0000\">"
                                    + PointManager.getString(Math.abs(jsonArray.optJSONObject(i).optDouble("_sumChangePoint")) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥</font>"
                            ));
                        }
                        mainMarqueeFactory.setData(dataList);
                        marqueeView.setMarqueeFactory(mainMarqueeFactory);
                        marqueeView.startFlipping();
                        // Tapping any marquee line opens GamePointMRankActivity, whatever the
                        // position.
                        marqueeView.setOnItemClickListener(new OnItemClickListener<TextView, Spanned>() {
                            @Override
                            public void onItemClickListener(TextView mView, Spanned mData, int mPosition) {
                                startActivity(new Intent(StudentActivity.this, GamePointMRankActivity.class));
                            }
                        });
                        notice.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        notice.setVisibility(View.GONE);
                    }
                } else {
                    notice.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, with OR to set and AND with its
     * complement to clear, leaving the other window flags as they were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String key = "User";
        // The user is restored before super.onCreate and before any view or request below reads
        // UserManager.
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable(key);
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        // With the status bar made translucent, the tint manager paints the main color behind it.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);
        setContentView(R.layout.fragment_student);
        tvStudentNum = (TextView) findViewById(R.id.text_student_num);
        teacherCry = (ImageView) findViewById(R.id.teacher_cry);
        studentTips = (TextView) findViewById(R.id.student_tips);
        editText = (EditText) findViewById(R.id.search_std);
        tvRewardNum = (TextView) findViewById(R.id.text_reward);
        xRecyclerView = (XRecyclerView) findViewById(R.id.student_recyclerview);
        notice = (LinearLayout) findViewById(R.id.student_notice);
        marqueeView = (SimpleMarqueeView<Spanned>) findViewById(R.id.marqueeView);
        yellowSpeaker = (ImageView) findViewById(R.id.redSpeaker);
        // Called after marqueeView, notice and yellowSpeaker are found, because initNotice reads
        // all three.
        initNotice();
        View back = findViewById(R.id.student_back);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_UNSPECIFIED starts a search and hides the keyboard; returning
                // false leaves the key event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    searchStudent();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(StudentActivity.this.
                                            getWindow().getDecorView().getWindowToken(),
                                    0);
                }
                return false;
            }
        });

        ImageView us = (ImageView) findViewById(R.id.student_us);
        Drawable drawable = us.getDrawable();
        DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), getResources().getColor(R.color.white));
        us.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                searchStudent();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh goes through the SwipeRefreshLayout below, so this list's own refresh
        // stays off and its onRefresh does nothing.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(StudentActivity.this);
        mAdapter = new StudentAdapter(this);
        xRecyclerView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        studentEmpty = (LinearLayout) findViewById(R.id.student_empty);

        mSwipeLayout.setColorSchemeResources(R.color.main, R.color.main, R.color.main, R.color.main);
        //加载数据
        loadData(false);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        // Shows the spinner at once; the first-page callback in loadData turns it off.
        mSwipeLayout.setRefreshing(true);


        upStudent = (Button) findViewById(R.id.student_up);
        upStudent.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Asks for up to 50 users whose teacher is this user's share code and who have a
                // phone number.
                HttpUtil.postCashPointUser(new SqlQueryBuilder("axlz_CashPointUser")
                        .select("phone", "updatedAt")
                        .addWhereEqualTo("teacher", UserManager.getInstance().getShareCodeLong())
                        .addWhereExists("phone")
                        .limit(50)
                        .build(), new HttpUtil.CashPointUserCallback() {
                    @Override
                    public void done(List<CashPointUser> list, Exception e) {
                        if (e == null && list != null && list.size() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < list.size(); i++) {
                                CashPointUser cashPointUser = list.get(i);
                                // Only students not updated today are texted; their phones are
                                // joined with ';', e.g. 3 such students give "a;b;c". If every
                                // student was updated today, an empty recipient string is still
                                // passed on.
                                if (!TimeUtil.isToday(cashPointUser.getUpdatedAt())) {
                                    if (stringBuilder.length() > 0) {
                                        stringBuilder.append(";");
                                    }
                                    stringBuilder.append(cashPointUser.getPhone());
                                }
                            }
                            // Above 10 points, the fixed literal in the share text is replaced by
                            // the user's points divided by DEFAULT_CHANGE_RATE; otherwise the
                            // reminder line is appended to the unchanged text.
                            if (UserManager.getInstance().getCashPointUser().getAllPoint() > 10) {
                                ShareUtil.shareSMSShortUrl(StudentActivity.this,
                                        ParamSettingsManager.getInstance().getShareHx()
                                                .replace("89.3\n 记得去提现1元哦!!!", PointManager.getNoPoint(UserManager.getInstance().getCashPointUser().getAllPoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE)) ,
                                        ParamSettingsManager.getInstance().getShareUrl(),
                                        stringBuilder.toString());
                            } else {
                                ShareUtil.shareSMSShortUrl(StudentActivity.this, ParamSettingsManager.getInstance().getShareHx()
                                        + "\n 记得去提现1元哦!!!",
                                        ParamSettingsManager.getInstance().getShareUrl(), stringBuilder.toString());
                            }
                        }
                    }
                });
            }
        });

        View share = findViewById(R.id.student_share);
        share.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ShareUtil.showShareDialog(StudentActivity.this);
            }
        });

        // The dialog is closed by the first-page callback in loadData, or by a search that fails
        // or finishes.
        showLoadDialog();

    }

    private void loadData(final boolean mSwipeLayout1) {
        // Counts records that also have status 1 and a positive changePoint; an error or a null
        // result shows 0.
        HttpUtil.count(new SqlQueryBuilder("axlz_PointRecord")
                        .addWhereEqualTo("change", 70)
                        .addWhereEqualTo("status", 1)
                        .addWhereGreaterThan("changePoint", 0)
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .count("objectId")
                        .build(),
                new HttpUtil.CountListener() {
                    @Override
                    public void done(Integer result, Exception e) {
                        if (e == null && result != null) {
                            tvStudentNum.setText(String.valueOf(result));
                        } else {
                            tvStudentNum.setText("0");
                        }
                    }
                });
        // Sums the positive changePoint values of this user's records, giving the reward total.
        HttpUtil.findStatistics(new SqlQueryBuilder("axlz_PointRecord")
                        .addWhereGreaterThan("changePoint", 0)
                        .addWhereEqualTo("change", 70)
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .sum("changePoint")
                        .build(),
                new HttpUtil.QueryListener() {
                    @Override
                    public void done(JSONArray array, Exception e) {
                        if (e == null) {
                            if (array != null && array.length() > 0) {
                                try {
                                    double result = array.getJSONObject(0).getDouble("_sumChangePoint");
                                    tvRewardNum.setText(PointManager.getNoPoint(result / ParamSettingsManager.DEFAULT_CHANGE_RATE));
                                    // The stored sharePoint only moves up: a sum of 500 against a
                                    // stored 400 saves 500 and calls updateUser, while a sum of
                                    // 300 leaves it alone.
                                    if (result > 0 && result >= UserManager.getInstance().getCashPointUser().getSharePoint()) {
                                        UserManager.getInstance().getCashPointUser().setSharePoint(result);
                                        UserManager.getInstance().updateUser();
                                    }
                                } catch (JSONException e1) {
                                    tvRewardNum.setText("0.0");
                                }
                            } else {
                                tvRewardNum.setText("0.0");
                            }
                        } else {
                            tvRewardNum.setText("0.0");
                        }
                    }
                });
        // The first page always starts at offset 0, so the limit below gets 0 here, the same value
        // onLoadMore computes as 0 * PAGE_COUNT.
        mCurrentPage = 0;

        final String sql = new SqlQueryBuilder("axlz_PointRecord")
                .select("createdAt", "explain", "status", "changePoint", "current")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", 70)
                .order("-objectId")
                .limit(mCurrentPage, PAGE_COUNT)
                .build();
        // Cleared before reloading, since an earlier onLoadMore may have marked the end of the
        // previous list.
        xRecyclerView.reSetLoadingMore();
        HttpUtil.postPointRecord(sql,
                new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> list, Exception e) {
                        // An empty or failed reply keeps the old rows, so a refresh never blanks a
                        // list already shown.
                        if (e == null && list != null && list.size() > 0) {
                            mTaskList.clear();
                            mTaskList.addAll(list);
                            mAdapter.setData(mTaskList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Advanced even after a failure, so the next load-more asks for offset 1 *
                        // 20 = 20.
                        mCurrentPage++;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        if (studentEmpty != null && mTaskList.size() == 0) {
                            studentEmpty.setVisibility(View.VISIBLE);
                            ObjectAnimator animator = UIUtils.tada(teacherCry);
                            // A repeat count of 1 plays the tada animation twice in all.
                            animator.setRepeatCount(1);
                            animator.start();
                            try {
                                // Takes the third '|'-separated part of the student rule; a rule
                                // with fewer parts throws, and the tips text is then left as it
                                // was.
                                String sMMeT = ParamSettingsManager.getInstance().getStudentRule().split("\\|")[2];
                                sMMeT = sMMeT + "<br>" + getString(R.string.blank_student);
                                studentTips.setText(Html.fromHtml(sMMeT));
                            } catch (Exception e1) {
                            }
                            xRecyclerView.setVisibility(View.GONE);
                            // With no students, the button that texts them is hidden together with
                            // the list.
                            upStudent.setVisibility(View.GONE);
                        } else {
                            upStudent.setVisibility(View.VISIBLE);
                            studentEmpty.setVisibility(View.GONE);
                            xRecyclerView.setVisibility(View.VISIBLE);
                        }
                        closeLoadDialog();
                    }
                });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Offset is mCurrentPage * PAGE_COUNT: after the first page mCurrentPage is 1, so this
        // asks for rows 20 to 39, then 40 to 59 after another full page.
        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                .select("createdAt", "explain", "status", "changePoint", "current")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", 70)
                .order("-objectId")
                .limit(mCurrentPage * PAGE_COUNT, PAGE_COUNT)
                .build(),
                new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> list, Exception e) {
                        // On failure nothing is changed, and the list may ask again.
                        if (e == null) {
                            if (list != null) {
                                if (!list.isEmpty()) {
                                    // A short page ends loading and leaves mCurrentPage as it is;
                                    // only a full page of 20 moves to the next offset.
                                    if (list.size() < PAGE_COUNT) {
                                        xRecyclerView.noMoreLoading();
                                    } else {
                                        mCurrentPage++;
                                    }
                                    mTaskList.addAll(list);
                                    mAdapter.setData(mTaskList);
                                    mAdapter.notifyDataSetChanged();
                                    xRecyclerView.loadMoreComplete();
                                } else {
                                    // An empty page also ends loading, without changing the list
                                    // or the adapter.
                                    xRecyclerView.noMoreLoading();
                                }
                            }
                        } else {
                            xRecyclerView.loadMoreComplete();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee is started only when initNotice left the notice showing, and it is paused
        // again in onStop.
        if (marqueeView != null && notice.getVisibility() == View.VISIBLE) {
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (marqueeView != null && notice.getVisibility() == View.VISIBLE && marqueeView.isFlipping()) {
            marqueeView.stopFlipping();
        }
    }

    private void showLoadDialog() {
        // Created once and reused; each call shows it only if it is not already showing.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, false, getString(R.string.xrecycle_loading));
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    private void closeLoadDialog() {
        try {
            if (loadDialog != null) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // If dismiss throws, the reference is dropped so the next showLoadDialog builds a new
            // dialog.
            loadDialog = null;
        }
    }

    private void searchStudent() {
        if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
            try {
                // Text that is not a valid int, such as letters or "99999999999" beyond the int
                // range, throws NumberFormatException and gets the same toast as empty input.
                findStudentTask(Integer.valueOf(editText.getText().toString()));
            } catch (NumberFormatException e) {
                closeLoadDialog();
                UIUtils.showToast("请输入正确ID~");
            }
        } else {
            closeLoadDialog();
            UIUtils.showToast("请输入正确ID~");
        }
    }

    private void showSearchDialog(PointRecord pointRecord) {
        closeLoadDialog();
        // With no record, the typed text is shown in orange-red as not being your student;
        // otherwise the dialog shows the creation time, withdrawn when status is 1 and not
        // withdrawn otherwise, the explain text, the task count and changePoint divided by
        // DEFAULT_CHANGE_RATE.
        String html = (pointRecord == null ?
                "<font color=\"#ff4400" + ("\">" + editText.getText().toString() + "</font>不是您的徒弟,请输入正确ID~")
                :
                pointRecord.getCreatedAt() + (pointRecord.getStatus() == 1 ? " 已提现" : " 未提现") + "<br/>" +
                        pointRecord.getExplain() + "完成" + pointRecord.getTaskNum() + "个游戏奖励<font color=\"#ff4400\">" + "+" + PointManager.getString(pointRecord.getChangePoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥</font>");
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content is set, and only through its window are the
        // title, desc, ok and cancel views found.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.yinshi_dialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText("查询结果");
        TextView desc = (TextView) window.findViewById(R.id.desc);
        desc.setText(Html.fromHtml(html));
        View ok = window.findViewById(R.id.ok);
        // The confirm button is hidden, and the cancel button, relabelled 关闭, is the only way to
        // close the dialog since outside touches do nothing.
        ok.setVisibility(View.GONE);
        TextView close = (TextView) window.findViewById(R.id.cancel);
        close.setText("关闭");
        close.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
