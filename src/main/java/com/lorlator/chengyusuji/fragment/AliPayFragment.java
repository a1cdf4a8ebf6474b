/*
 * Lets the user trade in-app points for an Alipay withdrawal. setParam maps each amount slot in
 * the grid to a point cost, and a validated account and name form gates each request. A click runs
 * validation, uploadUserAlipayInfo and then checkServicePoint. From there an optional
 * account-reuse query leads to changePoint, an optional new-user check, and finally easyPoint,
 * which writes a negative point record through PointManager. Completion comes back as a
 * main-thread PointUpdateEvent that refreshes the selection, refreshes the buttons and clears
 * isInsertIng. Both buttons refuse until setParam has run, and the EventBus registration made in
 * onViewCreated is released in onDestroyView.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.activity.NewUserActivity;
import com.lorlator.chengyusuji.adapter.GridViewAdapater;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.UserStatus;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that shares selectedAmount, the slot costs, allFlag and isInsertIng across the click
 * handlers, the server callbacks and the EventBus handlers, all on the main thread.
 */
public class AliPayFragment extends BaseFragment {

    private EditText alipay;
    private EditText name;
    private Button changeButton;
    private Button allButton;
    private GridView gridView;
    private GridViewAdapater gridViewAdapater;
    private LoadDialog loadDialog;
    /**
     * Display labels only: index i lines up with the cost setParam gives slot i, e.g. index 0
     * "0.1￥" pairs with ONE_YUAN, which easy mode sets to the rate times 0.1.
     */
    String[] easyPayAmounts = new String[]{"0.1￥", "1￥", "3￥", "5￥", "10￥",
            "30￥", "50￥", "100￥", "300￥"};
    String[] normalPayAmounts = new String[]{"1￥", "3￥", "5￥", "10￥", "30￥",
            "50￥", "100￥", "300￥", "500￥"};
    /**
     * Stays true until setParam has run once; both buttons show change_error while it is true,
     * because the slot costs are not known yet.
     */
    private boolean isNoUpdateChangeRate = true;
    /**
     * Slot costs are point amounts, not yuan. The names fit normal mode; in easy mode ONE_YUAN
     * holds the cost of the 0.1 slot, THREE_YUAN that of the 1 slot, and so on.
     */
    private double ONE_YUAN = 0;
    /**
     * Point cost of the chosen slot, or the rounded whole balance once checkServicePoint runs in
     * all mode.
     */
    double selectedAmount = 0;
    private double THREE_YUAN = 0;
    private double FIVE_YUAN = 0;
    private double TEN_YUAN = 0;
    private double THIRTY_YUAN = 0;
    private double FIYTY_YUAN = 0;
    private double ONE_HUN_YUAN = 0;
    private double THREE_HUN_YUAN = 0;
    private double FIVE_HUN_YUAN = 0;
    /**
     * Set when a withdrawal record is sent and cleared by onPointUpdateEvent, so a second
     * submission while one is pending only gets a toast.
     */
    private boolean isInsertIng = false;
    /**
     * Set by allButton and cleared by changeButton; checkServicePoint reads it and resets it
     * before withdrawing.
     */
    private boolean allFlag = false;
    private TextView tips;

    /**
     * Decides whether a withdrawal may proceed directly or must first pass the new-user trial. It
     * goes straight to easyPoint when the grid config lacks "NewUserActivity", for the easy-mode
     * case tested below, when the newUser param is off, or once the stored flag is cleared.
     * Otherwise it asks the server for this user's UserStatus by share code.
     */
    private void changePoint(final int type){
        if (!ParamSettingsManager.getInstance().getGridView().contains("NewUserActivity")) {
            easyPoint(type);
            return;
        }
        if(ParamSettingsManager.getInstance().isEasyPay() && selectedAmount ==1){
            easyPoint(type);
            return;
        }
        boolean newUser = ParamSettingsManager.getInstance().getNewUser();
        if(newUser){
            // The flag defaults to true, so the first withdrawal on a device does the server
            // check; it is cleared only after the check passes or via showGotoNewUser's teacher
            // match.
            boolean newUserOk = SharedPreferencesManager.getInstance().getBoolean("aed588eacef38876",true);
            if(newUserOk){
                String query = new SqlQueryBuilder("axlz_UserStatus")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).limit(1).build();

                HttpUtil.postUserStatus(query, new HttpUtil.UserStatusCallback() {
                    @Override
                    public void done(final List<UserStatus> users, Exception ex) {
                        // Only a returned record with isNewTask true lets the withdrawal through;
                        // an empty result, an unfinished task or a request error all show the
                        // trial dialog instead.
                        if(ex == null){
                            if(users == null || users.size() ==0 || !users.get(0).isNewTask()){
                                showGotoNewUser();
                            } else{
                                // Clearing the flag makes later withdrawals skip the server query.
                                SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876",false);
                                easyPoint(type);
                            }
                        } else{
                            showGotoNewUser();
                        }
                    }
                });
            } else{
                easyPoint(type);
            }
        } else{
            easyPoint(type);
        }

    }

    /**
     * Final step before the record is written. If enough points remain, it builds the explain text
     * from the account and trimmed name and lets checkIfGive veto with type -2. It then marks the
     * request pending, shows the loader and inserts -selectedAmount, e.g. a 3000-point slot writes
     * -3000.
     */
    private void easyPoint(int type){
        if(isInsertIng){
            UIUtils.showToast("正在提交提现记录，请稍等");
        } else if(selectedAmount<= PointManager.getPoint()){
            String explain = getString(R.string.explain_alipay) + alipay.getText() + "(" + name.getText().toString().trim() + ")";
            // A true result returns at once, which also skips clearing "payEasy" below.
            boolean giveParam = PointManager.getInstance().checkIfGive(-2, explain);
            if(giveParam){
                return;
            }
            isInsertIng = true;
            showLoadDialog();
            // The timestamp is appended so that each record's explain text differs even for the
            // same account.
            PointManager.getInstance().insertPointRecordGame(-selectedAmount, explain + System.currentTimeMillis(), -2, 0,"");
        }
        // Reached in the pending case and the not-enough-points case as well as after an insert.
        SharedPreferencesManager.getInstance().putBoolean("payEasy",false);
    }

    /**
     * Selects the highest slot the balance covers, scanning from slot 8 down. With a rate R in
     * normal mode, a balance of 12R fails 500R through 30R and lands on slot 3 (10R). Below
     * ONE_YUAN it falls back to slot 0, which updateButtonState then marks as not enough. While
     * every cost is still 0, any non-negative balance picks slot 8.
     */
    private void goodSelect(){
        if(gridViewAdapater!=null){
            if(PointManager.getPoint() >=FIVE_HUN_YUAN){
                gridViewAdapater.setSeclection(8);
                selectedAmount = FIVE_HUN_YUAN;
            } else if(PointManager.getPoint() >=THREE_HUN_YUAN){
                gridViewAdapater.setSeclection(7);
                selectedAmount = THREE_HUN_YUAN;
            } else if(PointManager.getPoint() >=ONE_HUN_YUAN){
                gridViewAdapater.setSeclection(6);
                selectedAmount = ONE_HUN_YUAN;
            } else if(PointManager.getPoint() >=FIYTY_YUAN){
                gridViewAdapater.setSeclection(5);
                selectedAmount = FIYTY_YUAN;
            }else if(PointManager.getPoint() >=THIRTY_YUAN){
                gridViewAdapater.setSeclection(4);
                selectedAmount = THIRTY_YUAN;
            } else if(PointManager.getPoint() >=TEN_YUAN){
                gridViewAdapater.setSeclection(3);
                selectedAmount = TEN_YUAN;
            } else  if(PointManager.getPoint() >=FIVE_YUAN){
                gridViewAdapater.setSeclection(2);
                selectedAmount = FIVE_YUAN;
            } else if(PointManager.getPoint() >=THREE_YUAN){
                gridViewAdapater.setSeclection(1);
                selectedAmount = THREE_YUAN;
            } else if(PointManager.getPoint() >=ONE_YUAN){
                gridViewAdapater.setSeclection(0);
                selectedAmount = ONE_YUAN;
            } else {
                gridViewAdapater.setSeclection(0);
                selectedAmount = ONE_YUAN;
            }
            // The adapter only redraws the highlight after notifyDataSetChanged.
            gridViewAdapater.notifyDataSetChanged();
        }
    }

    /**
     * Handles a failed or unknown new-user check. A user whose teacher matches the configured one
     * is let through and has the flag cleared. Otherwise it shows a dialog offering customer
     * contact or a start of NewUserActivity.
     */
    private void showGotoNewUser() {
        if(ParamSettingsManager.getInstance().getTiXianTeacher().equals(UserManager.getInstance().getTeacher())){
            SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876",false);
            easyPoint(1);
            return;
        }
        //弹框引导用户进入新手试炼
        if(!CashPointUtil.isValidActivity(getActivity())){
            return;
        }
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // Touching outside does not close it; the user must press one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        TextView desc = (TextView) window.findViewById(R.id.desc);
        desc.setText(Html.fromHtml("过新手试炼，可0.1￥无限次提现<br/><font color=\"#F4606C\">提现有困难可联系客服手把手教您哦</font>"));
        Button cancelButton = (Button) window.findViewById(R.id.cancel);
        cancelButton.setText("联系客服");
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
                dialog.dismiss();
            }
        });
        Button okButton = (Button) window.findViewById(R.id.ok);
        okButton.setText("开始试炼");
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                Intent goToNewUser = new Intent(getContext(), NewUserActivity.class);
                startActivity(goToNewUser);
            }
        });
    }

    /**
     * Creates the loader once and reuses it; the isShowing check keeps a second request from
     * stacking another show.
     */
    private void showLoadDialog() {
        if(loadDialog ==null){
            loadDialog = new LoadDialog(getContext(),false,getString(R.string.upload_record));
        }
        if(!loadDialog.isShowing()){
            loadDialog.show();
        }
    }

    private void closeLoadDialog(){
        if(loadDialog!=null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    /**
     * When the stored user already has both an account and a name, copies them into the fields and
     * disables them so they cannot be edited. It does nothing if the views are not bound yet.
     */
    private void updateAlipayInfo() {
        if(!TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getAlipay())
                && !TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getName())){
            if(alipay!=null && name!=null){
                alipay.setText(UserManager.getInstance().getCashPointUser().getAlipay());
                name.setText(UserManager.getInstance().getCashPointUser().getName());
                alipay.setEnabled(false);
                name.setEnabled(false);
            }

        }
    }

    /**
     * The exchange button compares the chosen slot's cost with the balance. The all button uses a
     * fixed 10-point threshold, because checkServicePoint floors the balance to a multiple of 10
     * and anything under 10 would become 0.
     */
    private void updateButtonState() {
        if(changeButton !=null){
            if(selectedAmount >PointManager.getInstance().getPoint()){
                changeButton.setText(R.string.point_notenough);
                changeButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);
            } else {
                changeButton.setText(R.string.point_enough);
                changeButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
            }
        }
        if(allButton !=null){
            if(PointManager.getInstance().getPoint() <10){
                allButton.setText(R.string.point_notenough);
                allButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);
            } else {
                allButton.setText("一键提现");
                allButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
            }
        }
    }

    /**
     * Binds the typed account and name to the stored user only while either is still empty, stamps
     * the app version and pushes the update. After that, updateAlipayInfo locks the fields.
     */
    private void uploadUserAlipayInfo() {
        if(TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getAlipay())||
                TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getName())){
            UserManager.getInstance().getCashPointUser().setAlipay(alipay.getText().toString());
            UserManager.getInstance().getCashPointUser().setName(name.getText().toString());
            UserManager.getInstance().getCashPointUser().setaVer(CashPointUtil.getLocalVersionName(getContext()));
            UserManager.getInstance().updateUser();
        }
    }

    @Override
    protected void onVisible(Bundle savedInstanceState) {
        super.onVisible(savedInstanceState);
    }

    /**
     * Receives the current balance. In all mode it replaces selectedAmount with the balance
     * floored to a multiple of 10: 1234.7 becomes 1234 as a long, 123 after /10, then 1230. In
     * single mode, users flagged fbRed and accounts found in the configured list skip the reuse
     * lookup.
     */
    public void checkServicePoint(double servicePoint) {
        if(selectedAmount<=servicePoint){
            if(allFlag){//全部提取
                // allFlag is reset before changePoint so a later single withdrawal is not treated
                // as all mode.
                selectedAmount = (((long) servicePoint)/10)*10;
                allFlag = false;
                changePoint(-1);
            } else{
                if(UserManager.getInstance().getCashPointUser().isFbRed()){
                    changePoint(0);
                    return;
                }
                if(ParamSettingsManager.getInstance().getAliPayGood().contains(alipay.getText())){
                    changePoint(0);
                    return;
                }
                // Fetches up to 5 users registered with the same name and account, selecting only
                // imei so that distinct devices can be counted.
                String queryAlipay = new SqlQueryBuilder("axlz_CashPointUser").select("imei")
                        .addWhereEqualTo("name",name.getText().toString())
                        .addWhereEqualTo("alipay", alipay.getText().toString()).limit(5).build();

                HttpUtil.postCashPointUser(queryAlipay, new HttpUtil.CashPointUserCallback() {
                    @Override
                    public void done(List<CashPointUser> users, Exception ex) {
                        // Counts distinct device ids. With payOkNum 2 and imeis A, A, B, C there
                        // are 3 distinct, so the request is refused. Because of the limit of 5 the
                        // count never exceeds 5, so a payOkNum of 5 or more never refuses. A query
                        // error or an empty result lets the withdrawal continue.
                        if(ex == null && users!=null && users.size()>0){
                            Set<String> nameSet = new HashSet<>();
                            for(int i=0;i<users.size();i++){
                                nameSet.add(users.get(i).getImei());
                            }
                            if(nameSet.size()> ParamSettingsManager.getInstance().getPayOkNum()){
                                UIUtils.showToast("该支付宝号已存在，麻烦换其他账号提现哦～");
                            } else{
                                changePoint(0);
                            }
                        } else{
                            changePoint(0);
                        }
                    }
                });

            }
        } else{
            UIUtils.showToast("现在网络不稳定，请重启后再试试哦～");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alipay, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onViewCreated, so no event reaches the
        // fragment after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so the last ParamsEvent posted before registration is delivered as soon as register
     * runs, and the slot costs still get computed when parameters arrived earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent paramsEvent) {
        setParam();
    }

    /**
     * Arrives after any point change, including the record written by easyPoint. It reselects the
     * slot for the new balance, refreshes the buttons, closes the loader and releases isInsertIng
     * so the next submission can go through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdateEvent(PointUpdateEvent pointUpdateEvent) {
        if(pointUpdateEvent.change ==-2){
            String orderString = ParamSettingsManager.NO_IMEI;
        }
        goodSelect();
        updateButtonState();
        closeLoadDialog();
        isInsertIng = false;
        // For changes -1 and -2 it also reruns setParam, which recomputes the costs and resets the
        // selection.
        if(pointUpdateEvent.change ==-1 || pointUpdateEvent.change ==-2){
            setParam();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds views, wires both buttons and the grid, and fills the form. Registration is the last
     * step: a sticky ParamsEvent can run setParam during register, and setParam dereferences
     * gridViewAdapater, which must already exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        alipay = (EditText) view.findViewById(R.id.exchange_alipay);
        name = (EditText) view.findViewById(R.id.exchange_name);
        changeButton = (Button) view.findViewById(R.id.exchange_sure);
        allButton = (Button) view.findViewById(R.id.exchange_all);
        tips = (TextView) view.findViewById(R.id.tips);
        // Single-slot withdrawal. Validation runs in order: non-empty fields, device id, forced
        // update, account format, name format, blocked MAC, then cost readiness. The first failure
        // shows a toast and stops.
        changeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                allFlag = false;
                // If the chosen slot costs more than the balance, the click does nothing and shows
                // no toast; the button text already says not enough.
                if(selectedAmount <= PointManager.getPoint()){
                    if(alipay != null && !TextUtils.isEmpty(alipay.getText())
                            &&name != null&& !TextUtils.isEmpty(name.getText())){
                        if(TextUtils.isEmpty(CashPointUtil.getImei())){
                            UIUtils.showToast(R.string.phone_imei_error);
                            return;
                        }
                        if(ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(getContext())){
                            UIUtils.showToast(R.string.update_to_new);
                            ParamSettingsManager.getInstance().checkUpdate(getContext());
                            return;
                        }
                        String alipayString = alipay.getText().toString();
                        // An account that is not a valid email is rejected as a bad email if it
                        // contains '@' or '.'; otherwise it must pass the mainland phone check.
                        if(!CashPointUtil.isEmail(alipayString)){
                            if(alipayString.contains("@") || alipayString.contains(".")){
                                UIUtils.showToast("邮箱错误");
                                return;
                            } else if(!CashPointUtil.isChinaPhoneLegal(alipayString)){
                                UIUtils.showToast("11位手机号错误");
                                return;
                            }
                        }
                        String nameString = name.getText().toString();
                        // The '·' name separator is removed before the Chinese-only check, so a
                        // name containing '·' passes when the rest is Chinese.
                        if(nameString.contains("·")){
                            if(!CashPointUtil.isChinese(nameString.replace("·",""))){
                                UIUtils.showToast("姓名包含空格/换行等特殊字符");
                                return;
                            }
                        } else if(!CashPointUtil.isChinese(name.getText().toString())){
                            UIUtils.showToast("姓名包含空格/换行等特殊字符");
                            return;
                        }

                        String macAddress = UserManager.getInstance().getCashPointUser().getMac();
                        if(!TextUtils.isEmpty(macAddress)
                                && ParamSettingsManager.getInstance().getNoMac().contains(macAddress)){
                            UIUtils.showToast(R.string.mac_error);
                            return;
                        }
                        if(ONE_YUAN==0 || isNoUpdateChangeRate){
                            UIUtils.showToast(R.string.change_error);
                            return;
                        }
                        // The account is bound before the balance check, so even a refused request
                        // stores a first-time account.
                        uploadUserAlipayInfo();
                        checkServicePoint(PointManager.getPoint());
                    } else{
                        UIUtils.showToast(R.string.blank_content);
                    }

                }
            }
        });

        // Runs the same checks as changeButton, but sets allFlag first so checkServicePoint
        // withdraws the rounded whole balance. The guard below still compares the currently
        // selected slot's cost.
        allButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                allFlag = true;
                if(selectedAmount <= PointManager.getPoint()){
                    if(alipay != null && !TextUtils.isEmpty(alipay.getText())
                            &&name != null&& !TextUtils.isEmpty(name.getText())){

                        if(TextUtils.isEmpty(CashPointUtil.getImei())){
                            UIUtils.showToast(R.string.phone_imei_error);
                            return;
                        }
                        if(ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(getContext())){
                            UIUtils.showToast(R.string.update_to_new);
                            ParamSettingsManager.getInstance().checkUpdate(getContext());
                            return;
                        }
                        String alipayString = alipay.getText().toString();
                        if(!CashPointUtil.isEmail(alipayString)){
                            if(alipayString.contains("@") || alipayString.contains(".")){
                                UIUtils.showToast("邮箱错误");
                                return;
                            } else if(!CashPointUtil.isChinaPhoneLegal(alipayString)){
                                UIUtils.showToast("11位手机号错误");
                                return;
                            }
                        }
                        String nameString = name.getText().toString();
                        if(nameString.contains("·")){
                            if(!CashPointUtil.isChinese(nameString.replace("·",""))){
                                UIUtils.showToast("姓名包含空格/换行等特殊字符");
                                return;
                            }
                        } else if(!CashPointUtil.isChinese(name.getText().toString())){
                            UIUtils.showToast("姓名包含空格/换行等特殊字符");
                            return;
                        }

                        String macAddress = UserManager.getInstance().getCashPointUser().getMac();
                        if(!TextUtils.isEmpty(macAddress)
                                && ParamSettingsManager.getInstance().getNoMac().contains(macAddress)){
                            UIUtils.showToast(R.string.mac_error);
                            return;
                        }

                        if(ONE_YUAN==0 || isNoUpdateChangeRate){
                            UIUtils.showToast(R.string.change_error);
                            return;
                        }
                        uploadUserAlipayInfo();
                        checkServicePoint(PointManager.getPoint());
                    } else{
                        UIUtils.showToast(R.string.blank_content);
                    }

                }
            }
        });

        gridView = (GridView) view.findViewById(R.id.exchange_alipay_grid);
        gridViewAdapater = new GridViewAdapater(getContext(), gridView);
        // The labels follow the current easy-mode setting; the slot costs stay 0 until setParam
        // runs, so goodSelect here only sets a provisional highlight.
        if (ParamSettingsManager.getInstance().isEasyPay()) {
            gridViewAdapater.setData(easyPayAmounts,0);
        } else {
            gridViewAdapater.setData(normalPayAmounts,0);
        }

        gridView.setAdapter(gridViewAdapater);
        goodSelect();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                gridViewAdapater.setSeclection(position);
                gridViewAdapater.notifyDataSetChanged();
                // Reset first so a position outside 0..8 leaves the amount at 0.
                selectedAmount = 0;
                switch (position) {
                    case 0:
                        selectedAmount = ONE_YUAN;
                        break;
                    case 1:
                        selectedAmount = THREE_YUAN;
                        break;
                    case 2:
                        selectedAmount = FIVE_YUAN;
                        break;
                    case 3:
                        selectedAmount = TEN_YUAN;
                        break;
                    case 4:
                        selectedAmount = THIRTY_YUAN;
                        break;
                    case 5:
                        selectedAmount = FIYTY_YUAN;
                        break;
                    case 6:
                        selectedAmount = ONE_HUN_YUAN;
                        break;
                    case 7:
                        selectedAmount = THREE_HUN_YUAN;
                        break;
                    case 8:
                        selectedAmount = FIVE_HUN_YUAN;
                        break;
                    default:
                        break;

                }
                updateButtonState();
            }
        });
        updateButtonState();
        updateAlipayInfo();

        // A ChangeActivity host computes costs right away; other hosts rely on the sticky
        // ParamsEvent delivered at registration.
        if(getActivity() instanceof ChangeActivity){
            setParam();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Sets each slot's cost to DEFAULT_CHANGE_RATE times the yuan value on its label. With a rate
     * of 1000, easy mode gives 100 points for the 0.1 slot and 300000 for the 300 slot, while
     * normal mode gives 1000 through 500000. It resets the labels in case the mode changed, picks
     * the best affordable slot, refreshes the buttons and marks the costs ready.
     */
    public void setParam(){
        if(ParamSettingsManager.getInstance().isEasyPay()){
            ONE_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*0.1;
            THREE_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*1;
            FIVE_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*3;
            TEN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*5;
            THIRTY_YUAN  = ParamSettingsManager.DEFAULT_CHANGE_RATE*10;
            FIYTY_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*30;
            ONE_HUN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*50;
            THREE_HUN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*100;
            FIVE_HUN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*300;
            gridViewAdapater.setData(easyPayAmounts,0);
        } else{
            ONE_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*1;
            THREE_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*3;
            FIVE_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*5;
            TEN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*10;
            THIRTY_YUAN  = ParamSettingsManager.DEFAULT_CHANGE_RATE*30;
            FIYTY_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*50;
            ONE_HUN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*100;
            THREE_HUN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*300;
            FIVE_HUN_YUAN = ParamSettingsManager.DEFAULT_CHANGE_RATE*500;
            gridViewAdapater.setData(normalPayAmounts,0);
        }
        // Starting from slot 0 makes the amount valid before goodSelect raises it to the highest
        // affordable slot.
        selectedAmount = ONE_YUAN;
        goodSelect();
        updateButtonState();
        isNoUpdateChangeRate = false;

        // The tip text is HTML from the remote config, and tapping it opens a WeChat contact using
        // the configured id.
        if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getWechatTips()) && tips!=null){
            tips.setText(Html.fromHtml(ParamSettingsManager.getInstance().getWechatTips()));
            tips.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ContactUtil.contactWechat(getContext(), ParamSettingsManager.getInstance().getWechat());
                }
            });
        }
    }

    /**
     * When shown, it refreshes the selection and buttons for the current balance. Every call,
     * visible or not, hides the all button and shows the exchange button; nothing in this class
     * makes the all button visible again. The null checks cover calls made before onViewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            goodSelect();
            updateButtonState();
        }
        if(allButton!=null){
            allButton.setVisibility(View.GONE);
        }

        if(changeButton!=null){
            changeButton.setVisibility(View.VISIBLE);
        }
        super.setUserVisibleHint(visible);

    }
}
