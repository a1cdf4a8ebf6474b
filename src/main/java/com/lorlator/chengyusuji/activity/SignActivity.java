/*
 * Runs the daily sign-in screen. It loads the user's sign record (change code 13) from the server
 * and uses server time to decide whether today's sign is done, then shows either the sign button
 * or tomorrow's reward text. Tapping sign counts today's qualifying partner-game records. Only
 * when there are enough of them and the user status reports the new-user task finished does
 * updateRecord add the reward and advance the counter stored in the record's tips. The pointRecord
 * field is shared by the network callbacks, the dialogs and saved state, and a change-13
 * PointUpdateEvent switches the view to done.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.bean.UserStatus;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.GlideRoundTransform;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignActivity extends Activity {

    /**
     * Created on first use by showLoadDialog and reused after that; null until then.
     */
    private LoadDialog loadDialog;
    /**
     * The user's sign record, null until the first server query returns or saved state is
     * restored. Its tips field holds the number of signs so far as a decimal string, and that
     * number drives both the reward and the required game count.
     */
    private PointRecord pointRecord;
    /**
     * Set once updateRecord starts writing, so a second tap cannot add the reward twice while this
     * activity instance lives.
     */
    private boolean isUpdateRecord = false;
    /**
     * Sign button; visible while today's sign is still open, hidden by updateView(false).
     */
    private ImageView sign;
    /**
     * Shown in place of the sign button once today's sign is done, carrying tomorrow's reward
     * text.
     */
    private TextView signFinish;

    /**
     * Dismisses the loading dialog only if it exists and is showing, so extra calls do nothing.
     */
    private void closeLoadDialog() {
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }

    // Today's partner game rotates with the day of year and the user's share code
    private String getGame() {
        // Worked example: day of year 45 plus share code 1002 gives 1047, so the digit is "7". If
        // the game-pass setting contains "7", the digit moves on to "8". The shift happens once,
        // so the next digit is used even if it is also listed, and 9 wraps to 0.
        String d = String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + UserManager.getInstance().getShareCodeLong()) % 10);
        if (ParamSettingsManager.getInstance().getGamePass().contains(d)) {
            try {
                d = String.valueOf((Integer.valueOf(d) + 1) % 10);
            } catch (Exception e) {

            }

        }
        // Digits 0, 6 and 9 all fall through to the last name, so eight names cover the ten
        // digits.
        if ("8".equals(d)) {
            return "游玩";
        } else if ("7".equals(d)) {
            return "搜索赚";
        } else if ("5".equals(d)) {
            return "淘金";
        } else if ("4".equals(d)) {
            return "享玩";
        } else if ("3".equals(d)) {
            return "闲玩";
        } else if ("2".equals(d)) {
            return "多游";
        } else if ("1".equals(d)) {
            return "爱玩";
        } else
            return "我玩";
    }

    private int getGameChange() {
        // Uses the same digit rule as getGame, so name, change code and link target agree when
        // computed on the same day with the same settings. The code returned here is what the sign
        // query filters partner records by; digits 0, 6 and 9 share the last code.
        String d = String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + UserManager.getInstance().getShareCodeLong()) % 10);
        if (ParamSettingsManager.getInstance().getGamePass().contains(d)) {
            try {
                d = String.valueOf((Integer.valueOf(d) + 1) % 10);
            } catch (Exception e) {

            }

        }
        if ("8".equals(d)) {
            return 107;
        } else if ("7".equals(d)) {
            return 105;
        } else if ("5".equals(d)) {
            return 98;
        } else if ("4".equals(d)) {
            return 96;
        } else if ("3".equals(d)) {
            return 99;
        } else if ("2".equals(d)) {
            return 95;
        } else if ("1".equals(d)) {
            return 91;
        } else
            return 94;
    }

    /**
     * Number of partner-game rewards needed for the next sign: the base count plus the sign
     * counter modulo the cycle. Empty or non-numeric tips give only the base count. Example with a
     * cycle of 7: tips "9" gives base + 2. A negative counter would lower the count, since Java's
     * % keeps the sign of the left operand.
     */
    private int getGameCount(String tips) {
        try {
            if (TextUtils.isEmpty(tips)) {
                return ParamSettingsManager.SIGN_GAME_COUNT;
            }
            int gameCount = Integer.valueOf(tips);
            return ParamSettingsManager.SIGN_GAME_COUNT + gameCount % ParamSettingsManager.SIGN_GAME_CYCLE;
        } catch (Exception e) {

        }
        return ParamSettingsManager.SIGN_GAME_COUNT;

    }

    /**
     * Reward for the next sign in point units. % and * share precedence and run left to right, so
     * this is base + (counter mod cycle) × step. The reward climbs by one step per sign and drops
     * back to the base when the counter reaches a multiple of the cycle. With a cycle of 7,
     * counter 6 is the top step and counter 7 is back to base.
     */
    private double getGamePoint(String tips) {
        try {
            if (TextUtils.isEmpty(tips)) {
                return ParamSettingsManager.SIGN_GAME_POINT;
            }
            int gamePoint = Integer.valueOf(tips);
            return ParamSettingsManager.SIGN_GAME_POINT + gamePoint % ParamSettingsManager.SIGN_GAME_CYCLE * ParamSettingsManager.SIGN_GAME_POINT_ADD;
        } catch (Exception e) {

        }
        return ParamSettingsManager.SIGN_GAME_POINT;

    }

    /**
     * Reward for the sign after the next, using counter + 1 with the same wrap-around. Empty tips
     * count as 0 and give one step above base. A non-numeric counter returns only the base.
     */
    private double getGamePointNext(String tips) {
        try {
            if (TextUtils.isEmpty(tips)) {
                return ParamSettingsManager.SIGN_GAME_POINT + ParamSettingsManager.SIGN_GAME_POINT_ADD;
            }
            int gamePoint = Integer.valueOf(tips);
            return ParamSettingsManager.SIGN_GAME_POINT + (gamePoint + 1) % ParamSettingsManager.SIGN_GAME_CYCLE * ParamSettingsManager.SIGN_GAME_POINT_ADD;
        } catch (Exception e) {

        }
        return ParamSettingsManager.SIGN_GAME_POINT;

    }

    /**
     * Same digit rule as getGame, mapped to the target string handed to UriUtil.gotoUri when the
     * user chooses to enter the partner game.
     */
    private String getGameTo() {
        String d = String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + UserManager.getInstance().getShareCodeLong()) % 10);
        if (ParamSettingsManager.getInstance().getGamePass().contains(d)) {
            try {
                d = String.valueOf((Integer.valueOf(d) + 1) % 10);
            } catch (Exception e) {

            }

        }
        if ("8".equals(d)) {
            return "yxw";
        } else if ("7".equals(d)) {
            return "mgxq";
        } else if ("5".equals(d)) {
            return "tj";
        } else if ("4".equals(d)) {
            return "pcdd";
        } else if ("3".equals(d)) {
            return "xianw";
        } else if ("2".equals(d)) {
            return "dy";
        } else if ("1".equals(d)) {
            return "ibx";
        } else
            return "yhl";
    }

    /**
     * Sets or clears the translucent status bar flag on a copy of the window attributes.
     * setAttributes writes the copy back so the change takes effect.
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores what onSaveInstanceState stored; a null entry keeps whatever is already loaded.
        // onCreate performs the same restore before super.onCreate, so this repeats it for the
        // framework's later callback.
        CashPointUser user = (CashPointUser) savedInstanceState.getSerializable("User");
        if (user != null) {
            UserManager.getInstance().setCashPointUser(user);
        }
        PointRecord p = (PointRecord) savedInstanceState.getSerializable("PointRecord");
        if (p != null) {
            pointRecord = p;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void showGotoNewUser() {
        // No dialog is built when CashPointUtil.isValidActivity rejects this activity.
        if (!CashPointUtil.isValidActivity(this)) {
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText(Html.fromHtml("签到须知"));
        TextView desc = (TextView) window.findViewById(R.id.desc);
        desc.setText(Html.fromHtml("新手任务完成后才能签到哦"));
        Button cancel = (Button) window.findViewById(R.id.cancel);
        cancel.setText("暂不签到");
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = (Button) window.findViewById(R.id.ok);
        ok.setText("现在完成");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the new-user task screen and finishes this one, so going back does not
                // return to the sign screen.
                dialog.dismiss();
                Intent intent = new Intent(SignActivity.this, NewUserActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void showLoadDialog() {
        // Built on first call only; show is skipped when it is already up, so nested calls never
        // stack dialogs.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, false, getString(R.string.xrecycle_loading));
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Explains the partner requirement. partnerCount is how many qualifying records the server
     * returned, or 0 after an error or empty result.
     */
    private void showPartnerDialog(int partnerCount) {
        if (isFinishing()) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // Rechecked right before show so the window is not shown while the activity is
            // finishing.
            if (isFinishing()) {
                return;
            }
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.access_tips_dialog_layout);
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText("签到成功须知");
            // A missing record is treated as counter 0.
            String point = "0";
            if (pointRecord != null) {
                point = pointRecord.getTips();
            }
            int gameCount = getGameCount(point);
            String game = getGame();
            TextView desc = (TextView) window.findViewById(R.id.desc);
            // Point amounts are divided by DEFAULT_CHANGE_RATE to give money before formatting.
            // The missing count is the needed count minus partnerCount. The 0.3 threshold in the
            // text matches the changePoint filter used by the sign query.
            desc.setText(Html.fromHtml("今天签到成功将奖励您<font color=\"#ff4400\"> " + PointManager.getNoPoint(getGamePoint(point) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "元</font>"
                    + "<br/>需在<font color=\"#ff4400\"> " + game + " </font>领取" + gameCount + "次 <font color=\"#ff4400\">≥0.3元 </font>奖励,差" + (gameCount - partnerCount) + "次完成<br/>明天签到将奖励您<font color=\"#ff4400\"> " + PointManager.getNoPoint(getGamePointNext(point) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "元</font>"));
            Button cancel = (Button) window.findViewById(R.id.cancel);
            cancel.setText("知道了");
            cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();

                }
            });
            Button ok = (Button) window.findViewById(R.id.ok);
            ok.setText("进入" + game);
            ok.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                    // getGameTo is evaluated at click time, so the target follows the day on which
                    // the button is pressed.
                    UriUtil.gotoUri(SignActivity.this, getGameTo(), null, null, 3);


                }
            });

        } catch (Exception e) {

        }
    }

    // Adds today's sign reward and advances the sign counter kept in the record's tips
    private synchronized void updateRecord() {
        // The loader is shown first. It is closed here only when there is no record; otherwise it
        // stays up until updateView runs, which the change-13 PointUpdateEvent subscriber
        // triggers.
        showLoadDialog();
        if (isUpdateRecord) {
            return;
        }
        if (pointRecord == null) {
            closeLoadDialog();
            return;
        }
        isUpdateRecord = true;
        String point = pointRecord.getTips();
        if (TextUtils.isEmpty(point)) {
            point = "0";
        }
        // The old total is kept because the update call takes both the previous and the new point
        // totals.
        double current = pointRecord.getChangePoint();
        // The reward uses the counter before it is advanced. For example, counter 2 adds base + 2
        // steps (with a cycle above 2), and then the counter becomes 3.
        pointRecord.setChangePoint(pointRecord.getChangePoint() + getGamePoint(point));

        // If tips is not a number the counter restarts at 1.
        int gameCount = 1;
        try {
            gameCount = Integer.valueOf(point) + 1;
        } catch (Exception e) {
        }
        pointRecord.setExplain(getString(R.string.explain_sign, UserManager.getInstance().getShareCodeLong()));
        pointRecord.setTips(String.valueOf(gameCount));
        // An objectId of 0 means the record was built locally in onCreate and never stored, so it
        // is inserted; otherwise the existing server row is updated.
        if (pointRecord.getObjectId() == 0) {
            PointManager.getInstance().insertPointRecordGame(pointRecord.getChangePoint(), pointRecord.getExplain(), pointRecord.getChange(), 1, String.valueOf(gameCount));
        } else {
            PointManager.getInstance().updatePointRecordGame(pointRecord.getObjectId(), current, pointRecord.getChangePoint(), pointRecord.getExplain(), pointRecord.getChange(), 1, pointRecord.getTips());
        }
    }

    /**
     * true shows the sign button. false hides it and shows tomorrow's reward computed from the
     * current tips, which already include today's sign, so pointRecord must be set before a call
     * with false. Both paths close the loader.
     */
    private void updateView(boolean isSign) {
        if (isSign) {
            sign.setVisibility(View.VISIBLE);
            signFinish.setVisibility(View.GONE);
        } else {
            sign.setVisibility(View.GONE);
            signFinish.setText(Html.fromHtml("明天签到将奖励您<font color=\"#ff4400\">" + PointManager.getNoPoint(getGamePoint(pointRecord.getTips()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥</font>哦"));
            signFinish.setVisibility(View.VISIBLE);
        }
        closeLoadDialog();
        closeLoadDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so the user and record are in place before any code below
        // reads them.
        if (savedInstanceState != null) {
            CashPointUser user = (CashPointUser) savedInstanceState.getSerializable("User");
            if (user != null) {
                UserManager.getInstance().setCashPointUser(user);
            }
            PointRecord p = (PointRecord) savedInstanceState.getSerializable("PointRecord");
            if (p != null) {
                pointRecord = p;
            }
        }

        super.onCreate(savedInstanceState);
        this.setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_ea6e3d);
        setContentView(R.layout.fragment_sign);
        // Paired with the unregister in onDestroy; onPointUpdateEvent receives events only while
        // registered.
        EventBus.getDefault().register(this);
        final ImageView signGl = (ImageView) findViewById(R.id.sign_gl);
        findViewById(R.id.question_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // An optional "title" query parameter on the launching URI replaces the screen title.
        if (getIntent() != null && getIntent().getData() != null) {
            String title = getIntent().getData().getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                TextView titleTv = (TextView) findViewById(R.id.tv_sign_title);
                titleTv.setText(title);
            }
        }
        findViewById(R.id.title_share).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtil.showShareDialog(SignActivity.this);
            }
        });
        sign = (ImageView) findViewById(R.id.sign_btn);
        signFinish = (TextView) findViewById(R.id.sign_finish);
        // The screen starts in the not-yet-signed state until the server query says otherwise.
        updateView(true);
        // Fetches this user's sign record: change 13 for the share code, at most one row. A failed
        // or empty result builds a fresh local record with zero points and objectId 0, which
        // updateRecord later inserts.
        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord").addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).addWhereEqualTo("change", 13).limit(1).build(), new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> pointRecords, Exception e) {
                if (e == null && pointRecords != null && pointRecords.size() > 0 && pointRecords.get(0) != null) {
                    pointRecord = pointRecords.get(0);
                } else {
                    pointRecord = new PointRecord();
                    pointRecord.setChange(13);
                    pointRecord.setChangePoint(0);
                    pointRecord.setExplain(getString(R.string.explain_sign, UserManager.getInstance().getShareCodeLong()));
                }
                // Today counts as signed only if the record is stored on the server and its
                // updatedAt falls on the same day as server time. Server time arrives in seconds,
                // hence the * 1000. A time error leaves the button showing.
                HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
                    @Override
                    public void done(Long time, Exception e) {
                        if (e == null && pointRecord.getObjectId() != 0 && !TextUtils.isEmpty(pointRecord.getUpdatedAt())) {
                            if (TimeUtil.isSameDay(new Date(time * 1000), TimeUtil.parse(pointRecord.getUpdatedAt()))) {
                                updateView(false);
                            }
                        }
                    }
                });


            }
        });
        sign.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                // Server time is preferred so the day boundary does not follow the device clock;
                // on error the local start of day is used.
                HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
                    @Override
                    public void done(Long time, Exception e) {
                        Date today0 = null;
                        if (e == null) {
                            today0 = new Date(time * 1000);
                        } else {
                            today0 = TimeUtil.getToday0();
                        }
                        // Truncates to midnight with Date's deprecated setters; milliseconds are
                        // left unchanged.
                        today0.setHours(0);
                        today0.setMinutes(0);
                        today0.setSeconds(0);
                        String point = "0";
                        if (pointRecord != null) {
                            point = pointRecord.getTips();
                        }
                        // Needed count comes from the counter before this sign.
                        final int gameCount = getGameCount(point);
                        // Counts today's qualifying partner records: today's partner change code,
                        // current > 0, changePoint of at least 0.3 money units (0.3 × rate),
                        // created after midnight. Only objectId is selected, and the limit equals
                        // the needed count, so the result never has more than gameCount rows.
                        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord").select("objectId").addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).addWhereEqualTo("change", getGameChange()).addWhereGreaterThan("current", 0).addWhereGreaterThanOrEqualTo("changePoint", 0.3 * ParamSettingsManager.DEFAULT_CHANGE_RATE).addWhereGreaterThan("createdAt", TimeUtil.getDateString(today0)).limit(gameCount).build(), new HttpUtil.PointRecordCallback() {
                            @Override
                            public void done(List<PointRecord> pointRecords, Exception e) {
                                if (e == null && pointRecords != null && pointRecords.size() > 0) {
                                    int partnerCount = pointRecords.size();
                                    // Enough partner rewards still do not sign the user unless the
                                    // status row exists and reports the new-user task done. A
                                    // status query error takes the same refusing path.
                                    if (partnerCount >= gameCount) {
                                        HttpUtil.postUserStatus(new SqlQueryBuilder("axlz_UserStatus").addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).limit(1).build(), new HttpUtil.UserStatusCallback() {
                                            @Override
                                            public void done(List<UserStatus> userStatuses, Exception e) {
                                                if (e == null) {
                                                    if (userStatuses != null && userStatuses.size() != 0 && userStatuses.get(0).isNewTask()) {
                                                        // Sets a stored flag to false just before the reward
                                                        // is written; the key is used as it stands.
                                                        SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);
                                                        updateRecord();
                                                    } else {
                                                        showGotoNewUser();
                                                    }
                                                } else {
                                                    showGotoNewUser();
                                                }
                                            }
                                        });
                                    } else {
                                        showPartnerDialog(partnerCount);
                                    }
                                } else {
                                    // An error and an empty result both show the dialog with zero
                                    // progress.
                                    showPartnerDialog(0);
                                }
                            }
                        });

                    }
                });

            }
        });

        // Banner setting split on "|". Indices 0/1, 4/5 and 6/7 are image/link pairs for the three
        // point views, and 2/3 is the pair for sign_gl. An image is attached only after it loads
        // and when its link is non-empty; a failed load hides the view.
        final String[] banners = ParamSettingsManager.getInstance().getSignBanner().split("\\|");
        // The three point banners are skipped when the share code or the device IMEI appears in
        // the bad-code setting.
        if (!(ParamSettingsManager.getInstance().getBadCode().contains(UserManager.getInstance().getShareCode())) && !ParamSettingsManager.getInstance().getBadCode().contains(CashPointUtil.getImei())) {
            if (!TextUtils.isEmpty(banners[0])) {
                final ImageView pointView = (ImageView) findViewById(R.id.sign_point);
                Glide.with(this).load(banners[0]).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this, 5))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        pointView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // An image whose link entry is missing or empty is not attached or made
                        // visible.
                        if (banners.length > 1 && !TextUtils.isEmpty(banners[1])) {
                            pointView.setBackground(drawable);
                            pointView.setOnClickListener(new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    UriUtil.gotoUri(SignActivity.this, banners[1], null, null, 2);
                                }
                            });
                            pointView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (banners.length > 4 && !TextUtils.isEmpty(banners[4])) {
                final ImageView pointView = (ImageView) findViewById(R.id.sign_point1);
                Glide.with(this).load(banners[4]).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this, 5))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        pointView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if (banners.length > 5 && !TextUtils.isEmpty(banners[5])) {
                            pointView.setBackground(drawable);
                            pointView.setOnClickListener(new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    UriUtil.gotoUri(SignActivity.this, banners[5], null, null, 2);
                                }
                            });
                            pointView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (banners.length > 6 && !TextUtils.isEmpty(banners[6])) {
                final ImageView pointView = (ImageView) findViewById(R.id.sign_point2);
                Glide.with(this).load(banners[6]).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this, 5))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        pointView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        if (banners.length > 7 && !TextUtils.isEmpty(banners[7])) {
                            pointView.setBackground(drawable);
                            pointView.setOnClickListener(new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    UriUtil.gotoUri(SignActivity.this, banners[7], null, null, 2);
                                }
                            });
                            pointView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
        // The sign_gl banner sits outside the bad-code check, so it loads for every user.
        if (banners.length > 2 && !TextUtils.isEmpty(banners[2])) {

            Glide.with(this).load(banners[2]).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this, 5))).into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    signGl.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    if (banners.length > 3 && !TextUtils.isEmpty(banners[3])) {
                        signGl.setBackground(drawable);
                        signGl.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                UriUtil.gotoUri(SignActivity.this, banners[3], null, null, 2);
                            }
                        });
                        signGl.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered on destroy so later events no longer reach this instance.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread. An event with change 13 marks today's sign done, which also
     * closes the loader left open by updateRecord.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdateEvent(PointUpdateEvent pointUpdateEvent) {
        if (pointUpdateEvent.change == 13) {
            updateView(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current user and sign record for onCreate or onRestoreInstanceState to put
        // back. The record may be null if the first query has not returned yet.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        outState.putSerializable("PointRecord", pointRecord);
        super.onSaveInstanceState(outState);

    }
}
