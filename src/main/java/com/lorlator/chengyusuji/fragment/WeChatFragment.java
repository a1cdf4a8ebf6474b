/*
 * Runs a cash-out screen that turns the user's points into a WeChat withdrawal of a chosen amount.
 * The user enters a WeChat ID and a real name and picks a tier in a grid. setParam prices each
 * tier in points, and goodSelect preselects the highest tier the current balance covers. Pressing
 * the button runs a chain of checks, then changePoint, which may query the new-user task status,
 * and then easyPoint, which either starts a WeChat login or inserts a negative point record.
 * EventBus events feed results back in: PointUpdateEvent ends the in-flight state, WXLoginEvent
 * binds WeChat, and ParamsEvent and UserEvent refresh prices and fields.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.PhoneEvent;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.Event.WXLoginEvent;
import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.activity.NewUserActivity;
import com.lorlator.chengyusuji.activity.UserActivity;
import com.lorlator.chengyusuji.adapter.GridViewAdapater;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.UserStatus;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.ApkUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.WXUtil;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The selected tier, the prices and the in-flight flags are instance fields. The EventBus
 * handlers, the grid listener and the button listener all read and write these same fields.
 */
public class WeChatFragment extends BaseFragment {

    /**
     * Request code for the gallery pick started from the upload dialog; onActivityResult reacts
     * only to this code.
     */
    public static final int REQUEST_CODE_GALLERY = 1;

    private EditText wechatName;
    private EditText realName;

    private TextView wechatTips;

    private Button changeButton;

    private GridView gridView;
    private GridViewAdapater gridViewAdapater;
    /**
     * Grid labels used when easy pay is on. Grid position i maps to the i-th tier field in
     * setParam and in the item-click switch, so the order of the labels must stay in step with
     * both.
     */
    String[] easyPayOptions = new String[]{
            "0.3￥", "1￥", "3￥", "5￥", "10￥", "30￥", "50￥", "100￥", "300￥"
    };
    /**
     * Grid labels used when easy pay is off, with the same positional mapping to the tier fields
     * as easyPayOptions.
     */
    String[] payOptions = new String[]{
            "1￥", "3￥", "5￥", "10￥", "30￥", "50￥", "100￥", "300￥", "500￥"
    };

    /**
     * Set by showUploadPayDialog and cleared when its cancel button is pressed.
     */
    private ImageView uploadBtn;
    private ImageView uploadImg;

    /**
     * Stays true until setParam has priced the tiers at least once; while it is true, the exchange
     * button refuses to submit and shows change_error.
     */
    private boolean isNoUpdateChangeRate = true;

    /**
     * Tier prices in points, indexed by grid position from ONE_YUAN (0) to FIVE_HUN_YUAN (8). They
     * are all 0 until setParam runs. In easy-pay mode, ONE_YUAN holds the 0.3 tier, so the names
     * follow position, not the label.
     */
    private double ONE_YUAN = 0;
    private double THREE_YUAN = 0;
    private double FIVE_YUAN = 0;
    private double TEN_YUAN = 0;
    private double THIRTY_YUAN = 0;
    private double FIYTY_YUAN = 0;
    private double ONE_HUN_YUAN = 0;
    private double THREE_HUN_YUAN = 0;
    private double FIVE_HUN_YUAN = 0;

    /**
     * Points cost of the selected tier, compared with PointManager's balance to decide both the
     * button state and whether a withdrawal may be inserted.
     */
    double selectedAmount = 0;

    /**
     * Set when easyPoint inserts a record and cleared only in onPointUpdateEvent, so a second
     * press before the update arrives just shows a wait toast.
     */
    private boolean isInsertIng = false;

    /**
     * Created lazily by showLoadDialog and reused afterwards.
     */
    private LoadDialog loadDialog;

    /**
     * Marks that this fragment started the WeChat login, so onWXLoginEvent ignores login results
     * it did not ask for.
     */
    private boolean loginWX = false;

    @Override
    protected void onVisible(Bundle savedInstanceState) {
        super.onVisible(savedInstanceState);
    }

    /** 是否展示修改时提示 */
    private boolean changeShowFlag = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles only a successful gallery pick; a null Uri returns quietly, and a path that resolves
     * empty shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = parseUriPath(uri);
                    if (TextUtils.isEmpty(path)) {
                        UIUtils.showToast("图片上传失败，路径为空");
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just the view's, so handlers can fire
        // while no view exists; goodSelect and updateButtonState null-check their views for that
        // reason.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wechat, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent paramsEvent) {
        // New remote settings may change easy-pay mode, so the tiers and labels are rebuilt.
        setParam();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdateEvent(PointUpdateEvent event) {
        // A finished point change alters the balance, so the tier is reselected and the button
        // refreshed before the in-flight flag and dialog are cleared.
        goodSelect();
        updateButtonState();
        closeLoadDialog();
        isInsertIng = false;

        // For change values -1 and -2, the tier prices are also rebuilt through setParam.
        if (event.change == -1 || event.change == -2) {
            setParam();
        }
    }

    private void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        // Only a login started from easyPoint is handled, and the flag is reset first so a
        // repeated event is ignored.
        if (loginWX) {
            loginWX = false;
            ShareUtil.closeLoadDialog();
            if (event.flag) {
                // Binding happens only on success. The withdrawal is not resumed here, so the user
                // presses the button again once an openId exists.
                UserManager.getInstance().bindWeChat();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        if (userEvent != null) {
            // Refills the name fields from the stored user whenever user data changes.
            resetWXInfo();
        }
    }

    /**
     * Binds the views, fills saved WeChat info, wires the button and the grid, and prices the
     * tiers when the host is ChangeActivity.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        wechatName = (EditText) view.findViewById(R.id.exchange_wechat_name);
        realName = (EditText) view.findViewById(R.id.exchange_real_name);
        changeButton = (Button) view.findViewById(R.id.exchange_sure);
        wechatTips = (TextView) view.findViewById(R.id.tips_wechat);

        resetWXInfo();

        changeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An unaffordable tier ends the press silently; the button text set by
                // updateButtonState already says points are short.
                if (selectedAmount > PointManager.getPoint()) {
                    return;
                }
                if (wechatName == null || TextUtils.isEmpty(wechatName.getText()) ||
                        realName == null || TextUtils.isEmpty(realName.getText())) {
                    UIUtils.showToast(R.string.blank_content);
                } else if (TextUtils.isEmpty(CashPointUtil.getImei())) {
                    UIUtils.showToast(R.string.phone_imei_error);
                } else if (wechatName.getText().toString().length() < 6) {
                    UIUtils.showToast("微信号错误");
                } else {
                    String realName1 = realName.getText().toString();
                    // A name with the dot separator has the dots removed before the isChinese
                    // check, so a name like A·B passes only if A and B do.
                    if (realName1.contains("·")) {
                        if (!CashPointUtil.isChinese(realName1.replace("·", ""))) {
                            UIUtils.showToast("姓名包含空格/换行等特殊字符");
                            return;
                        }
                    } else {
                        if (!CashPointUtil.isChinese(realName.getText().toString())) {
                            UIUtils.showToast("姓名包含空格/换行等特殊字符");
                            return;
                        }
                    }
                    // A configured force-update version above the local version blocks withdrawal
                    // and starts the update check instead.
                    if (ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(getContext())) {
                        UIUtils.showToast(R.string.update_to_new);
                        ParamSettingsManager.getInstance().checkUpdate(getContext());
                        return;
                    }
                    //绑定手机
                    if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                        UIUtils.showToast(R.string.phone_error);
                        EventBus.getDefault().post(new PhoneEvent(-3, ""));
                        return;
                    }
                    String mac = UserManager.getInstance().getCashPointUser().getMac();
                    // A MAC found in the configured no-MAC list blocks withdrawal; an empty MAC
                    // skips this check.
                    if (!TextUtils.isEmpty(mac) && ParamSettingsManager.getInstance().getNoMac().contains(mac)) {
                        UIUtils.showToast(R.string.mac_error);
                        return;
                    }

                    // Prices are still unset (ONE_YUAN is 0) or setParam has not run, so the
                    // selection cannot be trusted yet.
                    if (ONE_YUAN == 0 || isNoUpdateChangeRate) {
                        UIUtils.showToast(R.string.change_error);
                        return;
                    }

                    // If a stored WeChat differs from the typed one, the tip is shown once per
                    // fragment instance. That press does not submit; the next press skips the tip
                    // because changeShowFlag is now false.
                    if (changeShowFlag && !TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getWechat()) &&
                            !wechatName.getText().toString().equals(UserManager.getInstance().getCashPointUser().getWechat())) {
                        changeShowFlag = false;
                        showChangeTips();
                    } else {
                        // The typed WeChat is saved only when none is stored, and then the balance
                        // is checked again before changePoint.
                        uploadUserWechatInfo();

                        getAllPoint();
                    }
                }
            }
        });
        gridView = (GridView) view.findViewById(R.id.exchange_wechat_grid);
        gridViewAdapater = new GridViewAdapater(getContext(), gridView);
        // Initial labels follow the current easy-pay setting; setParam may replace them later.
        if (ParamSettingsManager.getInstance().isEasyPay()) {
            gridViewAdapater.setData(easyPayOptions, 0);
        } else {
            gridViewAdapater.setData(payOptions, 0);
        }
        gridView.setAdapter(gridViewAdapater);
        // Before setParam all tiers cost 0, so any balance of at least 0 selects position 8 with
        // selectedAmount 0. The ONE_YUAN == 0 check in the button handler blocks submitting that
        // state.
        goodSelect();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridViewAdapater.setSeclection(position);
                gridViewAdapater.notifyDataSetChanged();
                // Reset first, so a position outside 0 to 8 leaves the amount at 0.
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
                }
                updateButtonState();
            }
        });
        updateButtonState();
        // Only a ChangeActivity host gets prices right away; any other host waits for a
        // ParamsEvent.
        if (getActivity() instanceof ChangeActivity) {
            setParam();
        }
    }

    /**
     * Overwrites a field only when the stored value is non-empty, so text the user typed survives
     * when nothing is saved.
     */
    private void resetWXInfo() {
        CashPointUser user = UserManager.getInstance().getCashPointUser();
        if (wechatName != null && !TextUtils.isEmpty(user.getWechat())) {
            wechatName.setText(user.getWechat());
        }
        if (realName != null && !TextUtils.isEmpty(user.getName())) {
            realName.setText(user.getName());
        }
    }

    /**
     * Each time the fragment becomes visible, the tier and button are recomputed from the current
     * balance.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {  //判断fragment当前是否可见
        if (isVisibleToUser) {
            goodSelect();
            updateButtonState();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Proceeds to changePoint only when the given balance still covers the selected tier;
     * otherwise it shows the network toast.
     */
    public void checkServicePoint(final double point) {
        if (selectedAmount <= point) {
            changePoint();
        } else {
            UIUtils.showToast("现在网络不稳定，请重启后再试试哦～");
        }
    }

    /**
     * Uses the locally cached balance from PointManager.getPoint.
     */
    public void getAllPoint() {
        checkServicePoint(PointManager.getPoint());
    }

    /**
     * Each early exit goes straight to easyPoint. Only when the grid config contains
     * NewUserActivity, the new-user feature is on, the cached flag is still true, and the tier is
     * not the easy-pay 3.0 amount, does it ask the server whether the new-user task is done.
     */
    private void changePoint() {
        if (!ParamSettingsManager.getInstance().getGridView().contains("NewUserActivity")) {
            easyPoint();
            return;
        }
        // In easy-pay mode a selectedAmount of exactly 3.0 points skips the new-user check.
        if (ParamSettingsManager.getInstance().isEasyPay() && selectedAmount == 3.0) {
            easyPoint();
            return;
        }
        if (!ParamSettingsManager.getInstance().getNewUser()) {
            easyPoint();
            return;
        }
        // This stored boolean defaults to true. It is set to false once the task is known done or
        // skipped, and from then on later withdrawals avoid the network query.
        if (!SharedPreferencesManager.getInstance().getBoolean("aed588eacef38876", true)) {
            easyPoint();
            return;
        }
        //查询新手任务是否已完成，未完成则引导去新手试炼
        HttpUtil.postUserStatus(new SqlQueryBuilder("axlz_UserStatus")
                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).limit(1).build(),
                new HttpUtil.UserStatusCallback() {
                    @Override
                    public void done(List<UserStatus> list, Exception e) {
                        // Any error, an empty result or an unfinished task all lead to the
                        // new-user prompt; only a confirmed finished task caches false and
                        // continues.
                        if (e == null && list != null && list.size() != 0 && list.get(0).isNewTask()) {
                            SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);
                            easyPoint();
                        } else {
                            showGotoNewUser();
                        }
                    }
                });
    }

    private void showGotoNewUser() {
        // A user whose teacher equals the configured cash-out teacher skips the new-user trial,
        // and the skip is cached like a finished task.
        if (ParamSettingsManager.getInstance().getTiXianTeacher().equals(UserManager.getInstance().getTeacher())) {
            SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876", false);
            easyPoint();
            return;
        }
        // Stops if the activity cannot show a dialog, for example after the callback arrives late.
        if (!CashPointUtil.isValidActivity(getActivity())) {
            return;
        }
        // Not closable by touching outside; the two buttons either contact support or open
        // NewUserActivity.
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        TextView content = ((TextView) window.findViewById(R.id.desc));
        content.setText(Html.fromHtml("过新手试炼，可0.1￥无限次提现<br/>" +
                "<font color=\"#F4606C\">提现有困难可联系客服手把手教您哦</font>"));
        Button cancel = ((Button) window.findViewById(R.id.cancel));
        cancel.setText("联系客服");
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
                dialog.dismiss();
            }
        });
        Button ok = ((Button) window.findViewById(R.id.ok));
        ok.setText("开始试炼");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getContext(), NewUserActivity.class));
            }
        });
    }

    /**
     * Without an openId, this starts a WeChat login and returns without submitting; onWXLoginEvent
     * later binds WeChat. With an openId, it inserts one withdrawal record unless one is already
     * in flight or the balance is short.
     */
    private void easyPoint() {
        if (TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getOpenId())) {
            loginWX = true;
            WXUtil.loginWX(getActivity());
            ShareUtil.showLoadDialog(getActivity(), "绑定微信...");
            return;
        }
        // A press during a pending insert only shows a toast; isInsertIng is cleared by
        // onPointUpdateEvent.
        if (isInsertIng) {
            UIUtils.showToast("正在提交提现记录，请稍等");
        } else if (selectedAmount <= PointManager.getPoint()) {
            isInsertIng = true;
            showLoadDialog();
            // The stored int under this key defaults to 1 and is passed as a string with the
            // record.
            int startLevel = SharedPreferencesManager.getInstance().getInt("a4b0ee2d83cc996e", 1);
            // The amount is negated so the record deducts points; the note joins the
            // explain_wechat text, the WeChat ID and the trimmed real name in parentheses.
            PointManager.getInstance().insertPointRecordGame(-selectedAmount,
                    getString(R.string.explain_wechat) + wechatName.getText() + "(" +
                            realName.getText().toString().trim() + ")", -1, 0,
                    String.valueOf(startLevel));
        }
        // Reached on every path past the openId check, including an in-flight or unaffordable
        // press.
        SharedPreferencesManager.getInstance().putBoolean("payEasy", false);
    }

    /**
     * The dialog is built once and shown only if not already showing, so repeated calls never
     * stack dialogs.
     */
    private void showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext(), false, getString(R.string.upload_record));
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Picks the highest tier whose price the balance covers. With v = 100 outside easy pay, a
     * balance of 420 fails 500 (FIVE_YUAN) but meets 300 (THREE_YUAN), so position 1 is chosen.
     */
    private void goodSelect() {
        if (gridViewAdapater != null) {
            if (PointManager.getPoint() >= FIVE_HUN_YUAN) {
                gridViewAdapater.setSeclection(8);
                selectedAmount = FIVE_HUN_YUAN;
            } else if (PointManager.getPoint() >= THREE_HUN_YUAN) {
                gridViewAdapater.setSeclection(7);
                selectedAmount = THREE_HUN_YUAN;
            } else if (PointManager.getPoint() >= ONE_HUN_YUAN) {
                gridViewAdapater.setSeclection(6);
                selectedAmount = ONE_HUN_YUAN;
            } else if (PointManager.getPoint() >= FIYTY_YUAN) {
                gridViewAdapater.setSeclection(5);
                selectedAmount = FIYTY_YUAN;
            } else if (PointManager.getPoint() >= THIRTY_YUAN) {
                gridViewAdapater.setSeclection(4);
                selectedAmount = THIRTY_YUAN;
            } else if (PointManager.getPoint() >= TEN_YUAN) {
                gridViewAdapater.setSeclection(3);
                selectedAmount = TEN_YUAN;
            } else if (PointManager.getPoint() >= FIVE_YUAN) {
                gridViewAdapater.setSeclection(2);
                selectedAmount = FIVE_YUAN;
            } else if (PointManager.getPoint() >= THREE_YUAN) {
                gridViewAdapater.setSeclection(1);
                selectedAmount = THREE_YUAN;
            } else if (PointManager.getPoint() >= ONE_YUAN) {
                gridViewAdapater.setSeclection(0);
                selectedAmount = ONE_YUAN;
            } else {
                gridViewAdapater.setSeclection(0);
                selectedAmount = ONE_YUAN;
            }
            gridViewAdapater.notifyDataSetChanged();
        }
    }

    /**
     * Saves the typed WeChat and the app version name only when the user has no WeChat yet; an
     * existing one is kept.
     */
    private void uploadUserWechatInfo() {
        CashPointUser user = UserManager.getInstance().getCashPointUser();
        if (TextUtils.isEmpty(user.getWechat())) {
            user.setWechat(wechatName.getText().toString());
            user.setaVer(CashPointUtil.getLocalVersionName(getContext()));
            UserManager.getInstance().updateUser();
        }
    }

    /**
     * The text and background switch between enough and not-enough by comparing selectedAmount
     * with the balance; with no view yet, it does nothing.
     */
    private void updateButtonState() {
        if (changeButton != null) {
            if (selectedAmount > PointManager.getInstance().getPoint()) {
                changeButton.setText(R.string.point_notenough);
                changeButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);
            } else {
                changeButton.setText(R.string.point_enough);
                changeButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
            }
        }
    }

    /**
     * Returns null for a null Uri, the DATA column for content Uris, the raw path for other
     * schemes, and an empty string if any step throws, a null cursor included.
     */
    private String parseUriPath(Uri aImageUri) {
        if (aImageUri == null) {
            return null;
        }
        try {
            // Only content Uris need a resolver query; file Uris already carry their path.
            if (ContentResolver.SCHEME_CONTENT.equals(aImageUri.getScheme())) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(aImageUri, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    return cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
            return aImageUri.getPath();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Grid labels are updated only once onViewCreated has created gridViewAdapater.
     * Rebuilds the tier prices and grid labels, then selects the highest affordable tier. Clearing
     * isNoUpdateChangeRate here is what lets the exchange button submit.
     */
    private void setParam() {
        // Each price is its label's amount times DEFAULT_CHANGE_RATE. With v = 100, the easy-pay
        // tiers cost 30, 100, 300 … 30000 points, and the others cost 100 … 50000.
        if (ParamSettingsManager.getInstance().isEasyPay()) {
            double v = ParamSettingsManager.DEFAULT_CHANGE_RATE;
            ONE_YUAN = 0.3 * v;
            THREE_YUAN = 1 * v;
            FIVE_YUAN = 3 * v;
            TEN_YUAN = 5 * v;
            THIRTY_YUAN = 10 * v;
            FIYTY_YUAN = 30 * v;
            ONE_HUN_YUAN = 50 * v;
            THREE_HUN_YUAN = 100 * v;
            FIVE_HUN_YUAN = 300 * v;
            if (gridViewAdapater != null) {
                gridViewAdapater.setData(easyPayOptions, 0);
            }
        } else {
            double v = ParamSettingsManager.DEFAULT_CHANGE_RATE;
            ONE_YUAN = 1 * v;
            THREE_YUAN = 3 * v;
            FIVE_YUAN = 5 * v;
            TEN_YUAN = 10 * v;
            THIRTY_YUAN = 30 * v;
            FIYTY_YUAN = 50 * v;
            ONE_HUN_YUAN = 100 * v;
            THREE_HUN_YUAN = 300 * v;
            FIVE_HUN_YUAN = 500 * v;
            if (gridViewAdapater != null) {
                gridViewAdapater.setData(payOptions, 0);
            }
        }

        // Gives a baseline when the adapter is absent, since goodSelect then changes nothing.
        selectedAmount = ONE_YUAN;
        goodSelect();
        updateButtonState();
        // Cleared only after prices exist, which unlocks the exchange button.
        isNoUpdateChangeRate = false;

        // The tip is set only when configured text exists and the view is bound; it is rendered as
        // HTML.
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getWechatTips()) && wechatTips != null) {
            wechatTips.setText(Html.fromHtml(ParamSettingsManager.getInstance().getWechatTips()));
            wechatTips.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The ApkUtil.isTencentSb result chooses between showJiaSuComment and opening
                    // the configured WeChat contact.
                    if (ApkUtil.isTencentSb(getContext())) {
                        UIUtils.showJiaSuComment(getContext());
                    } else {
                        ContactUtil.contactWechat(getContext(), ParamSettingsManager.getInstance().getWechat());
                    }
                }
            });
        }
    }

    /**
     * Explains that payouts go to the WeChat account used to log in, not the typed ID; OK opens
     * UserActivity and cancel just closes the dialog.
     */
    public void showChangeTips() {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        TextView title = ((TextView) window.findViewById(R.id.title));
        title.setText(Html.fromHtml("温馨提示"));
        TextView content = ((TextView) window.findViewById(R.id.desc));
        content.setText(Html.fromHtml("微信提现将到账您微信登录的微信号<br/>不以填写的微信号为准哦～<br/>如有需要可到个人中心更换微信绑定～"));
        Button cancel = ((Button) window.findViewById(R.id.cancel));
        cancel.setText("知道了");
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = ((Button) window.findViewById(R.id.ok));
        ok.setText("个人中心");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), UserActivity.class));
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a dialog to upload a payment-code image, with an example image and two pick triggers;
     * it returns at once for an invalid context.
     */
    public void showUploadPayDialog(Context context) {
        if (!CashPointUtil.isValidActivity(context)) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.upload_dialog);
        TextView title = ((TextView) window.findViewById(R.id.title));
        TextView desc = ((TextView) window.findViewById(R.id.desc));
        TextView cancel = ((TextView) window.findViewById(R.id.cancel));
        cancel.setText("暂时不提现");
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                uploadBtn = null;
                uploadImg = null;
            }
        });

        // The config holds image URLs separated by "|"; only the first is shown as the example.
        String[] paths = ParamSettingsManager.getInstance().getPayImg().split("\\|");
        final ImageView eg = (ImageView) window.findViewById(R.id.eg_img);
        // Loads into a SimpleTarget and sets the drawable as the background; a failed load leaves
        // the example empty.
        Glide.with(this).load(paths[0]).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                eg.setBackgroundDrawable(resource);
            }
        });

        title.setText("首次提现需设置微信付款码");
        desc.setText(Html.fromHtml("微信里获得付款码步骤如下：<br/>" +
                "<font color=\"#0095ff\"><b>【右上角+号--收付款--二维码收款--保存收款码】</b></font><br/>" +
                "<font color=\"#ff4400\">示例平台将通过付款码付款给您，务必上传准确</font>"));
        // Both the button and the image start the same gallery pick, whose result returns to
        // onActivityResult.
        uploadBtn = ((ImageView) window.findViewById(R.id.upload_btn));
        uploadBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // An exception from starting the picker is caught and ignored, so the tap just
                    // does nothing.
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                } catch (Exception e) {
                }
            }
        });

        uploadImg = ((ImageView) window.findViewById(R.id.upload_img));
        uploadImg.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                } catch (Exception e) {
                }
            }
        });

        TextView ok = ((TextView) window.findViewById(R.id.ok));
        ok.setText("确认并提现");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
    }
}
