/*
 * Shows a daily Alipay task form, either a withdrawal or a helper-amount task, and submits it as a
 * PointRecord with change 16. Setup fills the header texts from a '|'-separated setting, wires
 * buttons that open images or Alipay, and calls loadData. loadData fetches server time, queries
 * the user's records for today, then refreshes the name fields and the submit button from the
 * record's status. Submitting validates the name and amount, may ask for confirmation, then saves
 * or updates the record. Success posts AliPayUpdateEvent, which this fragment also receives, so it
 * reloads from the server; taskNum must be set before the click handlers and refreshes read it.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.chengyusuji.Event.AliPayUpdateEvent;
import com.lorlator.chengyusuji.activity.ImgActivity;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.AliPayUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 支付宝 提现任务
 */
public class AliPayEasyFragment extends BaseFragment {
    private TextView error, uploadButton, title, desc, stepTwoTips;
    private EditText stepThreeTips1, stepThreeTips2;

    private TextView stepOneBtn;

    private TextView stepOne;
    /**
     * Holds the record's explain JSON. loadData replaces it with the parsed stored explain, so
     * keys other than content and point survive a re-submission.
     */
    private JSONObject jsonObject = new JSONObject();
    private String taskPoint, taskName;
    private LoadDialog loadDialog;
    /**
     * Stays null until the first loadData callback finishes; the upload handler and updateButton
     * refuse to work without it.
     */
    private PointRecord pointRecord;
    /**
     * updateName also treats -2 specially: with -2 it leaves the money_name label on stepTwoTips.
     */
    private int taskNum = -1;//-1:提现 其余走助力金额

    public AliPayEasyFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy rather than the view callbacks, so
        // the subscription lasts across view re-creation.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alipay_easy, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stepThreeTips1 = view.findViewById(R.id.stepThreeTips1);
        stepThreeTips1.clearFocus();
        stepThreeTips2 = view.findViewById(R.id.stepThreeTips2);
        stepThreeTips2.clearFocus();
        error = view.findViewById(R.id.error);
        uploadButton = view.findViewById(R.id.task_upload);
        title = view.findViewById(R.id.title);
        desc = view.findViewById(R.id.desc);
        stepOne = view.findViewById(R.id.stepOne);
        stepOne.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //查看图片
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getSearchCode())){
                    Intent intent = new Intent(getContext(), ImgActivity.class);
                    intent.putExtra("img",ParamSettingsManager.getInstance().getSearchCode());
                    startActivity(intent);
                }
            }
        });
        stepOneBtn = view.findViewById(R.id.stepOneBtn);
        stepTwoTips = view.findViewById(R.id.stepTwoTips);
        // The pipe is escaped because split takes a regex. At least four parts are needed, or the
        // indexing below throws; for example "a|b|c|d" gives title a, desc b, stepOne c and button
        // d, each rendered as HTML.
        String[] contents = ParamSettingsManager.getInstance().getAliPayTaoXian().split("\\|");

        stepTwoTips.setText(R.string.money_name);
        title.setText(Html.fromHtml(contents[0]));
        desc.setText(Html.fromHtml(contents[1]));
        stepOne.setText(Html.fromHtml(contents[2]));
        stepOneBtn.setText(Html.fromHtml(contents[3]));
        stepOneBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The withdrawal task opens the cash-point payment screen; any other task opens
                // the QR code screen.
                if (taskNum == -1) {
                    AliPayUtil.gotoPayCashPoint(getContext());
                } else {
                    AliPayUtil.gotoQrcode(getContext());
                }
            }
        });
        // Returning true consumes the long press, so the single-click handler does not also fire.
        stepOneBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //展示收款码
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getShouKuan())){
                    Intent intent = new Intent(getContext(), ImgActivity.class);
                    intent.putExtra("img",ParamSettingsManager.getInstance().getShouKuan());
                    startActivity(intent);
                }
                return true;
            }
        });
        view.findViewById(R.id.tips_click).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //展示收款码
                if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getShouKuan())){
                    Intent intent = new Intent(getContext(), ImgActivity.class);
                    intent.putExtra("img",ParamSettingsManager.getInstance().getShouKuan());
                    startActivity(intent);
                }
            }
        });
        uploadButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (pointRecord == null) {
                    UIUtils.showToast("出了点问题，请退出重新进入");
                    return;
                }
                // Status 0 (under review) and 1 (approved) lock the form; 2 (rejected) and the
                // placeholder -1 allow editing.
                if (pointRecord.getStatus() == 0 || pointRecord.getStatus() == 1) {
                    UIUtils.showToast("已经提交审核，暂时不可修改");
                } else {
                    taskName = stepThreeTips1.getEditableText().toString();
                    if (TextUtils.isEmpty(taskName)) {
                        // An empty field falls back to the stored user name; if that is empty too,
                        // the completeness check below rejects the submission.
                        taskName = UserManager.getInstance().getCashPointUser().getName();
                    } else {
                        // A middle dot separator is allowed: it is stripped before the
                        // CashPointUtil.isChinese check, so only the remaining characters must
                        // pass.
                        if (taskName.contains("·")) {
                            if (!CashPointUtil.isChinese(taskName.replace("·", ""))) {
                                UIUtils.showToast("姓名包含空格/换行等特殊字符");
                                return;
                            }
                        } else if (!CashPointUtil.isChinese(taskName)) {
                            UIUtils.showToast("姓名包含空格/换行等特殊字符");
                            return;
                        }
                        // The typed name is saved to the user profile only when none is stored; an
                        // existing stored name is never overwritten here.
                        if (TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getName())) {
                            UserManager.getInstance().getCashPointUser().setName(taskName);
                            UserManager.getInstance().updateUser();
                        }
                    }
                    if (taskNum == -1) {
                        taskPoint = stepThreeTips2.getEditableText().toString();
                    } else {
                        // Non-withdrawal tasks always submit the fixed amount "0.1", ignoring the
                        // second field.
                        taskPoint = "0.1";
                    }
                    // Amounts above 99 are rejected; for example "100" stops here. Text that fails
                    // to parse, such as "abc" or "", throws inside the try, is ignored, and goes
                    // on to the emptiness check.
                    try {
                        if (Double.valueOf(taskPoint) > 99) {
                            UIUtils.showToast("请仔细看懂攻略！！！");
                            return;
                        }
                    } catch (Exception e) {

                    }
                    if (!TextUtils.isEmpty(taskName)
                            && !TextUtils.isEmpty(taskPoint)) {
                        //提示用户
                        if (SharedPreferencesManager.getInstance().getBoolean("2f6f8d0b6d975972", true)) {
                            showTipsDialog();
                        } else {
                            uploadAliPayRecord();
                        }
                    } else {
                        UIUtils.showToast("内容不完整，请完成后在提交");
                    }
                }
            }
        });
        loadData();//加载当天的提交记录
    }

    /**
     * Builds a full-screen translucent confirmation dialog. Outside touches are disabled, so the
     * user must choose: cancel only dismisses, while ok dismisses and then uploads.
     */
    private void showTipsDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        ImageView imageView = window.findViewById(R.id.imageViewIcon);
        imageView.setImageResource(R.mipmap.zuiqianxian);
        TextView contentView = window.findViewById(R.id.title);
        contentView.setText("确认已经完成以下步骤!!!");
        TextView desc = window.findViewById(R.id.desc);
        desc.setText(R.string.alipay_tips);
        Button cancel = window.findViewById(R.id.cancel);
        cancel.setText("还没完成");
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = window.findViewById(R.id.ok);
        ok.setText("已经完成");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                uploadAliPayRecord();
            }
        });
    }


    /**
     * The stored profile name takes priority and is copied into taskName. The fields are then
     * refilled from taskName and taskPoint, where taskPoint may come from the loaded record's
     * explain.
     */
    private void updateName() {
        if (!TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getName())) {
            stepThreeTips1.setText(UserManager.getInstance().getCashPointUser().getName());
            taskName = UserManager.getInstance().getCashPointUser().getName();
            if(taskNum!=-2){
                stepTwoTips.setText(R.string.money);
            }
        }
        if (!TextUtils.isEmpty(taskName)) {
            stepThreeTips1.setText(taskName);
        }
        if (!TextUtils.isEmpty(taskPoint)) {
            stepThreeTips2.setText(taskPoint);
        }
    }

    /**
     * Server time arrives in seconds and is multiplied by 1000 for Date. If the request fails, the
     * device clock is used instead. Both copies are then clamped to 00:00:00 and 23:59:59 of that
     * day in the local time zone, giving the bounds for today's query.
     */
    private void loadData() {
        showLoadDialog();
        HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
            @Override
            public void done(Long aLong, Exception e) {
                Date date, date2;
                if (e == null) {
                    date = new Date(aLong * 1000);
                    date2 = new Date(aLong * 1000);
                } else {
                    date = new Date(System.currentTimeMillis());
                    date2 = new Date(System.currentTimeMillis());
                }
                date.setHours(23);
                date.setMinutes(59);
                date.setSeconds(59);
                date2.setHours(0);
                date2.setMinutes(0);
                date2.setSeconds(0);
                // Asks for at most 20 records that match this user's share code and change 16 and
                // were created within today's bounds. Only the first result is used.
                HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                        .addWhereEqualTo("change", 16)
                        .addWhereGreaterThanOrEqualTo("createdAt", TimeUtil.getDateString(date2))
                        .addWhereLessThanOrEqualTo("createdAt", TimeUtil.getDateString(date))
                        .limit(20)
                        .build(), new HttpUtil.PointRecordCallback() {

                    @Override
                    public void done(List<PointRecord> pointRecords, Exception e) {
                        try {
                            if (e == null && pointRecords != null
                                    && pointRecords.size() > 0) {
                                // The stored explain is parsed and its point restores the amount
                                // shown in the field. A missing key yields an empty string from
                                // optString.
                                pointRecord = pointRecords.get(0);
                                jsonObject = new JSONObject(pointRecord.getExplain());
                                taskPoint = jsonObject.optString("point");
                            } else {
                                // With no record for today, a placeholder with status -1 drives
                                // the initial button state. uploadAliPayRecord treats objectId 0
                                // as not yet saved.
                                pointRecord = new PointRecord();
                                pointRecord.setStatus(-1);
                                pointRecord.setChange(16);
                            }
                            closeLoadDialog();
                            updateName();
                            updateButton();
                        }catch (Exception e1){
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the record status to the button text, background and field editability. 0 and 1 gray
     * out and lock the form, 2 re-enables it for correction, and any other value (such as -1)
     * shows the initial submit text, which depends on taskNum.
     */
    private void updateButton() {
        if (pointRecord == null) {
            UIUtils.showToast("出了点问题，请退出重新进入");
            return;
        } else if (pointRecord.getStatus() == 1) {
            uploadButton.setText("审核成功，明天再来");
            uploadButton.setBackgroundResource(R.drawable.gray_btn);
            stepThreeTips1.setEnabled(false);
            stepThreeTips2.setEnabled(false);
        } else if (pointRecord.getStatus() == 0) {
            uploadButton.setText("审核中，明天再来");
            stepThreeTips1.setEnabled(false);
            stepThreeTips2.setEnabled(false);
            uploadButton.setBackgroundResource(R.drawable.gray_btn);
        } else if (pointRecord.getStatus() == 2) {
            uploadButton.setText("审核失败，修改再提交");
            uploadButton.setBackgroundResource(R.drawable.main_btn_selector);
            stepThreeTips1.setEnabled(true);
            stepThreeTips2.setEnabled(true);
        } else {
            String uploadBtn = "已转账张三，提交审核";
            if(taskNum!=-1){
                uploadBtn="已花掉红包，提交审核";
            }
            uploadButton.setText(uploadBtn);
            uploadButton.setBackgroundResource(R.drawable.main_btn_selector);
            stepThreeTips1.setEnabled(true);
            stepThreeTips2.setEnabled(true);
        }
        // The failure reason is shown only for status 2 with a non-empty tips value; every other
        // case hides the error view.
        if (pointRecord.getStatus() == 2 && !TextUtils.isEmpty(pointRecord.getTips()) && error != null) {
            error.setText("失败原因:" + pointRecord.getTips());
            error.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.GONE);
        }
    }

    /**
     * Writes content and point into the explain JSON and sets status 0 before the network call, so
     * the button shows "under review" at once. The previous status is kept so that a failed save
     * or update can roll back. A record with objectId 0 is created, and the returned id string is
     * parsed into an int; any other record is updated in place.
     */
    private void uploadAliPayRecord() {
        try {
            jsonObject.put("content", taskName);
            jsonObject.put("point", taskPoint);
            pointRecord.setExplain(jsonObject.toString());
            pointRecord.setTaskNum(taskNum);
            final int status = pointRecord.getStatus();
            pointRecord.setStatus(0);
            showLoadDialog();
            if (pointRecord.getObjectId() == 0) {
                pointRecord.setShareCode(UserManager.getInstance().getShareCodeLong());
                pointRecord.save(new PointRecord.SaveListener() {
                    @Override
                    public void done(String s, Exception e) {
                        if (e == null) {
                            pointRecord.setObjectId(Integer.valueOf(s));
                            UIUtils.showToast("提交成功，请耐心等待审核");
                            // This post also reaches this fragment's own subscriber, which reloads
                            // today's record from the server.
                            EventBus.getDefault().post(new AliPayUpdateEvent());
                        } else {
                            pointRecord.setStatus(status);
                        }
                        updateButton();
                        closeLoadDialog();
                    }
                });
            } else {
                pointRecord.setShareCode(UserManager.getInstance().getShareCodeLong());
                pointRecord.update(new PointRecord.UpdateListener() {
                    @Override
                    public void done(Exception e) {
                        if (e == null) {
                            UIUtils.showToast("更新提交成功，请耐心等待审核");
                            EventBus.getDefault().post(new AliPayUpdateEvent());
                        } else {
                            pointRecord.setStatus(status);
                        }
                        updateButton();
                        closeLoadDialog();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Delivered on the main thread because loadData's follow-up touches views. Any
     * AliPayUpdateEvent, from here or elsewhere, triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayUpdateEvent(AliPayUpdateEvent tipsNumber) {
        loadData();
    }

    /**
     * The dialog is created lazily and shown only if not already visible, so repeated calls do not
     * stack dialogs.
     */
    private void showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getActivity(), false, "请稍等");
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Clearing the reference after dismiss makes the next showLoadDialog build a fresh dialog for
     * the current activity.
     */
    private void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    /**
     * Selects withdrawal (-1) or helper mode; the click handlers, updateName and updateButton read
     * it.
     */
    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
