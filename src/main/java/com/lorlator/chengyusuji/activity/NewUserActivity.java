/*
 * Builds and checks a list of starter tasks that the user must finish before reaching the regular
 * screens. A task list is drawn from a JSON settings array: combine generates every combination of
 * the required size, one combination is picked by a stored or share-code-based index, pinned tasks
 * go before or after it, and showDayCheck turns the result into rows held in parallel lists.
 * checkItem then asks the server for point records for each row and marks rows done as responses
 * arrive. Once every row is done it saves the user status and shows the completion dialog.
 * Refreshes come from pull-down, the speaker icon, resuming after a task link, and EventBus
 * events.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.chengyusuji.Event.NewShareEvent;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.bean.UserStatus;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.MaskCircleImageView;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示新手任务界面，如果新手任务完成可以进入普通界面
 */
public class NewUserActivity extends Activity {
    /**
     * Counts the rows confirmed done during the current checkItem pass. It is reset at the start
     * of each pass and compared with the row count in every response callback.
     */
    int finishedCount = 0; // 完成任务数目
    /**
     * Counts the rows whose result is known in the current pass, including rows counted without a
     * request. When it reaches the row count, the pass is over.
     */
    int responseCount = 0; // 接受响应数目
    /**
     * Set while a checkItem pass waits for responses, so a second refresh cannot start overlapping
     * requests that would double-count.
     */
    boolean isRequesting = false;

    private TextView titleView; // 主标题
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView yellowSpeaker; // 喇叭图标
    LinearLayout itemContainer; // item的容器

    /**
     * This list and the next four are parallel lists indexed by displayed row: entry j of each
     * belongs to the same row, so showDayCheck must clear and fill them together.
     */
    private ArrayList<TextView> btns = new ArrayList<TextView>(); // 所有任务条目的按钮
    private ArrayList<TextView> descs = new ArrayList<TextView>(); // 所有任务的描述
    private ArrayList<Integer> needs = new ArrayList<Integer>(); // 所有任务需要的个数
    private ArrayList<Integer> needChanges = new ArrayList<Integer>(); // 所有任务需要查询的change字段
    private ArrayList<Integer> taskNums = new ArrayList<Integer>(); // 所有任务对应的taskNum
    /**
     * Number of pinned tasks placed in front of the chosen ones; subtracting it from a row index
     * gives the position in finishIndexs. Example: with 2 pinned tasks, row 3 maps to
     * finishIndexs[1].
     */
    private int changeIndex = 0; // 配置的任务和必须完成的任务所占的下标开始位置

    /**
     * Indices into the settings array for the chosen combination, in display order after any
     * leading pinned tasks.
     */
    private ArrayList<Integer> finishIndexs = new ArrayList<>(); // 本次随机选择的任务列表
    /**
     * Keyed by settings-array index, not by row, so a finished task keeps its mark when
     * changeSettings picks a different combination. The code here only ever adds entries.
     */
    private HashMap<Integer, Boolean> finishState = new HashMap<>(); // 每个任务的完成情况

    /**
     * Footer text. It is replaced only when a list entry's title is "title", so an earlier value
     * stays if a later list has no such entry.
     */
    private String titleContent; // 主界面显示的描述

    private LoadDialog loadDialog;

    /**
     * Set when a task link is opened from a row, so that onResume re-runs checkItem. Nothing here
     * resets it.
     */
    private boolean isOpen; // 是否打开过任务链接，返回时需要刷新

    /**
     * Loaded from the server in onCreateRun. checkItem creates a default one if a refresh arrives
     * while it is still null.
     */
    private UserStatus userStatus;

    /**
     * Static working buffers for combine, shared by all instances; each settings method clears
     * both before generating. tmpArr holds the partial combination being built.
     */
    private static ArrayList<Integer> tmpArr = new ArrayList<Integer>(); // 保存从数据集中抽取剩余的元数
    /**
     * Every generated combination, in lexicographic order. The chosen index refers to a position
     * in this list.
     */
    private static ArrayList<ArrayList<Integer>> results = new ArrayList<>(); // 保存我们输出的组合序列

    /**
     * Starts at -1 and is set to 1 by openActivity before the activity starts.
     */
    public static int openFrom=-1;
    public static void openActivity(Context ctx){
        Intent intent = new Intent(ctx, NewUserActivity.class);
        openFrom=1;
        ctx.startActivity(intent);
    }
    /**
     * 更改每天所需的签到内容
     */
    private void changeSettings(){
        // Reshuffles the task list while keeping progress: it prefers a combination that contains
        // every task already marked done, so finished work stays in view. Any exception ends the
        // activity, including a zero divisor when no combination can be built (for example a
        // settings array with one entry).
        try{
            // 更改每天随机的配置
            results.clear();
            tmpArr.clear();

            //每天的配置
            JSONArray allSettings = new JSONArray(ParamSettingsManager.getInstance().getNewSettings());
            // The last entry holds the per-day count "num" and is appended after the chosen tasks
            // instead of being a candidate. Example: 6 entries give maxlength 5 and candidate
            // indices 0..4.
            int maxlength = allSettings.length() - 1; // 最后一项配置不参与选择
            // 本天需要选择的任务数
            JSONObject object = allSettings.optJSONObject(maxlength);
            int selectNum = object.optInt("num", 4);

            // 最多只能选maxlength个
            selectNum = selectNum > maxlength ? maxlength : selectNum;
            ArrayList<Integer> numbers = new ArrayList<>();
            for (int i = 0; i < maxlength; i++) {
                numbers.add(i);
            }

            combine(0, selectNum, numbers); // 选取selectNum个

            // 开始准备需要的数据
            int size = results.size();

            // Default index derived from the share code; for example, code 1237 with 5
            // combinations gives 2. A value stored under "newTaskIndex" overrides it, and a stored
            // value past the end is clamped to the last combination.
            int recordIndex = UserManager.getInstance().getShareCodeLong() % size; // 唯一识别码每天的组合
            recordIndex = SharedPreferencesManager.getInstance().getInt("newTaskIndex", recordIndex);
            recordIndex = recordIndex >= size ? size - 1 : recordIndex; // 防止越界

            ArrayList<Integer> needIndex = results.get(recordIndex); // 上次记录的组合
            ArrayList<Integer> selectIndex = null;

            // 找出包含所有已完成任务的组合
            ArrayList<Integer> selectNotFinished = new ArrayList<>();
            // A combination qualifies when the number of its entries found in finishState equals
            // the size of finishState, meaning it contains every finished task. With nothing
            // finished yet, every combination qualifies, so the pick is random across all of them.
            for (int i = 0; i < size; i++) { // 遍历所有组合
                ArrayList<Integer> indexs = results.get(i);
                int count = 0;
                for (int j = 0; j < indexs.size(); j++) {
                    if (finishState.containsKey(indexs.get(j))) { //查找已完成的个数
                        count++;
                    }
                }
                if(count==finishState.size()){ // 组合包含所有已完成的任务
                    selectNotFinished.add(i);
                }
            }
            if(selectNotFinished.size()>0){
                // recordIndex takes the random pick, so the new combination is the one stored
                // below.
                recordIndex = selectNotFinished.get(new Random().nextInt(selectNotFinished.size()));
                selectIndex = results.get(recordIndex);
            }else{ // 随机选择一组
                // Reached only when no combination holds all finished tasks. This pick is not
                // written to recordIndex, so the previously stored index is saved again.
                selectIndex = results.get(new Random().nextInt(size));
            }
            JSONArray array = new JSONArray();

            // 放置需要的置顶任务到首先
            if(!ParamSettingsManager.getInstance().getNewNeedTaskNext()){
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getNewNeedTask())){
                    try {
                        JSONArray needTaskList = new JSONArray(ParamSettingsManager.getInstance().getNewNeedTask());
                        for(int i=0;i<needTaskList.length();i++){
                            array.put(needTaskList.get(i));
                        }
                        changeIndex = needTaskList.length();
                    }catch (Exception e){}
                }else{
                    changeIndex = 0;
                }
            }
            // Chosen tasks are appended as full settings objects, in combination order.
            for (int i = 0; i < selectIndex.size(); i++) {
                int index = selectIndex.get(i);
                array.put(allSettings.get(index));
            }
            // 放置需要的置底任务到末尾
            if(ParamSettingsManager.getInstance().getNewNeedTaskNext()){
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getNewNeedTask())){
                    try {
                        JSONArray needTaskList = new JSONArray(ParamSettingsManager.getInstance().getNewNeedTask());
                        for(int i=0;i<needTaskList.length();i++){
                            array.put(needTaskList.get(i));
                        }
                    }catch (Exception e){}
                }else{
                    changeIndex = 0;
                }
            }
            // The last settings entry always goes at the end. showDayCheck uses it as the footer
            // only if its title is "title"; otherwise it becomes one more row.
            array.put(allSettings.get(maxlength)); // 加入最后一项配置

            // 按照配置显示
            showDayCheck(array);

            // 已经放到了系统中，下次重新打开拿到的还是同样的列表
            SharedPreferencesManager.getInstance().putInt("newTaskIndex", recordIndex);

            // selectIndex放到finishedIndexs中，刷新界面的时候比较
            finishIndexs = new ArrayList<>(Arrays.asList(new Integer[selectIndex.size()])); // 创建并实例化数组，必须是对象
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first filled with nulls through a same-sized Integer array.
            Collections.copy(finishIndexs,selectIndex);
        }catch (Exception e){
            finish();
        }
    }

    /**
     * 初始化需要选择的数据
     */
    private void defaultSettings() {
        // Same selection as changeSettings but without reshuffling: the stored or share-code-based
        // combination is used directly, so reopening the screen shows the same tasks. Any
        // exception, such as unreadable settings, ends the activity.
        try{
            // 更改每天随机的配置
            results.clear();
            tmpArr.clear();

            //每天的配置
            JSONArray allSettings = new JSONArray(ParamSettingsManager.getInstance().getNewSettings());
            int maxlength = allSettings.length() - 1;

            // 本天需要选择的任务数
            JSONObject object = allSettings.optJSONObject(maxlength);
            int selectNum = object.optInt("num", 4); // 选择的数目

            // 最多只能选maxlength个
            selectNum = selectNum > maxlength ? maxlength : selectNum;
            ArrayList<Integer> numbers = new ArrayList<>();
            for (int i = 0; i < maxlength; i++) {
                numbers.add(i);
            }
            combine(0, selectNum, numbers); // 选取selectNum个

            // 开始准备需要的数据
            int size = results.size();

            int recordIndex = UserManager.getInstance().getShareCodeLong() % size; // 唯一识别码每天的组合
            recordIndex = SharedPreferencesManager.getInstance().getInt("newTaskIndex", recordIndex);
            recordIndex = recordIndex >= size ? size - 1 : recordIndex; // 防止越界

            // Example: with 5 combinations and stored index 2, results[2] is [0,1,3,4], so
            // settings entries 0, 1, 3 and 4 are shown.
            ArrayList<Integer> needIndex = results.get(recordIndex); // 根据记录计算出今天的签到任务
            JSONArray array = new JSONArray();

            // 放置需要的置顶任务到首先
            if(!ParamSettingsManager.getInstance().getNewNeedTaskNext()){
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getNewNeedTask())){
                    try {
                        JSONArray needTaskList = new JSONArray(ParamSettingsManager.getInstance().getNewNeedTask());
                        for(int i=0;i<needTaskList.length();i++){
                            array.put(needTaskList.get(i));
                        }
                        changeIndex = needTaskList.length();
                    }catch (Exception e){}
                }else{
                    changeIndex = 0;
                }
            }
            for (int i = 0; i < needIndex.size(); i++) {
                int index = needIndex.get(i);
                array.put(allSettings.get(index));
            }
            // 放置需要的置底任务到末尾
            if(ParamSettingsManager.getInstance().getNewNeedTaskNext()){
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getNewNeedTask())){
                    try {
                        JSONArray needTaskList = new JSONArray(ParamSettingsManager.getInstance().getNewNeedTask());
                        for(int i=0;i<needTaskList.length();i++){
                            array.put(needTaskList.get(i));
                        }
                    }catch (Exception e){}
                }
                changeIndex = 0;
            }
            array.put(allSettings.get(maxlength)); // 加入最后一项配置

            // 按照配置显示
            showDayCheck(array);

            // 已经放到了系统中，下次重新打开拿到的还是同样的列表
            SharedPreferencesManager.getInstance().putInt("newTaskIndex", recordIndex);

            // needIndex放到finishedIndexs中，刷新界面的时候比较
            finishIndexs = new ArrayList<>(Arrays.asList(new Integer[needIndex.size()])); // 创建并实例化数组，必须是对象
            // finishIndexs lets the callbacks in checkItem translate row positions into settings
            // indices for finishState.
            Collections.copy(finishIndexs,needIndex);
        }catch (Exception e){
            finish();
        }
    }

    /**
     * Works out which rows are done and updates their buttons and text. If the status already says
     * the starter tasks are done, all rows are marked finished at once and the completion dialog
     * shows. Otherwise one server query is sent per row, and each callback updates its own row and
     * the shared counters. showDayCheck must have built the rows first, since every loop runs over
     * needChanges.
     */
    private void checkItem() {
        // A refresh can arrive before the server status loads; a default, not-yet-done status
        // keeps this method from failing.
        if(userStatus==null){
            userStatus = new UserStatus();
            userStatus.setShareCode(UserManager.getInstance().getShareCodeLong());
            userStatus.setNewTask(false);
        }

        if(userStatus.isNewTask()){  // 已经完成了首先的新手任务
            for (int j = 0; j < needChanges.size(); j++) {
                // 完成所有任务
                btns.get(j).setBackgroundResource(R.drawable.main_50_btn);
                btns.get(j).setText(R.string.finished);
                // Codes 5, 6 and 23 get the sharing message; every other code gets the game
                // message.
                if(needChanges.get(j)==6||needChanges.get(j)==5||needChanges.get(j)==23){ // 分享有礼，
                    descs.get(j).setText("恭喜您学会分享有零花，么么哒～");
                }else{
                    descs.get(j).setText("恭喜您学会游戏有零花，么么哒～");
                }
            }
            if (mSwipeLayout != null) // 刷新完成
                mSwipeLayout.setRefreshing(false);

            // The same flag that saveNewTasksDone clears; it is written each time the done state
            // is seen.
            SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);

            showRedPacketDialog();
        }else{// 首先的新手任务没有完成，查询所有完成了的任务
            if(isRequesting){
                return;
            }
            isRequesting = true;
            // Counters are reset only after the isRequesting guard, so a pass still in flight
            // keeps its own counts.
            finishedCount = 0; // 完成任务数目
            responseCount = 0; // 接收响应数目
            for (int j = 0; j < needChanges.size(); j++) {
                if(needChanges.get(j)==6||needChanges.get(j)==5||needChanges.get(j)==23){
                    // Copied into a final local so the callback keeps this row's index after the
                    // loop moves on.
                    final int taskIndex = j;
                    // 查询该任务的积分记录
                    String sql = new SqlQueryBuilder("axlz_PointRecord").select("objectId")
                            .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                            .addWhereEqualTo("change", needChanges.get(j))
                            .limit(needs.get(j)).build();

                    // The query caps results at need rows, so reaching need means the task is
                    // complete. Example: need 3 with 3 records found marks the row finished.
                    HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
                        @Override
                        public void done(List<PointRecord> list, Exception e) {
                            responseCount++;
                            if (e == null && list != null && list.size() > 0) {
                                if(list.size()>=needs.get(taskIndex)){
                                    btns.get(taskIndex).setBackgroundResource(R.drawable.main_50_btn);
                                    btns.get(taskIndex).setText(R.string.finished);
                                    descs.get(taskIndex).setText("恭喜您学会分享有零花，么么哒～");
                                    try{
                                        // Translates the row back to its settings index; pinned
                                        // rows fall outside the range and are not recorded in
                                        // finishState.
                                        int index = taskIndex - changeIndex;
                                        if(index >= 0 && index < finishIndexs.size()){
                                            finishState.put(finishIndexs.get(index), true);
                                        }
                                    }catch (Exception ew){

                                    }
                                    finishedCount++;
                                }

                                // The status is saved and the dialog shown only when every row is
                                // confirmed done.
                                if(finishedCount==needChanges.size()){
                                    saveNewTasksDone();
                                }
                            }

                            // The last response ends the pass: the spinner stops and new refreshes
                            // are allowed. Failed requests also count here, so a failure does not
                            // leave isRequesting set.
                            if(responseCount==needChanges.size()){
                                if (mSwipeLayout != null) // 刷新完成
                                    mSwipeLayout.setRefreshing(false);
                                isRequesting = false;
                            }
                        }
                    });
                }else if (needChanges.get(j)==14){ // 不查询，直接算作已完成
                    // Code 14 rows count as both answered and done, with no request.
                    responseCount++;
                    finishedCount++;
                }else{
                    final int taskIndex = j;
                    // 查询该任务的积分记录
                    String sql = new SqlQueryBuilder("axlz_PointRecord").select("objectId")
                            .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                            .addWhereEqualTo("change", needChanges.get(j))
                            .addWhereGreaterThanOrEqualTo("changePoint", ParamSettingsManager.DEFAULT_CHANGE_RATE * 0.3)
                            .limit(needs.get(j)).build();

                    // Other codes add a minimum changePoint of 0.3 times the default rate, so only
                    // records of at least that size count toward need.
                    HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
                        @Override
                        public void done(List<PointRecord> list, Exception e) {
                            responseCount++;
                            if (e == null && list != null && list.size() > 0) {
                                if(list.size()>=needs.get(taskIndex)){
                                    btns.get(taskIndex).setBackgroundResource(R.drawable.main_50_btn);
                                    btns.get(taskIndex).setText(R.string.finished);
                                    descs.get(taskIndex).setText("恭喜您学会游戏有零花，么么哒～");
                                    try{
                                        int index = taskIndex - changeIndex;
                                        if(index >= 0 && index < finishIndexs.size()){
                                            finishState.put(finishIndexs.get(index), true);
                                        }
                                    }catch (Exception exception){}
                                    finishedCount++;
                                }else if(list.size()>0){
                                    // Partial progress. Example: need 3 with 1 record found reads
                                    // 1 received and 2 to go.
                                    descs.get(taskIndex).setText("您已领取"+list.size()+"个奖励，还差"+(needs.get(taskIndex)-list.size())+"个完成哦");
                                }
                                if(finishedCount==needChanges.size()){
                                    saveNewTasksDone();
                                }
                            }

                            if(responseCount==needChanges.size()){
                                if (mSwipeLayout != null) // 刷新完成
                                    mSwipeLayout.setRefreshing(false);
                                isRequesting = false;
                            }
                        }
                    });
                }
            }
            // Handles the case where every row has already been counted at this point, such as a
            // list of only code 14 rows. The finishedCount>0 check keeps an empty list from
            // counting as done.
            if(responseCount==needChanges.size()){ // 所有任务都不需要查询
                if(finishedCount==needChanges.size() && finishedCount>0){
                    saveNewTasksDone();
                }
                if (mSwipeLayout != null) // 刷新完成
                    mSwipeLayout.setRefreshing(false);
                isRequesting = false;
            }
        }
    }

    /**
     * Dismisses the loading dialog only if it exists and is showing.
     */
    private void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();
    }

    /**
     * Builds every combination of size elements from numbers[start..] into the static results
     * list, backtracking through tmpArr. Example: numbers [0,1,2] with size 2 yields [0,1], [0,2],
     * [1,2]. A size of 0 or less adds nothing.
     */
    public static void combine(int start, int size, ArrayList<Integer> numbers) {
        if (size == 1) {
            for (int i = start; i < numbers.size(); ++i) {
                tmpArr.add(numbers.get(i));
                // The combination is copied because tmpArr keeps changing after this point.
                ArrayList<Integer> result = new ArrayList<>(Arrays.asList(new Integer[tmpArr.size()])); // 创建并实例化数组，必须是对象
                Collections.copy(result, tmpArr);
                results.add(result);
                // numbers.get(i) is an Integer, so remove(Object) runs and removes that value
                // rather than the element at an index. The values are distinct, so the right
                // element is removed.
                tmpArr.remove(numbers.get(i));
            }
        }
        if (size > 1) {
            // The upper bound leaves enough later elements to fill the remaining size-1 places.
            // Example: 5 numbers with size 3 lets i run from 0 to 2.
            for (int i = start; i <= numbers.size() - size; ++i) {
                tmpArr.add(numbers.get(i));
                combine(i + 1, size - 1, numbers);
                tmpArr.remove(numbers.get(i));
            }
        }
    }

    /**
     * Wires up the views and starts loading. The user status query runs first; its callback builds
     * the stored task list and then checks it, so the rows exist before checkItem reads them.
     */
    private void onCreateRun(@Nullable Bundle savedInstanceState) {
        yellowSpeaker = (ImageView) findViewById(R.id.title_contact);
        Drawable drawable = yellowSpeaker.getDrawable();
        // mutate gives this image its own drawable state, so the white tint does not affect other
        // users of the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        yellowSpeaker.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reshuffles, then re-checks so the new rows get their done marks; completed tasks
                // are kept through finishState.
                changeSettings();
                checkItem();
            }
        });

        titleView = findViewById(R.id.activity_point_title);
        // When the activity is opened from a link, a "title" query parameter replaces the title.
        if (getIntent() != null && getIntent().getData() != null) {
            String title = getIntent().getData().getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }

        findViewById(R.id.new_user_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        itemContainer = findViewById(R.id.today_main);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeResources(R.color.main, R.color.main,
                R.color.main, R.color.main);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkItem();
            }
        });

        String sql = new SqlQueryBuilder("axlz_UserStatus").addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .build();

        HttpUtil.postUserStatus(sql, new HttpUtil.UserStatusCallback() {
            @Override
            public void done(List<UserStatus> list, Exception e) {
                // Any error or empty result falls back to a new not-done status for the current
                // share code, so the task list still shows.
                if(e==null && list!=null && list.size()>0 && list.get(0)!=null){ // 单一状态
                    userStatus = list.get(0);
                }else{ // 初始化数据
                    userStatus = new UserStatus();
                    userStatus.setShareCode(UserManager.getInstance().getShareCodeLong());
                    userStatus.setNewTask(false);
                }
                defaultSettings();
                checkItem();
            }
        });
        // Posted so it runs after layout, when the icon has a size and a position for the mask
        // cutout. The flag is set before showing, so the guide appears once.
        yellowSpeaker.post(new Runnable() {
            @Override
            public void run() {
                if (yellowSpeaker != null && yellowSpeaker.getHeight() > 0) {
                    if (!SharedPreferencesManager.getInstance().getBoolean("7c0cf5db74508148", false)) {
                        SharedPreferencesManager.getInstance().putBoolean("7c0cf5db74508148", true);
                        showMaskPopupWindow();
                    }
                }
            }
        });
    }

    /**
     * 设置状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        // Adds or removes the translucent-status flag on the window's attributes and reapplies
        // them.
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

    /**
     * Turns each list entry into a row and fills the parallel lists in the same order, so index j
     * always refers to the same row. An entry whose title equals "title" (any case) supplies the
     * footer text instead of a row. Each row number is the entry's position plus one, so skipped
     * entries still use up a number. Missing need, needChange or taskNum values read as 0. A
     * missing title or any other error silently stops building, leaving the rows made so far.
     */
    private void showDayCheck(JSONArray dayList) {
        try {
            // Everything is cleared first, so a reshuffle does not leave old rows in the lists
            // that checkItem walks.
            itemContainer.removeAllViews();
            btns.clear();
            descs.clear();
            needChanges.clear();
            needs.clear();
            taskNums.clear();
            for (int j = 0; j < dayList.length(); j++) {
                if(dayList.getJSONObject(j).getString("title").equalsIgnoreCase("title")){
                    titleContent = dayList.getJSONObject(j).getString("desc");
                }else{
                    View itemView = LayoutInflater.from(this).inflate(R.layout.new_item, null);
                    TextView itemTitle = itemView.findViewById(R.id.today_item_title);
                    TextView itemDesc = itemView.findViewById(R.id.today_item_desc);
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DisplayUtil.dip2px(this, 10), 0, DisplayUtil.dip2px(this, 10));
                    itemTitle.setText(Html.fromHtml((j+1)+"."+dayList.getJSONObject(j).getString("title")));
                    itemDesc.setText(Html.fromHtml(dayList.getJSONObject(j).optString("desc")));
                    descs.add(itemDesc);
                    final String finalUrl = dayList.getJSONObject(j).optString("url");
                    itemView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Rows without a url do nothing on click and do not set isOpen.
                            if (TextUtils.isEmpty(finalUrl)) {
                                return;
                            }
                            isOpen=true;
                            UriUtil.gotoUri(NewUserActivity.this, finalUrl, null, null, 1);
                        }
                    });
                    TextView widthraw = itemView.findViewById(R.id.check_award);
                    // 设置需要的数量
                    int need =dayList.getJSONObject(j).optInt("need", 0);
                    needs.add(need);
                    int needChange = dayList.getJSONObject(j).optInt("needChange", 0);
                    needChanges.add(needChange);
                    int taskNum = dayList.getJSONObject(j).optInt("taskNum", 0);
                    taskNums.add(taskNum);

                    btns.add(widthraw);
                    itemContainer.addView(itemView, layoutParams);
                }
            }
            // The footer is added after all rows; clicking it opens the contact flow.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DisplayUtil.dip2px(this, 8), 0, DisplayUtil.dip2px(this, 8));
            TextView contact = new TextView(this);
            contact.setGravity(Gravity.CENTER);
            contact.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if(TextUtils.isEmpty(titleContent)){
                contact.setText(Html.fromHtml("建议选择3局就可快速领奖的游戏哦<br/>比如试玩大厅快速领奖，闲玩快赚，享玩快赚"));
            }else{
                contact.setText(Html.fromHtml(titleContent));
            }

            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactUtil.contactUs(NewUserActivity.this);
                }
            });
            itemContainer.addView(contact, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Reuses one dialog instance, created on first use.
     */
    private void showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, false, getString(R.string.xrecycle_loading));
        }
        if (!loadDialog.isShowing())
            loadDialog.show();
    }

    /**
     * 显示引导蒙层
     */
    private void showMaskPopupWindow() {
        // Covers the screen with a guide mask that cuts out the speaker icon. Tapping the mask
        // saves the shown flag and closes it.
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.point_activity_masking_layout, null);
        final PopupWindow pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        try {
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            // A background drawable is set so the outside-touch setting takes effect; no image is
            // shown.
            pop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            pop.getContentView().setFocusableInTouchMode(true);
            pop.getContentView().setFocusable(true);
            root.findViewById(R.id.mask_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesManager.getInstance().putBoolean("7c0cf5db74508148", true);
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            });

            MaskCircleImageView maskCircleImageView = root.findViewById(R.id.mask_view);

            if (yellowSpeaker.getWidth() != 0 && yellowSpeaker.getHeight() != 0) {
                // The edges are relative to the icon's parent, and the rect is added only when the
                // icon has been laid out.
                Rect rect = new Rect(yellowSpeaker.getLeft(), yellowSpeaker.getTop(), yellowSpeaker.getRight(), yellowSpeaker.getBottom());
                maskCircleImageView.addViewRects(rect);
            }

            pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            // If showing fails, the popup is dismissed.
            pop.dismiss();
        }
    }

    /**
     * 显示新手任务完成的红包弹窗
     */
    /**
     * Every new-user task is done: the preference flag is cleared, the user's status records it,
     * and the red packet shows once the status is saved.
     */
    private void saveNewTasksDone() {
        // Cleared before the save starts, so the flag is off even when the save fails.
        SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);

        userStatus.setShareCode(UserManager.getInstance().getShareCodeLong());
        userStatus.setNewTask(true);
        // The dialog shows in the callback whatever b and e report.
        userStatus.save(new UserStatus.SaveCallback() {
            @Override
            public void done(boolean b, Exception e) {
                showRedPacketDialog(); // 显示红包
            }
        });
    }

    /**
     * Shown only when CashPointUtil considers the activity usable. Its button refreshes points,
     * moves on to the next screen and closes the dialog.
     */
    private void showRedPacketDialog() {

        if(!CashPointUtil.isValidActivity(this)){
            return;
        }

        final Dialog dialog = new Dialog(NewUserActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content is set, so its window exists when setContentView
        // and findViewById run.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.new_goto_work_dialog);
        TextView teacher = window.findViewById(R.id.tv_your_teacher);
        teacher.setText(""+UserManager.getInstance().getTeacher());

        // The first setText is replaced here: 0 means no teacher is bound, and any other value is
        // printed as the teacher.
        int index = UserManager.getInstance().getTeacher();
        if(index==0){
            teacher.setText("试炼已完成（未绑定师傅）");
        }else{
            teacher.setText("试炼已完成（师傅:"+index+"）");
        }

        if(titleView!=null)
            titleView.setText("新手试炼完成（ID:"+UserManager.getInstance().getShareCodeLong()+"）");

        Button open = window.findViewById(R.id.btn_open_packet);
        open.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Points are refreshed before the next screen opens.
                PointManager.getInstance().updatePointsFromBmob(0);
                ChangeActivity.openActivity(NewUserActivity.this);


                dialog.dismiss();

            }
        });
    }

    /**
     * The saved user is restored before super.onCreate and before anything reads the share code,
     * so a recreated process still queries for the right user. Registering with EventBus here
     * pairs with unregistering in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            CashPointUser data = (CashPointUser) savedInstanceState.getSerializable("User");
            if (data != null) {
                UserManager.getInstance().setCashPointUser(data);
            }
        }
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);

        setContentView(R.layout.fragment_new);

        onCreateRun(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because checkItem changes views. Share event types -5, -2 and -1
     * trigger a refresh; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewShareEvent(NewShareEvent event) { // 收到分享事件时刷新任务状态
        if (event.getType() == -5) {
            checkItem();
        }else if (event.getType() == -2) {
            checkItem();
        }else if (event.getType() == -1) {
            checkItem();
        }
    }


    /**
     * Any point update triggers a full re-check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdateEvent(PointUpdateEvent event){
        checkItem();
    }

    /**
     * Restores the same "User" entry as onCreate, before the superclass restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser data = (CashPointUser) savedInstanceState.getSerializable("User");
        if (data != null) {
            UserManager.getInstance().setCashPointUser(data);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Re-checks only after a task link was opened from this screen. isOpen stays set, so every
     * later resume re-checks too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isOpen)
            checkItem();
    }

    /**
     * Stores the current user under "User" so onCreate or onRestoreInstanceState can put it back
     * into UserManager.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
