/*
 * Builds a list of daily tasks from a JSON setting and lets the user claim each task's points once
 * per day. When a sticky parameter event arrives, showDayCheck rebuilds the list and wires each
 * item's claim button to one of four checks, chosen by the item's change code. Each check first
 * fixes today's bounds from server time, or from the device clock if that call fails. It then asks
 * the server how many matching point records the user has today, or what their changePoint sum is.
 * If the target is met, it finds the user's reward record for that code and reports it as already
 * claimed today, updates it, or inserts it; otherwise it shows the shortfall and opens the task's
 * url.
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
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Holds no per-task state in fields: each item's parameters are captured as final locals in its
 * click listeners, so a rebuild replaces them along with the views.
 */
public class TodayFragment extends BaseFragment{
    /**
     * Layout inflated in onCreateView and returned to the framework; it is kept only so that
     * mainLayout can be found inside it.
     */
    private View rootView;
    /**
     * Container that showDayCheck clears and refills. It must be assigned before the EventBus
     * registration, because a sticky ParamsEvent can be delivered during register and reads it at
     * once.
     */
    LinearLayout mainLayout;


    /**
     * Claims a reward that needs at least need point records today whose tips contain 充值 and whose
     * change exceeds 89. For need 3 and two such records, the user sees 今日还差1次 and is sent to url;
     * with three or more records the claim step runs.
     */
    private void checkChongZhiCount(int need, int changeType, double point, String explain, String url, int needChange) {
        HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
            @Override
            public void done(Long time, Exception e) {
                Date endTime;
                Date startTime;
                // Server time arrives in seconds, hence the multiplication by 1000. On error the
                // device clock is used instead, so the check still runs.
                if(e == null){
                    endTime = new Date(time * 1000);
                    startTime = new Date(time * 1000);
                }else{
                    endTime = new Date(System.currentTimeMillis());
                    startTime = new Date(System.currentTimeMillis());
                }
                // Moves endTime to 23:59:59 and startTime to 00:00:00 of the same local day, which
                // gives an inclusive createdAt window for today in the device's default time zone.
                endTime.setHours(23);
                endTime.setMinutes(59);
                endTime.setSeconds(59);

                startTime.setHours(0);
                startTime.setMinutes(0);
                startTime.setSeconds(0);

                // Only objectId is selected because only the number of rows matters. limit(need)
                // caps the reply, so the size test below can reach need but never exceed it.
                SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder("axlz_PointRecord")
                        .select("objectId")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereGreaterThanOrEqualTo("createdAt", TimeUtil.getDateString(startTime))
                        .addWhereLessThanOrEqualTo("createdAt", TimeUtil.getDateString(endTime))
                        .addWhereContains("tips", "充值")
                        .addWhereGreaterThan("change", 89)
                        .limit(need);

                HttpUtil.postPointRecord(sqlQueryBuilder.build(), new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> list, Exception e) {
                       // A failed query or a null list is treated as no progress and reported with
                       // the full need count.
                       if(e == null && list != null){
                           if(list.size() >= need){
                               // Looks up the user's own reward record for this change code. Only
                               // the first row is read, so limit(1) suffices.
                               HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                                       .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                       .addWhereEqualTo("change", changeType)
                                       .limit(1).build(), new HttpUtil.PointRecordCallback() {
                                   @Override
                                   public void done(List<PointRecord> list, Exception e) {
                                       // Three outcomes follow. A record updated today means the
                                       // reward was already claimed, an older record is bumped,
                                       // and no record with no error inserts a fresh one. An
                                       // error, or a record with an empty updatedAt, changes
                                       // nothing and shows nothing.
                                       if (e == null && list != null && list.size() > 0) {
                                           PointRecord pointRecord = null;
                                           if (list.get(0) != null) {
                                               pointRecord = list.get(0);
                                           }
                                           if (pointRecord != null && e == null
                                                   && !TextUtils.isEmpty(pointRecord.getUpdatedAt())) {
                                               // The comparison uses endTime, so "today" is the
                                               // server's day whenever server time was available,
                                               // not necessarily the device's.
                                               if (TimeUtil.isSameDay(endTime, TimeUtil.parse(pointRecord.getUpdatedAt()))) {
                                                   UIUtils.showToast("今日已经领过了,明日继续哦");
                                                   UriUtil.gotoUri(getContext(), url, null, null,1);
                                               } else {
                                                   // tips on the reward record holds a claim counter as
                                                   // text, so "4" becomes 5 here. If it cannot be
                                                   // parsed, num stays 0 and "0" is written back.
                                                   int num = 0;
                                                   try {
                                                       num = Integer.valueOf(pointRecord.getTips()) + 1;
                                                   } catch (Exception e1) {

                                                   }
                                                   // The new changePoint is the old total plus this
                                                   // reward, for example 30 + 10 = 40. The single
                                                   // record accumulates over days, and a new row is
                                                   // inserted only when none exists.
                                                   PointManager.getInstance().updatePointRecordGame(pointRecord.getObjectId(), pointRecord.getChangePoint(),
                                                           pointRecord.getChangePoint() + point, explain, changeType, 1, String.valueOf(num));
                                               }
                                           }
                                       } else if (e == null) {
                                           // First claim for this code: the record starts with
                                           // tips "1", which is the counter the update branch
                                           // increments later.
                                           PointManager.getInstance().insertPointRecordGame(point, explain, changeType, 1, "1");
                                       }
                                   }
                               });

                           }else{
                               // need - list.size() is the shortfall; need 5 with 2 rows gives
                               // 今日还差3次. The url then takes the user to where the task can be
                               // done.
                               UIUtils.showLongToast("今日还差" + (need - list.size()) + "次，继续加油哦");
                               UriUtil.gotoUri(getContext(), url, null, null,1);
                           }
                       }else{
                           UIUtils.showLongToast("今日还差" + need + "次，继续加油哦");
                           UriUtil.gotoUri(getContext(), url, null, null,1);
                       }

                    }
                });
            }
        });

    }

    /**
     * Claims a reward that needs need point records today, with the filter shaped by needChange. 0
     * means any change above 89 whose changePoint reaches 0.4 times DEFAULT_CHANGE_RATE; any other
     * value requires that exact change code.
     */
    private void checkCount(int need, int changeType, double point, String explain, String url, int needChange) {
        HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
            @Override
            public void done(Long time, Exception e) {
                Date endTime;
                Date startTime;
                if(e == null){
                    endTime = new Date(time * 1000);
                    startTime = new Date(time * 1000);
                }else{
                    endTime = new Date(System.currentTimeMillis());
                    startTime = new Date(System.currentTimeMillis());
                }
                endTime.setHours(23);
                endTime.setMinutes(59);
                endTime.setSeconds(59);

                startTime.setHours(0);
                startTime.setMinutes(0);
                startTime.setSeconds(0);
                SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder("axlz_PointRecord")
                        .select("objectId")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereGreaterThanOrEqualTo("createdAt", TimeUtil.getDateString(startTime))
                        .addWhereLessThanOrEqualTo("createdAt", TimeUtil.getDateString(endTime))
                        .limit(need);
                // The changePoint floor scales with the rate; for example, a rate of 100 gives a
                // floor of 40.
                if(needChange == 0) {
                    sqlQueryBuilder.addWhereGreaterThan("change", 89);
                    sqlQueryBuilder.addWhereGreaterThanOrEqualTo("changePoint",ParamSettingsManager.DEFAULT_CHANGE_RATE * 0.4);
                    if(needChange == 98){
                        sqlQueryBuilder.addWhereGreaterThan("taskNum",0);
                    }
                }else{
                    // For a specific needChange, the changePoint floor is added only from 89
                    // upward, and 98 further demands a positive taskNum. Codes below 89 count
                    // every record with that code regardless of changePoint.
                    sqlQueryBuilder.addWhereEqualTo("change", needChange);
                    if(needChange >= 89){
                        sqlQueryBuilder.addWhereGreaterThanOrEqualTo("changePoint",ParamSettingsManager.DEFAULT_CHANGE_RATE * 0.4);
                    }
                    if(needChange == 98){
                        sqlQueryBuilder.addWhereGreaterThan("taskNum",0);
                    }
                }


                // The result handling from here on matches checkChongZhiCount: a met target leads
                // to the reward lookup keyed by changeType, and anything less shows the shortfall
                // and opens url.
                HttpUtil.postPointRecord(sqlQueryBuilder.build(), new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> list, Exception e) {
                        if(e == null && list != null){
                            if(list.size() >= need){
                                HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                        .addWhereEqualTo("change", changeType)
                                        .limit(1).build(), new HttpUtil.PointRecordCallback() {
                                    @Override
                                    public void done(List<PointRecord> list, Exception e) {
                                        if (e == null && list != null && list.size() > 0) {
                                            PointRecord pointRecord = null;
                                            if (list.get(0) != null) {
                                                pointRecord = list.get(0);
                                            }
                                            if (pointRecord != null && e == null
                                                    && !TextUtils.isEmpty(pointRecord.getUpdatedAt())) {
                                                // A record whose updatedAt falls on the same day as
                                                // endTime blocks a second claim, even if the target
                                                // is met again.
                                                if (TimeUtil.isSameDay(endTime, TimeUtil.parse(pointRecord.getUpdatedAt()))) {
                                                    UIUtils.showToast("今日已经领过了,明日继续哦");
                                                    UriUtil.gotoUri(getContext(), url, null, null,1);
                                                } else {
                                                    int num = 0;
                                                    try {
                                                        // If tips is missing or not numeric, the exception
                                                        // is swallowed and the counter is reset to "0".
                                                        num = Integer.valueOf(pointRecord.getTips()) + 1;
                                                    } catch (Exception e1) {

                                                    }
                                                    PointManager.getInstance().updatePointRecordGame(pointRecord.getObjectId(), pointRecord.getChangePoint(),
                                                            pointRecord.getChangePoint() + point, explain, changeType, 1, String.valueOf(num));
                                                }
                                            }
                                        } else if (e == null) {
                                            PointManager.getInstance().insertPointRecordGame(point, explain, changeType, 1, "1");
                                        }
                                    }
                                });

                            }else{
                                // Shortfall toast. need is already an int here because
                                // showDayCheck casts the JSON value.
                                UIUtils.showLongToast("今日还差" + (need - list.size()) + "次，继续加油哦");
                                UriUtil.gotoUri(getContext(), url, null, null,1);
                            }
                        }else{
                            UIUtils.showLongToast("今日还差" + need + "次，继续加油哦");
                            UriUtil.gotoUri(getContext(), url, null, null,1);
                        }
                    }
                });
            }
        });
    }

    //数量
    private void checkCountNotGame(int need, int changeType, double point, String explain, String url, int needChange) {
        // Counts today's records with exactly the needChange code. For some codes it also requires
        // a minimum changePoint that depends on the user's share code or changeType.
        HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
            @Override
            public void done(Long time, Exception e) {
                Date endTime;
                Date startTime;
                if(e == null){
                    endTime = new Date(time * 1000);
                    startTime = new Date(time * 1000);
                }else{
                    endTime = new Date(System.currentTimeMillis());
                    startTime = new Date(System.currentTimeMillis());
                }
                endTime.setHours(23);
                endTime.setMinutes(59);
                endTime.setSeconds(59);

                startTime.setHours(0);
                startTime.setMinutes(0);
                startTime.setSeconds(0);

                SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                        .select("objectId")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereGreaterThanOrEqualTo("createdAt", TimeUtil.getDateString(startTime))
                        .addWhereLessThanOrEqualTo("createdAt", TimeUtil.getDateString(endTime));
                // needChange 0 has no filter defined for this check, so the callback returns
                // before any query. The tap then gives no toast and opens nothing.
                if (needChange == 0) {
                    return;
                } else {
                    builder.addWhereEqualTo("change",needChange);
                    // For needChange 20 or 70, changeType 41 and 42 both require changePoint to
                    // reach getStudentPoint for the user's share code, and other types only need a
                    // positive changePoint. Other needChange values add no changePoint filter.
                    if (needChange == 20 || needChange == 70) {
                        if(changeType == 41){
                            builder.addWhereGreaterThanOrEqualTo("changePoint", ParamSettingsManager.
                                    getInstance().getStudentPoint(UserManager.getInstance().getShareCode()));
                        }else if(changeType == 42) {
                            builder.addWhereGreaterThanOrEqualTo("changePoint", ParamSettingsManager.
                                    getInstance().getStudentPoint(UserManager.getInstance().getShareCode()));
                        }else{
                            builder.addWhereGreaterThan("changePoint", 0);
                        }

                    }
                }
                // The limit is set after the conditional filters and caps the reply at need rows,
                // so receiving need rows means the target is met.
                builder.limit(need);

                HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> list, Exception e) {
                       if(e == null && list != null){
                           if(list.size() >= need){
                               // Fetches up to 10 rows, but as in the other checks only the first
                               // row decides the outcome.
                               HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                                       .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                       .addWhereEqualTo("change", changeType)
                                       .limit(10).build(), new HttpUtil.PointRecordCallback() {
                                   @Override
                                   public void done(List<PointRecord> list, Exception e) {
                                       if (e == null && list != null && list.size() > 0) {
                                           PointRecord pointRecord = null;
                                           if (list.get(0) != null) {
                                               pointRecord = list.get(0);
                                           }
                                           if (pointRecord != null && e == null
                                                   && !TextUtils.isEmpty(pointRecord.getUpdatedAt())) {
                                               if (TimeUtil.isSameDay(endTime, TimeUtil.parse(pointRecord.getUpdatedAt()))) {
                                                   UIUtils.showToast("今日已经领过了,明日继续哦");
                                                   UriUtil.gotoUri(getContext(), url, null, null,1);
                                               } else {
                                                   int num = 0;
                                                   try {
                                                       num = Integer.valueOf(pointRecord.getTips()) + 1;
                                                   } catch (Exception e1) {

                                                   }
                                                   PointManager.getInstance().updatePointRecordGame(pointRecord.getObjectId(), pointRecord.getChangePoint(),
                                                           pointRecord.getChangePoint() + point, explain, changeType, 1, String.valueOf(num));
                                               }
                                           }
                                       } else if (e == null) {
                                           // No reward record yet for this code, so one is created
                                           // with the full point value and a counter of "1".
                                           PointManager.getInstance().insertPointRecordGame(point, explain, changeType, 1, "1");
                                       }
                                   }
                               });

                           }else{
                               UIUtils.showLongToast("今日还差" + (need - list.size()) + "次，继续加油哦");
                               UriUtil.gotoUri(getContext(), url, null, null,1);
                           }
                       }else{
                           UIUtils.showLongToast("今日还差" + need + "次，继续加油哦");
                           UriUtil.gotoUri(getContext(), url, null, null,1);
                       }
                    }
                });
            }
        });
    }

    /**
     * Claims a reward based on the total changePoint of today's qualifying records rather than
     * their count. need is in the same units as changePoint.
     */
    private void checkSum(double need, int changeType, double point, String explain, String url) {
        HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
            @Override
            public void done(Long time, Exception e) {
                Date endTime;
                Date startTime;
                if(e == null){
                    endTime = new Date(time * 1000);
                    startTime = new Date(time * 1000);
                }else{
                    endTime = new Date(System.currentTimeMillis());
                    startTime = new Date(System.currentTimeMillis());
                }
                endTime.setHours(23);
                endTime.setMinutes(59);
                endTime.setSeconds(59);

                startTime.setHours(0);
                startTime.setMinutes(0);
                startTime.setSeconds(0);


                // sum("changePoint") turns the query into an aggregate whose value is read below
                // as _sumChangePoint. Records with change 89 or less, below the 0.4 × rate floor,
                // or with taskNum 6 do not contribute.
                SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder("axlz_PointRecord")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .sum("changePoint")
                        .addWhereGreaterThanOrEqualTo("createdAt", TimeUtil.getDateString(startTime))
                        .addWhereLessThanOrEqualTo("createdAt", TimeUtil.getDateString(endTime))
                        .addWhereGreaterThan("change", 89)
                        .addWhereGreaterThanOrEqualTo("changePoint", ParamSettingsManager.DEFAULT_CHANGE_RATE * 0.4);

                // Code 45 additionally limits the sum to records whose tips contain 充值.
                if(changeType == 45){
                    sqlQueryBuilder.addWhereContains("tips", "充值");
                }
                sqlQueryBuilder.addWhereNotEqualTo("taskNum",6);


                // findStatistics returns a JSON array, and only its first object is read for the
                // aggregate.
                HttpUtil.findStatistics(sqlQueryBuilder.build(), new HttpUtil.QueryListener() {
                    @Override
                    public void done(JSONArray ja, Exception e) {

                        if(e == null){
                            if(ja != null && ja.length() > 0){
                                try {
                                    JSONObject obj = ja.getJSONObject(0);
                                    // getDouble throws if the key is absent, for example when no
                                    // rows matched and no sum came back. That case lands in the
                                    // JSONException branch, which reports the full need.
                                    double count = obj.getDouble("_sumChangePoint");
                                    // Meeting or exceeding the target runs the same reward lookup,
                                    // update and insert sequence as the count checks.
                                    if(count >= need){

                                        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                                                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                                .addWhereEqualTo("change", changeType)
                                                .limit(1).build(), new HttpUtil.PointRecordCallback() {
                                            @Override
                                            public void done(List<PointRecord> list, Exception e) {
                                                if (e == null && list != null && list.size() > 0) {
                                                    PointRecord pointRecord = null;
                                                    if (list.get(0) != null) {
                                                        pointRecord = list.get(0);
                                                    }
                                                    if (pointRecord != null && e == null
                                                            && !TextUtils.isEmpty(pointRecord.getUpdatedAt())) {
                                                        if (TimeUtil.isSameDay(endTime, TimeUtil.parse(pointRecord.getUpdatedAt()))) {
                                                            UIUtils.showToast("今日已经领过了,明日继续哦");

                                                            UriUtil.gotoUri(getContext(), url, null, null,1);
                                                        } else {
                                                            int num = 0;
                                                            try {
                                                                num = Integer.valueOf(pointRecord.getTips()) + 1;
                                                            } catch (Exception e1) {

                                                            }
                                                            PointManager.getInstance().updatePointRecordGame(pointRecord.getObjectId(), pointRecord.getChangePoint(),
                                                                    pointRecord.getChangePoint() + point, explain, changeType, 1, String.valueOf(num));
                                                        }
                                                    }
                                                } else if (e == null) {
                                                    PointManager.getInstance().insertPointRecordGame(point, explain, changeType, 1, "1");
                                                }
                                            }
                                        });
                                    }else{
                                        // The shortfall is shown in currency by dividing by the
                                        // rate. need 500, count 300 and a rate of 100 give
                                        // 今日还差2.0￥; the value is a plain double, so it can print
                                        // with several decimals.
                                        UIUtils.showLongToast("今日还差" + ((need - count)/ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥，继续加油哦");
                                        UriUtil.gotoUri(getContext(), url, null, null,1);
                                    }
                                }catch (JSONException e1){
                                    // A parse failure, an empty result and a failed request all
                                    // report the whole target as missing and open url.
                                    UIUtils.showLongToast("今日还差" + (need/ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥，继续加油哦");
                                    UriUtil.gotoUri(getContext(), url, null, null,1);
                                }
                            }else{
                                UIUtils.showLongToast("今日还差" + (need/ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥，继续加油哦");
                                UriUtil.gotoUri(getContext(), url, null, null,1);
                            }
                        }else{
                            UIUtils.showLongToast("今日还差" + (need/ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥，继续加油哦");
                            UriUtil.gotoUri(getContext(), url, null, null,1);
                        }

                    }
                });

            }
        });
    }

    /**
     * Rebuilds the task list from the day-work JSON string. An empty setting returns early and
     * leaves the current views untouched.
     */
    private void showDayCheck(){
        if(TextUtils.isEmpty(ParamSettingsManager.getInstance().getDayWork())){
            return;
        }
        try {
            JSONArray ja = new JSONArray(ParamSettingsManager.getInstance().getDayWork());
            // Cleared only after the JSON parses, so a malformed setting throws into the outer
            // catch and the previous list stays on screen.
            mainLayout.removeAllViews();
            for(int i = 0, j = ja.length(); i < j; i++) {

                // entries of type 1 are not shown
                if(ja.getJSONObject(i).optInt("type", 0) == 1){
                    continue;
                }
                // Inflating with a null parent drops the item root's layout params, which is why
                // lp is passed to addView explicitly.
                final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.today_item, null);
                TextView tv = (TextView) itemView.findViewById(R.id.today_item_title);
                TextView tvDesc = (TextView) itemView.findViewById(R.id.today_item_desc);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DisplayUtil.dip2px(getContext(), 6), 0, DisplayUtil.dip2px(getContext(), 6));
                // title, desc, url and explain are read with getString, so an entry missing any of
                // them throws. The outer catch then ends the loop, keeping the items already added
                // and adding no hint line.
                tv.setText(Html.fromHtml(ja.getJSONObject(i).getString("title")));
                tvDesc.setText(Html.fromHtml(ja.getJSONObject(i).getString("desc")));
                final String url  = ja.getJSONObject(i).getString("url");

                // Tapping the item itself only opens its url; the award check runs from
                // check_award alone.
                itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        UriUtil.gotoUri(getContext(),url, null, null,1);
                    }
                });

                TextView checkTv = (TextView) itemView.findViewById(R.id.check_award);
                // Values are copied into finals so each listener keeps its own entry's parameters.
                // A missing change, point, need or needChange falls back to 0.
                final int change = ja.getJSONObject(i).optInt("change", 0);
                final double point = ja.getJSONObject(i).optDouble("point", 0);
                final double need = ja.getJSONObject(i).optDouble("need", 0);
                // explain is suffixed with the user's share code, so "task" becomes "task:12345",
                // before it is stored on the reward record.
                final String explain = ja.getJSONObject(i).getString("explain") + ":" +  UserManager.getInstance().getShareCodeLong();

                final int needChange = ja.getJSONObject(i).optInt("needChange", 0);

                checkTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // change selects the check and is also passed as changeType to find or
                        // create the reward record. Any unlisted code, including the default 0,
                        // shows a version notice and posts UpdateAppEvent.
                        switch (change) {
                            case 24:
                            case 28:
                            case 29:
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                            case 36:
                            case 37:
                                // need is cast to int for the count checks, so 2.9 becomes 2;
                                // checkSum keeps the double.
                                checkCount((int)need,change, point, explain, url,needChange);
                                break;
                            case 25:
                            case 26:
                            case 27:
                                checkSum(need,change, point, explain, url);
                                break;
                            case 39:
                            case 40:
                            case 44:
                            case 45:
                            case 47:
                                checkChongZhiCount((int)need, change, point, explain, url,needChange);
                                break;
                            case 30:
                            case 31:
                            case 41:
                            case 42:
                            case 43:
                            case 46:
                                checkCountNotGame((int)need, change, point, explain, url,needChange);
                                break;
                            default:
                                UIUtils.showToast("该功能只在最新版本开放");
                                EventBus.getDefault().post(new UpdateAppEvent());
                                break;
                        }
                    }
                });

                mainLayout.addView(itemView, lp);

            }

            // After all task items, a centered hint line is appended with a slightly larger bottom
            // margin than the items.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DisplayUtil.dip2px(getContext(), 6), 0, DisplayUtil.dip2px(getContext(), 8));
            TextView hintTv = new TextView(getContext());
            hintTv.setGravity(Gravity.CENTER);
            hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hintTv.setText(Html.fromHtml("仅限当日有效，每日挑战24点将重新计算<br/>达到挑战后记得领奖，逾期无效哦"));
            mainLayout.addView(hintTv, lp);
        }catch (Exception e){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass's returned view is ignored; this fragment always returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_today, null);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.today_main);

        // Registration comes last so that mainLayout exists when a sticky ParamsEvent is replayed
        // during this call.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView. Without it, a recreated view would register the
        // same subscriber again, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Being sticky, the last posted ParamsEvent is delivered right after registration, and every
     * later one rebuilds the list. MAIN mode keeps this view work on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent evt) {
        showDayCheck();

    }

    /**
     * Only delegates to the superclass; a change in visibility does not trigger a rebuild.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
