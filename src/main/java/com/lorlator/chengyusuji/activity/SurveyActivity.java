/*
 * Shows a list of surveys fetched from a remote endpoint. onCreate sets up the status bar, the
 * contact and back buttons, the tips text and an XRecyclerView with pull refresh and load-more
 * turned off, then calls loadData once. loadData runs the request on an AsyncTask, keeps only
 * entries whose money is positive, and passes them to SurveyAdapter on the main thread. The
 * current CashPointUser is written to the instance state under the key "User" and put back into
 * UserManager when the activity is recreated.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.chengyusuji.adapter.SurveyAdapter;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.Survey;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.xrecycler.XRecyclerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyActivity extends Activity implements XRecyclerView.LoadingListener {

    private XRecyclerView mRecyclerView;
    private SurveyAdapter mAdapter;
    /**
     * The same list instance is cleared and refilled on every successful load.
     */
    private List<Survey> mTaskList = new ArrayList<>();
    private TextView tips;


    private void loadData() {
        AsyncTask<Long, Long, String> task = new AsyncTask<Long, Long, String>() {
            @Override
            protected String doInBackground(Long... id) {
                try {
                    // The request carries the user's share code from UserManager as the member id
                    // and runs off the main thread.
                    return HttpUtil.request("http://www.meeduo.com/mbdataapi.mdq?sid=YOUR_SURVEY_SID&memberid=" + UserManager.getInstance().getShareCodeLong());
                } catch (Exception e) {
                    // On failure, the exception message is returned as the response. In
                    // onPostExecute that text fails JSON parsing and is shown in the error toast,
                    // and a null message leads to the "Null" toast.
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when status is missing, so any status other than 1
                        // leaves the list and adapter unchanged and shows no message.
                        if (jsonObject.optInt("status") == 1) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            mTaskList.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject task = data.getJSONObject(i);
                                Survey item = new Survey();
                                item.setLink(task.optString("link"));
                                item.setTitle(task.optString("title"));
                                item.setNote(task.optString("note"));
                                // optDouble yields NaN when money is missing, and NaN > 0 is
                                // false, so such entries are dropped along with zero and negative
                                // amounts.
                                item.setMoney(task.optDouble("money"));
                                item.setPeriod(task.optInt("period"));
                                if (item.getMoney() > 0) {
                                    mTaskList.add(item);
                                }
                            }
                            mAdapter.setData(mTaskList);
                            mAdapter.notifyDataSetChanged();
                            // Ends the list's loading state after the adapter has been refreshed.
                            mRecyclerView.loadMoreComplete();
                        }
                    } catch (Exception e) {
                        // The toast includes the raw response and the parse error text.
                        UIUtils.showToast("反馈客服：" + response + "|" + e.getMessage());
                    }
                } else {
                    UIUtils.showToast("反馈客服：Null");
                }

            }
        };
        task.execute(0L, 0L, 0L);
    }


    /**
     * Sets or clears only the translucent status bar bit in the window flags, and setAttributes
     * applies the change.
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
        // The saved user goes back into UserManager before super.onCreate, so it is already in
        // place while the superclass restores state.
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null)
                UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);//通知栏所需颜色
        setContentView(R.layout.activity_survey);
        ImageView contact = (ImageView) findViewById(R.id.contact_us);
        // mutate keeps the white tint on this drawable instance instead of on the shared drawable
        // state.
        Drawable wrappedDrawable = DrawableCompat.wrap(contact.getDrawable().mutate());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.white));
        contact.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(SurveyActivity.this);
            }
        });
        mRecyclerView = (XRecyclerView) findViewById(R.id.pointrecord_recyclerview);
        tips = (TextView) findViewById(R.id.tips);
        tips.setText(Html.fromHtml(ParamSettingsManager.getInstance().getSurveyTips()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull refresh and load-more are both off; the list is filled only by the loadData call at
        // the end of onCreate.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new SurveyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        loadData();
        findViewById(R.id.point_record_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

    }


    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Android calls this only with a non-null bundle, after onStart, and it sets the same user
        // again.
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null)
            UserManager.getInstance().setCashPointUser(cashPointUser);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Stores the current user so onCreate and onRestoreInstanceState can put it back into
        // UserManager after recreation.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    /**
     * Left empty; pull refresh is turned off in onCreate.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Left empty; load-more is turned off in onCreate.
     */
    @Override
    public void onLoadMore() {

    }
}
