/*
 * Builds a list of daily tasks from a JSON array held by ParamSettingsManager and lets the user
 * claim each task's points once per day. The list is rebuilt whenever a sticky ParamsEvent arrives
 * on the main thread, which the fragment receives after registering with EventBus in onCreateView.
 * Tapping an item opens its url. Tapping its award view either starts checkCountNotGame for a
 * fixed set of change codes or posts UpdateAppEvent for all others. checkCountNotGame gets the
 * server time, counts today's qualifying point records, and then inserts or updates a single
 * reward record for that change code.
 */
package com.lorlator.chengyusuji.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.UpdateAppEvent;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.util.Date;
import java.util.List;

public class TodayTeacherFragment extends BaseFragment {
    private View rootView;
    /**
     * Set by onCreateView, then emptied and refilled by showDayCheck.
     */
    LinearLayout todayItemsLayout;

    /**
     * need is how many qualifying records today are required, change is the code of the reward
     * record, and needChange is the code of the records being counted. A taskNum of 0 or more
     * requires records with at least that taskNum; a negative one requires status 1 instead. For
     * example, need=3 with two matching records shows a toast saying one more is needed and then
     * opens url.
     */
    private void checkCountNotGame(final int need, final int change, final double point, final String explain, final String url, final int needChange, final int taskNum) {
        HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
            @Override
            public void done(final Long timeInMilli, Exception e) {
                Date dateTo;
                Date dateFrom;
                // The callback value is multiplied by 1000, so it is treated as seconds; if the
                // call fails, the device clock is used instead.
                if (e == null) {
                    dateTo = new Date(timeInMilli * 1000);
                    dateFrom = new Date(timeInMilli * 1000);
                } else {
                    dateTo = new Date(System.currentTimeMillis());
                    dateFrom = new Date(System.currentTimeMillis());
                }
                // setHours and its siblings use the device's local time zone, so the window runs
                // from 00:00:00 to 23:59:59 local time on that day. dateTo is later reused as
                // "now" for the same-day check.
                dateTo.setHours(23);
                dateTo.setMinutes(59);
                dateTo.setSeconds(59);

                dateFrom.setHours(0);
                dateFrom.setMinutes(0);
                dateFrom.setSeconds(0);
                // Qualifying records must also have a changePoint of at least four times
                // DEFAULT_CHANGE_RATE.
                SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                        .select("objectId")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereGreaterThanOrEqualTo("createdAt", TimeUtil.getDateString(dateFrom))
                        .addWhereLessThanOrEqualTo("createdAt", TimeUtil.getDateString(dateTo))
                        .addWhereEqualTo("change", needChange)
                        .addWhereGreaterThanOrEqualTo("changePoint", ParamSettingsManager.DEFAULT_CHANGE_RATE * 4);
                if (taskNum >= 0) {
                    builder.addWhereGreaterThanOrEqualTo("taskNum", taskNum);
                } else {
                    builder.addWhereEqualTo("status", 1);
                }
                // Limiting the query to need rows is enough, since only whether the count reaches
                // need matters.
                builder.limit(need);
                HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(final List<PointRecord> objects, Exception e) {
                        // A failed count query is treated like too few records: the toast shows
                        // the full need and url is opened.
                        if (e != null || objects == null) {
                            UIUtils.showLongToast("今日还差" + need + "次，继续加油哦");
                            UriUtil.gotoUri(getContext(), url, null, null, 1);
                            return;
                        } else {
                            if (objects.size() >= need) {
                                // One reward record is kept per user and change code; it is
                                // inserted the first time and updated on later days.
                                SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                        .addWhereEqualTo("change", change)
                                        .limit(1);
                                HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {
                                    @Override
                                    public void done(List<PointRecord> objects, Exception e) {
                                        // A failed lookup ends with no toast and no navigation.
                                        if (e != null) {
                                            return;
                                        } else if (objects == null || objects.size() <= 0) {
                                            // When no record exists yet, a new one is inserted
                                            // with point as its amount and tips "1".
                                            PointManager.getInstance().insertPointRecordGame(point, explain, change, 1, "1");
                                        } else if (objects.get(0) != null) {
                                            PointRecord pointRecord = objects.get(0);
                                            if (e != null || TextUtils.isEmpty(pointRecord.getUpdatedAt())) {
                                                return;
                                            }
                                            // The record's updatedAt marks the last claim; if it
                                            // falls on the same day as dateTo, the claim is
                                            // refused.
                                            Date saveDate = TimeUtil.parse(pointRecord.getUpdatedAt());
                                            Date nowDate = dateTo;
                                            if (TimeUtil.isSameDay(nowDate, saveDate)) {
                                                UIUtils.showToast("今日已经领过了,明日继续哦");
                                                UriUtil.gotoUri(getContext(), url, null, null, 1);
                                            } else {
                                                // tips counts claims, so a stored "4" becomes 5; a
                                                // tips value that is not an integer resets the count
                                                // to 0.
                                                int tips = 0;
                                                try {
                                                    tips = Integer.valueOf(pointRecord.getTips());
                                                    tips ++;
                                                }catch (Exception e2){
                                                    tips = 0;
                                                }
                                                // The update passes the old changePoint and the old
                                                // value plus point, so a record at 10 with a point
                                                // of 2 becomes 12.
                                                PointManager.getInstance().updatePointRecordGame(pointRecord.getObjectId(),pointRecord.getChangePoint(), pointRecord.getChangePoint() + point, explain, change, 1 ,tips+"");
                                            }
                                        }
                                    }
                                });
                            } else {
                                UIUtils.showLongToast("今日还差" + (need - objects.size()) + "次，继续加油哦");
                                UriUtil.gotoUri(getContext(), url, null, null, 1);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showDayCheck() {
        // Nothing is rebuilt when the setting is empty, so the previous items stay on screen.
        if (TextUtils.isEmpty(ParamSettingsManager.getInstance().getDayWork()))
            return;
        try {
            JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getDayWork());
            // The layout is cleared only after the JSON parses, so malformed JSON leaves the old
            // list in place. An error later in the loop leaves a partly built list, because the
            // catch below ignores it.
            todayItemsLayout.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                int type = jsonArray.getJSONObject(i).optInt("type", 0);

                // Items with type 0, or with no type, are skipped.
                if (type == 0)
                    continue;

                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.today_item, null);
                TextView title = (TextView) itemView.findViewById(R.id.today_item_title);
                TextView desc = (TextView) itemView.findViewById(R.id.today_item_desc);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, DisplayUtil.dip2px(getContext(), 6), 0, DisplayUtil.dip2px(getContext(), 6));
                title.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("title")));
                desc.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("desc")));
                final String url = jsonArray.getJSONObject(i).getString("url");
                itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        UriUtil.gotoUri(getContext(), url, null, null, 1);
                    }
                });

                TextView tvResult = (TextView) itemView.findViewById(R.id.check_award);
                // Each value is read once per item and captured by the click listener. Missing
                // change, point, need, needChange or taskNum default to 0, while a missing title,
                // desc, url or explain throws and ends the whole build.
                final int change = jsonArray.getJSONObject(i).optInt("change", 0);
                final double point = jsonArray.getJSONObject(i).optDouble("point", 0);
                final double need = jsonArray.getJSONObject(i).optDouble("need", 0);
                final String explain = jsonArray.getJSONObject(i).getString("explain") + ":" + UserManager.getInstance().getShareCodeLong();
                final int needChange = jsonArray.getJSONObject(i).optInt("needChange", 0);
                final int taskNum = jsonArray.getJSONObject(i).optInt("taskNum", 0);
                tvResult.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Only change codes 30, 31, 41, 42, 43 and 46 are claimed here; any other
                        // code asks the user to update the app through UpdateAppEvent. need is
                        // read as a double and truncated, so 2.9 becomes 2.
                        if (change == 30 || change == 31 || change == 46 || change == 41 || change == 42 || change == 43)
                            checkCountNotGame((int) need, change, point, explain, url, needChange, taskNum);
                        else {
                            UIUtils.showToast("该功能只在最新版本开放");
                            EventBus.getDefault().post(new UpdateAppEvent());
                        }
                    }
                });
                todayItemsLayout.addView(itemView, layoutParams);
            }

            // After all items, a centred footer note is added with an 8dp bottom margin instead of
            // 6dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DisplayUtil.dip2px(getContext(), 6), 0, DisplayUtil.dip2px(getContext(), 8));
            TextView tips = new TextView(getContext());
            tips.setGravity(Gravity.CENTER);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tips.setText(Html.fromHtml("仅限当日有效，每日挑战24点将重新计算<br/>达到挑战后记得领奖，逾期无效哦"));
            todayItemsLayout.addView(tips, layoutParams);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_today, null);
        todayItemsLayout = (LinearLayout) rootView.findViewById(R.id.today_main);

        // The isRegistered check stops a later onCreateView from registering the same instance
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the last ParamsEvent posted before registration is
     * delivered right after register. This builds the list as soon as the view exists, even when
     * the parameters loaded earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent event) {
        showDayCheck();
    }
}
