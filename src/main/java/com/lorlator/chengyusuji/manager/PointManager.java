/*
 * Keeps the user's point balance in step with a remote point-record table and writes new records
 * for clicks, games, payouts and mentor links. Each write path first checks a forced-update
 * version, then saves or updates a PointRecord, and on success calls updatePointsFromBmob. That
 * method queries the sum of changePoint for the user's share code and hands it to
 * retryCheckServicePoint, which refreshes the static allPoint and posts a sticky PointUpdateEvent.
 * getPoint and the formatting helpers read that cached balance. Separate flows compare a student's
 * account details with the mentor's and adjust a change-70 reward record's amount, task count and
 * status.
 */
package com.lorlator.chengyusuji.manager;

import android.text.TextUtils;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.Event.ErrorPointEvent;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.Event.UpdateAppEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.pinyinjielong.R;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class PointManager {
    private static PointManager mInstance;
    /**
     * Cached balance shared by all callers, set only by retryCheckServicePoint from the
     * server-side sum and read through getPoint.
     */
    private static double allPoint = 0;
    /**
     * Stays true until the first retryCheckServicePoint call, which keeps the initial load from
     * showing an earn toast.
     */
    private boolean isFirstUpdate = true;

    private static NumberFormat mNumerFormat = NumberFormat.getNumberInstance();

    /**
     * Lazy double-checked creation; the minimum fraction digit is set only here, so static
     * formatting done before the first getInstance call uses the formatter's default minimum.
     */
    public static PointManager getInstance(){
        if(mInstance == null){
            synchronized (PointManager.class){
                if(mInstance == null){
                    mInstance = new PointManager();
                    mNumerFormat.setMinimumFractionDigits(1);
                }
            }
        }
        return mInstance;
    }

    public static void addClickPoint(double point) {
        if (point == 0d) {
            return;
        }
        // A configured force-update version above the installed one blocks the write, shows a
        // toast and posts UpdateAppEvent so the UI can prompt an update; the other write paths
        // open with the same check.
        if (ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(CashPointApplication.getApplication())) {
            UIUtils.showToast(R.string.update_to_new_for_point);
            EventBus.getDefault().post(new UpdateAppEvent());
            return;
        }

        // CLICK_LIMIT both caps the reward and is the daily allowance added to current; e.g. with
        // a limit of 5, a point of 8 is cut to 5.
        double click = ParamSettingsManager.CLICK_LIMIT;
        String records = "axlz_PointRecord";
        final int change = 17;
        if (point > click) {
            point = click;
        }
        final double cm = click;
        final double changeRate = point;
        // Looks up at most one change-17 record for this share code; the callback either updates
        // that record or, when none exists, creates it.
        String sql = new SqlQueryBuilder(records).addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", change)
                .limit(1).build();
        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception e) {
                if (e == null && list != null && list.size() > 0) {
                    if (list.get(0) == null) {
                        return;
                    }
                    final PointRecord record = list.get(0);
                    // Server time, in seconds, decides whether the record was last updated today,
                    // so the device clock plays no part.
                    HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
                        @Override
                        public void done(Long aLong, Exception exception) {
                            if (exception == null && !TextUtils.isEmpty(record.getUpdatedAt())) {
                                Date now = new Date(aLong * 1000L);
                                Date updatedAt = TimeUtil.parse(record.getUpdatedAt());
                                if (TimeUtil.isSameDay(now, updatedAt)) {
                                    double current = record.getCurrent();
                                    // A zero current falls back to one allowance, so the
                                    // comparisons below have a ceiling.
                                    if (current == 0d) {
                                        current = cm;
                                    }
                                    double afterChangePoint = current;

                                    // Trace with current 5 and rate 1: changePoint 2 becomes 3;
                                    // changePoint 4 reaches exactly 5 and returns unsaved, as does
                                    // changePoint already at 5; changePoint 4.5 would pass 5, so
                                    // it is set to 5.
                                    if (afterChangePoint > record.getChangePoint() + changeRate) {
                                        record.setCurrent(record.getCurrent());
                                        record.setChangePoint(record.getChangePoint() + changeRate);
                                    } else if (afterChangePoint == record.getChangePoint() + changeRate
                                            || afterChangePoint == record.getChangePoint()) {
                                        return;
                                    } else {
                                        record.setCurrent(record.getCurrent());
                                        record.setChangePoint(afterChangePoint);
                                    }

                                } else {
                                    // On a new day another allowance is added to current, and
                                    // changePoint grows by the rate unless that passes the new
                                    // current; e.g. current 5, limit 5, changePoint 8, rate 3
                                    // gives current 10 and changePoint 10.
                                    if (record.getCurrent() + cm > record.getChangePoint() + changeRate) {
                                        record.setCurrent(record.getCurrent() + cm);
                                        record.setChangePoint(record.getChangePoint() + changeRate);
                                    } else {
                                        record.setCurrent(record.getCurrent() + cm);
                                        record.setChangePoint(record.getCurrent());
                                    }
                                }
                                // The balance refresh runs whether or not this update failed.
                                record.update(new PointRecord.UpdateListener() {
                                    @Override
                                    public void done(Exception e) {
                                        PointManager.getInstance().updatePointsFromBmob(record.getChange());
                                    }
                                });
                            }
                        }
                    });
                } else if (e == null) {
                    // No record and no error: the first change-17 record starts with one allowance
                    // as current and the capped reward as changePoint; a query error writes
                    // nothing.
                    final PointRecord record = new PointRecord();
                    record.setCurrent(cm);
                    record.setChangePoint(changeRate);
                    record.setExplain("点" + UserManager.getInstance().getShareCodeLong());
                    record.setChange(change);
                    record.setStatus(1);
                    record.setTips("");
                    record.setShareCode(UserManager.getInstance().getShareCodeLong());
                    record.save(new PointRecord.SaveListener() {
                        @Override
                        public void done(String objectId, Exception e) {
                            if (e == null) {
                                PointManager.getInstance().updatePointsFromBmob(record.getChange());
                            }
                        }
                    });
                }
            }
        });
    }

    public static double getPoint() {
        // A negative cached balance is reported through ErrorPointEvent and shown as 0, while the
        // stored value stays unchanged.
        if (allPoint < 0) {
            EventBus.getDefault().post(new ErrorPointEvent());
            return 0d;
        }
        return allPoint;
    }

    public static String getNoPoint(double d) {
        // Same output as getString: up to three fraction digits.
        mNumerFormat.setMaximumFractionDigits(3);
        return mNumerFormat.format(d);
    }

    public static String getString(double d) {
        mNumerFormat.setMaximumFractionDigits(3);
        return mNumerFormat.format(d);
    }

    public static String getMoneyString() {
        // Converts points to money by dividing by DEFAULT_CHANGE_RATE; e.g. if the rate were
        // 10000, 2500 points would give 0.25￥.
        return getString(getPoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥";
    }

    private boolean checkPayIfGive(String mobile) {
        // The account must be at least six characters; a match in the no-pay list shows a toast,
        // posts PointUpdateEvent with change 0 and adds this device's IMEI to the no-IMEI list, so
        // later checks block by device too.
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 5) {
            if (ParamSettingsManager.getInstance().getNoPay().contains(mobile)) {
                UIUtils.showToast("您还需再玩10个游戏，才能提现哦");
                EventBus.getDefault().post(new PointUpdateEvent(0));
                ParamSettingsManager.getInstance().updateNoIMEI(CashPointUtil.getImei());
                return true;
            }
        }
        return false;
    }

    /**
     * 是否投放资源
     */
    public boolean checkIfGive(int change, String explain) {

        // A change code listed as no-point or a device IMEI listed as no-IMEI blocks the record;
        // for codes -2, -1 and -3 the account is recovered by stripping the localized prefix from
        // explain and added to the no-pay list, so the two lists feed each other.
        if (ParamSettingsManager.getInstance().getNoPoint().contains(String.valueOf(change)) || ParamSettingsManager.getInstance().getNoImei().contains(CashPointUtil.getImei())) {
            UIUtils.showToast("您需要在玩5个游戏，才能提现哦");
            EventBus.getDefault().post(new PointUpdateEvent(0));
            if (change == -2) {
                String alipay = explain.replace(CashPointApplication.getApplication().getString(R.string.explain_alipay), "");
                ParamSettingsManager.getInstance().updateNoPay(alipay);
            } else if (change == -1) {
                String wechat = explain.replace(CashPointApplication.getApplication().getString(R.string.explain_wechat), "");
                ParamSettingsManager.getInstance().updateNoPay(wechat);
            } else if (change == -3) {
                String mobile = explain.replace(CashPointApplication.getApplication().getString(R.string.explain_mobile), "");
                ParamSettingsManager.getInstance().updateNoPay(mobile);
            }
            return true;
        }
        // Otherwise the same prefix stripping gives the bare account for the no-pay check; other
        // change codes pass explain through unchanged.
        String account = explain;
        if (change == -2) {
            account = explain.replace(CashPointApplication.getApplication().getString(R.string.explain_alipay), "");
        } else if (change == -1) {
            account = explain.replace(CashPointApplication.getApplication().getString(R.string.explain_wechat), "");
        } else if (change == -3) {
            account = explain.replace(CashPointApplication.getApplication().getString(R.string.explain_mobile), "");
        }

        return checkPayIfGive(account);
    }

    /**
     * 插入积分记录
     */
    public void insertPointRecordGame(double changePoint, String explain, int change, int status, String tips) {
        if (ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(CashPointApplication.getApplication())) {
            UIUtils.showToast(R.string.update_to_new_for_point);
            EventBus.getDefault().post(new UpdateAppEvent());
            return;
        }
        // The checkIfGive gate runs before any record is built, so a blocked payout never reaches
        // the server.
        if (checkIfGive(change, explain)) return;
        final PointRecord record = new PointRecord();

        // current records the cached balance at call time, which may lag the server until the next
        // sum query.
        record.setCurrent(getPoint());
        record.setChangePoint(changePoint);
        record.setExplain(explain);
        record.setChange(change);
        record.setStatus(status);
        record.setTips(tips);
        record.setShareCode(UserManager.getInstance().getShareCodeLong());

        record.save(new PointRecord.SaveListener() {
            @Override
            public void done(String objectId, Exception e) {
                if (e != null) {
                    return;
                }
                // While the pay flag is off, a saved -2 record whose size is at least
                // DEFAULT_CHANGE_RATE points, of either sign, stores a preference and sets both
                // isPayChangeMind and isPayChangeHome.
                if (!ParamSettingsManager.getInstance().isPay()) {
                    double score = record.getChangePoint();
                    if (Math.abs(score) >= ParamSettingsManager.DEFAULT_CHANGE_RATE) {
                        int changeType = change;
                        if (changeType == -2) {
                            SharedPreferencesManager.getInstance().putBoolean("8a68ddf66295fc96", true);
                            ParamSettingsManager.isPayChangeMind = true;
                            ParamSettingsManager.isPayChangeHome = true;
                        }
                    }
                }
                // The balance is refreshed only after a successful save.
                PointManager.this.updatePointsFromBmob(record.getChange());
            }
        });
    }

    /**
     * 更新积分记录
     */
    public void updatePointRecordGame(int objectId, double current, double changePoint, String explain, int change, int status, String tips) {
        // Overwrites the record with the given objectId with all given fields after the same
        // version and checkIfGive gates as inserting; only a successful update refreshes the
        // balance.
        if (ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(CashPointApplication.getApplication())) {
            UIUtils.showToast(R.string.update_to_new_for_point);
            EventBus.getDefault().post(new UpdateAppEvent());
            return;
        }
        if (checkIfGive(change, explain)) return;
        final PointRecord record = new PointRecord();
        record.setObjectId(objectId);
        record.setCurrent(current);
        record.setChangePoint(changePoint);
        record.setExplain(explain);
        record.setChange(change);
        record.setStatus(status);
        record.setTips(tips);
        record.setShareCode(UserManager.getInstance().getShareCodeLong());
        record.update(new PointRecord.UpdateListener() {
            @Override
            public void done(Exception e) {
                if (e == null) {
                    PointManager.this.updatePointsFromBmob(record.getChange());
                }
            }
        });
    }

    public void updatePointsFromBmob(final int change) {

        String records = "axlz_PointRecord";
        // The balance is the server's sum of every signed changePoint for this share code, not a
        // locally kept running total.
        String sql = new SqlQueryBuilder(records).addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).sum("changePoint").build();
        HttpUtil.findStatistics(sql, new HttpUtil.QueryListener() {
            @Override
            public void done(JSONArray array, Exception e) {
                double current = 0;
                // A failed or empty query returns without touching the balance, while an
                // unreadable sum passes 0 on.
                if (e == null && array != null && array.length() > 0) {
                    try {
                        current = array.getJSONObject(0).getDouble("_sumChangePoint");
                    } catch (JSONException jsonException) {
                        // unreadable sum counts as zero
                    }
                } else {
                    return;
                }
                PointManager.this.retryCheckServicePoint(current, change);
            }
        });
    }

    public void retryCheckServicePoint(double sum, int change) {
        // The first call, while the balance is still 0, just stores the sum; each path posts a
        // sticky event so late subscribers still see the latest change code.
        if (allPoint == 0d && isFirstUpdate) {
            allPoint = sum;
            EventBus.getDefault().postSticky(new PointUpdateEvent(change));
        } else {
            // A rise after the first call shows the earned difference, e.g. 120 after 100 toasts
            // 20; a drop or equal sum is stored silently.
            if (sum > allPoint) {
                if (!isFirstUpdate) {
                    UIUtils.showUserCenterTrafficEarnToast(sum - allPoint);
                }
                allPoint = sum;
                EventBus.getDefault().postSticky(new PointUpdateEvent(change));
            } else {
                allPoint = sum;
                EventBus.getDefault().postSticky(new PointUpdateEvent(change));
            }
        }
        isFirstUpdate = false;
    }

    public static void insertTeacherRecord(double changePoint, final int current, final int change, int status, String tips) {

        // Devices whose IMEI starts with this prefix write nothing.
        if (CashPointUtil.getImei().startsWith("86516602")) {
            return;
        }

        if (ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(CashPointApplication.getApplication())) {
            UIUtils.showToast(R.string.update_to_new_for_point);
            EventBus.getDefault().post(new UpdateAppEvent());
            return;
        }
        String explain = UserManager.getInstance().getShareCodeLong() + "拜师";
        if (getInstance().checkIfGive(change, explain)) {
            return;
        }
        final PointRecord record = new PointRecord();
        record.setCurrent(current);
        record.setChangePoint(changePoint);
        record.setExplain(explain);
        record.setChange(change);
        record.setStatus(status);
        // tips gets a stored long, default 101, appended after a bar; a successful save refreshes
        // the balance and passes current to UserManager.updateTeacher.
        record.setTips(tips + "|" + SharedPreferencesManager.getInstance().getLong("54a1b23a411ddda4", 101L));
        record.setShareCode(UserManager.getInstance().getShareCodeLong());

        record.save(new PointRecord.SaveListener() {
            @Override
            public void done(String objectId, Exception e) {
                if (e != null) {
                    return;
                }
                PointManager.getInstance().updatePointsFromBmob(record.getChange());
                UserManager.updateTeacher(current);
            }
        });
    }

    public void updateTaskSafe() {

        // Stops once the done flag set by updateTask is stored, when no phone is set, or when
        // relateNum is 2 to 14 other than 8.
        boolean isGot = SharedPreferencesManager.getInstance().getBoolean("605e8fdec574f4e1", false);
        if (isGot) {
            return;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
            return;
        }

        int relate = UserManager.getInstance().getCashPointUser().getRelateNum();
        if (relate > 1 && relate < 15 && relate != 8) {
            return;
        }

        int teacher = UserManager.getInstance().getTeacher();
        if (teacher != 0) {
            // Only a user with a mentor share code goes on; the mentor's payment, contact and ip
            // fields are fetched for comparison.
            String sql = new SqlQueryBuilder("axlz_CashPointUser").select("alipay", "name", "qq", "wechat", "ip").addWhereEqualTo("shareCode", teacher).limit(1).build();
            HttpUtil.postCashPointUser(sql, new HttpUtil.CashPointUserCallback() {
                @Override
                public void done(List<CashPointUser> list, Exception e) {
                    if (e != null) {
                        return;
                    }
                    if (list == null || list.size() < 1) {
                        return;
                    }
                    if (list.get(0) == null) {
                        return;
                    }
                    CashPointUser teacherUser = list.get(0);
                    CashPointUser student = UserManager.getInstance().getCashPointUser();

                    // Later matches overwrite earlier ones, so relate keeps the code of the last
                    // matching field, from 4 for alipay up to 8 for ip; e.g. matching name and ip
                    // gives 8.
                    int relate = 0;
                    String alipay = student.getAlipay();
                    if (!TextUtils.isEmpty(alipay)) {
                        if (alipay.equals(teacherUser.getAlipay())) {
                            relate = 4;
                        }
                    }

                    String name = student.getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.equals(teacherUser.getName())) {
                            relate = 5;
                        }
                    }

                    String wechat = student.getWechat();
                    if (!TextUtils.isEmpty(wechat)) {
                        if (wechat.equals(teacherUser.getWechat())) {
                            relate = 6;
                        }
                    }
                    String qq = student.getQq();
                    if (!TextUtils.isEmpty(qq)) {
                        if (qq.equals(teacherUser.getQq())) {
                            relate = 7;
                        }
                    }

                    String ip = student.getIp();
                    // An ip containing "Null" is not compared.
                    if (!TextUtils.isEmpty(ip) && !ip.contains("Null")) {
                        if (ip.equals(teacherUser.getIp())) {
                            relate = 8;
                        }
                    }

                    // No match runs updateTask; any match stores the code as relateNum and saves
                    // the user, so the early check stops later runs unless the code is 8.
                    if (relate <= 1) {
                        updateTask();
                    } else {
                        UserManager.getInstance().getCashPointUser().setRelateNum(relate);
                        UserManager.getInstance().updateUser();
                    }
                }
            });
        }
    }


    /**
     * 更新任务奖励
     */
    private void updateTask() {
        String records = "axlz_PointRecord";

        // Finds the change-70 reward record whose current equals this user's share code.
        String sql = new SqlQueryBuilder(records)
                .addWhereEqualTo("change", 70)
                .addWhereEqualTo("current", UserManager.getInstance().getShareCodeLong())
                .limit(1).build();

        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception e) {
                if (e != null) {
                    return;
                }

                if (list == null || list.isEmpty()) {
                    return;
                }

                if (list.get(0) == null) {
                    return;
                }

                final PointRecord record = list.get(0);

                // type holds bar-separated award amounts, falling back to the configured student
                // awards; "1" marks the reward as finished.
                String type = record.getType();
                if (TextUtils.isEmpty(type)) {
                    type = ParamSettingsManager.getInstance().getStudentAwards();
                    record.setType(type);
                }

                if ("1".equals(type)) {
                    return;
                }

                final String[] awards = type.split("\\|");

                int needGameNum = 1;
                // A qualifying game is a record of this user with change above 89 and changePoint
                // at least 0.3 times DEFAULT_CHANGE_RATE; at most 10 are counted.
                double point = needGameNum * ParamSettingsManager.DEFAULT_CHANGE_RATE * 0.3;

                String records = "axlz_PointRecord";
                String sql = new SqlQueryBuilder(records)
                        .select("objectId")
                        .addWhereGreaterThanOrEqualTo("changePoint", point)
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereGreaterThan("change", 89)
                        .limit(10).build();

                HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
                    @Override
                    public void done(List<PointRecord> list, Exception e) {
                        if (e != null || list == null || list.isEmpty()) {
                            return;
                        }

                        int currentNum = list.size();
                        int taskNum = record.getTaskNum();
                        // Nothing changes unless more games qualify than taskNum already holds.
                        if (currentNum <= taskNum) {
                            return;
                        }

                        if ("1".equals(record.getType())) {
                            return;
                        }


                        boolean isUpdate = false;
                        // Counts are adjusted before picking the award: 2 becomes 1 or 2 at
                        // random, 4 becomes 3 and finishes, 5 becomes 4 or 5 at random and
                        // finishes, and counts reaching the list length are clamped to it and
                        // finish.
                        if (currentNum == 2) {
                            Random r = new Random();
                            boolean num = r.nextBoolean();
                            currentNum = num ? 1 : 2;
                        } else if (currentNum == 4) {
                            record.setType("1");
                            currentNum = 3;
                        } else if (currentNum == 5) {
                            Random r = new Random();
                            boolean num = r.nextBoolean();
                            currentNum = num ? 4 : 5;
                            record.setType("1");
                        }

                        if (currentNum >= awards.length) {
                            currentNum = awards.length;
                            record.setType("1");
                        }
                        // The award is entry currentNum-1 times DEFAULT_CHANGE_RATE; e.g. awards
                        // 0.3|0.5|1 with 2 games give 0.5 times the rate. changePoint only rises
                        // and taskNum only grows.
                        double changePoint = Double.valueOf(awards[currentNum - 1]) * ParamSettingsManager.DEFAULT_CHANGE_RATE;
                        if (changePoint > record.getChangePoint()) {
                            record.setChangePoint(changePoint);
                            isUpdate = true;
                        }

                        if (currentNum > taskNum) {
                            record.setTaskNum(currentNum);
                            isUpdate = true;
                        }

                        if (isUpdate) {
                            // A finished record that saves stores the done flag read by
                            // updateTaskSafe, ending later checks; unfinished updates ignore the
                            // result.
                            if ("1".equals(record.getType())) {
                                record.update(new PointRecord.UpdateListener() {
                                    @Override
                                    public void done(Exception e) {
                                        if (e == null && "1".equals(record.getType())) {
                                            SharedPreferencesManager.getInstance().putBoolean("605e8fdec574f4e1", true);
                                        }
                                    }
                                });
                            } else {
                                record.update(new PointRecord.UpdateListener() {
                                    @Override
                                    public void done(Exception e) {
                                    }
                                });
                            }

                        }
                    }
                });


            }
        });

    }


    public void updatePay() {
        // Runs until one update succeeds: the user's change-70 reward record gets status 1 and
        // changePoint set to the last configured award times DEFAULT_CHANGE_RATE.
        boolean isPay = SharedPreferencesManager.getInstance().getBoolean("992cbf1762557fdf", false);
        if (isPay) return;

        String records = "axlz_PointRecord";

        String sql = new SqlQueryBuilder(records)
                .addWhereEqualTo("current", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", 70)
                .limit(1).build();

        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception e) {
                if (e != null) {
                    return;
                }

                if (list == null || list.isEmpty()) {
                    return;
                }

                if (list.get(0) == null) {
                    return;
                }

                final PointRecord record = list.get(0);
                // A record already at status 1 is left alone, but the local flag stays unset, so
                // the query repeats on later calls.
                if (record.getStatus() == 1) {
                    return;
                } else {
                    String type = record.getType();
                    if (TextUtils.isEmpty(type)) {
                        type = ParamSettingsManager.getInstance().getStudentAwards();
                        record.setType(type);
                    }
                    record.setStatus(1);
                    // The amount comes from the current settings list, not the record's own type;
                    // e.g. 0.3|0.5|1 gives 1 times the rate.
                    final String[] awards = ParamSettingsManager.getInstance().getStudentAwards().split("\\|");
                    double point = Double.valueOf(awards[awards.length - 1]) * ParamSettingsManager.DEFAULT_CHANGE_RATE;
                    record.setChangePoint(point);
                    record.update(new PointRecord.UpdateListener() {
                        @Override
                        public void done(Exception e) {
                            if (e == null) {
                                // The flag is stored only after the server accepts the update.
                                SharedPreferencesManager.getInstance().putBoolean("992cbf1762557fdf", true);
                            }
                        }
                    });

                }

            }
        });
    }
}
