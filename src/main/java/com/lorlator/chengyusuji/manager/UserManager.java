package com.lorlator.chengyusuji.manager;

import android.text.TextUtils;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.Event.PhoneEvent;
import com.lorlator.chengyusuji.Event.TeacherEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.NetworkUtils;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The logged-in user (a row of axlz_CashPointUser). Login finds the row by phone, or by this
 * device when there is no phone, and creates it when there is none; the answer is a UserEvent
 * (1 logged in, -1 failed, -2 no device id; 2 after an update) and, when the account has no phone
 * bound or the phone is taken, a PhoneEvent (-2 / -1).
 */
public class UserManager {
    /** Text of a failure of the network; UIUtils.showLoginFail retries silently on it. */
    public static final String NET_ERROR = "登录失败,请检查网络是否可用";
    private static UserManager mInstance;
    private CashPointUser cashPointUser = new CashPointUser();
    private int retry = 0;

    public static UserManager getInstance() {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    /** Never null: an empty user (share code 0) before login. */
    public CashPointUser getCashPointUser() {
        return cashPointUser;
    }

    public void setCashPointUser(CashPointUser user) {
        if (user != null) {
            cashPointUser = user;
        }
    }

    public String getPhone() {
        return cashPointUser.getPhone();
    }

    /** The user's id as text, "" before login. */
    public String getShareCode() {
        return cashPointUser.getShareCode() == 0 ? "" : String.valueOf(cashPointUser.getShareCode());
    }

    /** The user's id. */
    public int getShareCodeLong() {
        return cashPointUser.getShareCode();
    }

    public int getTeacher() {
        return cashPointUser.getTeacher();
    }

    /** The share code that owns the record of a new student of the teacher with this device id. */
    public int getTeacherNum(String imei, int juniorCode) {
        return juniorCode;
    }

    /** The user got a teacher: keep it on the account. */
    public static void updateTeacher(int teacher) {
        getInstance().getCashPointUser().setTeacher(teacher);
        getInstance().updateUser();
        EventBus.getDefault().post(new TeacherEvent());
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    /**
     * Logs in with a phone number (the account), or with this device when it is empty; creates the
     * account when none is found.
     */
    public void signOrLogin(final String account) {
        final String deviceId = CashPointUtil.getImei();
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(deviceId)) {
            EventBus.getDefault().post(new UserEvent(-2, account));
            return;
        }
        SqlQueryBuilder query = new SqlQueryBuilder("axlz_CashPointUser");
        if (!TextUtils.isEmpty(account)) {
            query.addWhereEqualTo("phone", account);
        } else {
            query.addWhereEqualTo("imei", deviceId);
        }
        HttpUtil.postCashPointUser(query.limit(1).build(), new HttpUtil.CashPointUserCallback() {
            @Override
            public void done(List<CashPointUser> list, Exception e) {
                if (e != null) {
                    loginFailed(e);
                } else if (list.size() > 0) {
                    login(list.get(0));
                } else {
                    CashPointUser user = new CashPointUser();
                    user.setPhone(account);
                    putWeChat(user);
                    fillDevice(user);
                    save("axlz_CashPointUserInsert.php", user, 1);
                }
            }
        });
    }

    /** Logs in as this existing account from this device. */
    public void login(CashPointUser user) {
        fillDevice(user);
        save("axlz_CashPointUserUpdate.php", user, 1);
    }

    /** A signed-in user bound WeChat: its WeChat account goes on the user's row (UserEvent 2). */
    public void bindWeChat() {
        if (cashPointUser.getShareCode() != 0 && putWeChat(cashPointUser)) {
            updateUser();
        }
    }

    /** Puts the WeChat account of the last WeChat sign-in (WXEntryActivity) on user; false when it has it. */
    private static boolean putWeChat(CashPointUser user) {
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        String openId = prefs.getString(Constants.SHAREDPREFERENCES_KEY_WX_OPENID, "");
        if (TextUtils.isEmpty(openId) || openId.equals(user.getOpenId())) {
            return false;
        }
        user.setOpenId(openId);
        user.setNickName(prefs.getString(Constants.SHAREDPREFERENCES_KEY_WX_NICKNAME, ""));
        user.setImg(prefs.getString(Constants.SHAREDPREFERENCES_KEY_WX_HEADIMGURL, ""));
        return true;
    }

    /** Uploads the user's changes; answers with UserEvent 2. */
    public void updateUser() {
        if (cashPointUser.getShareCode() == 0) {
            return;
        }
        save("axlz_CashPointUserUpdate.php", cashPointUser, 2);
    }

    private void save(String script, final CashPointUser user, final int okType) {
        final String phone = user.getPhone();
        HttpUtil.postJson(script, user.toJson(), new HttpUtil.ReplyCallback() {
            @Override
            public void done(JSONObject json, Exception e) {
                if (e != null) {
                    if (e instanceof HttpUtil.ServerException
                            && ((HttpUtil.ServerException) e).getCode() == Constants.BMOB_ERROR_CODE_NAME_EXIST) {
                        // the phone is bound to another account
                        user.setPhone("");
                        EventBus.getDefault().post(new PhoneEvent(PhoneEvent.PHONE_EXIST, phone));
                    } else if (okType == 1) {
                        loginFailed(e);
                    }
                    return;
                }
                CashPointUser.parseUserFromJson(user, json.optJSONObject("data"));
                cashPointUser = user;
                retry = 0;
                EventBus.getDefault().post(new UserEvent(okType, ""));
                if (TextUtils.isEmpty(user.getPhone())) {
                    PhoneEvent noPhone = new PhoneEvent(PhoneEvent.PHONE_NULL, "");
                    // at login the main screen is not open yet: it hears it when it opens (AppStatusTracker)
                    if (okType == 1) EventBus.getDefault().postSticky(noPhone); else EventBus.getDefault().post(noPhone);
                }
            }
        });
    }

    private void loginFailed(Exception e) {
        String msg = e instanceof IOException || !NetworkUtils.networkIsAvailable(CashPointApplication.getApplication())
                ? NET_ERROR : "登录失败," + e.getMessage();
        EventBus.getDefault().post(new UserEvent(-1, msg));
    }

    private void fillDevice(CashPointUser user) {
        CashPointApplication context = CashPointApplication.getApplication();
        if (TextUtils.isEmpty(user.getImei())) {
            user.setImei(CashPointUtil.getImei());
        }
        user.setImsi(CashPointUtil.getImsi());
        user.setAndroidId(CashPointUtil.getAndroidId());
        user.setIp(CashPointUtil.getIP());
        user.setMac(CashPointUtil.getMac(context));
        user.setNet(NetworkUtils.getNetworkType(context));
        user.setScreen(CashPointUtil.getScreen());
        user.setDevice(CashPointUtil.getDeviceBrand() + " " + CashPointUtil.getDeviceName());
        user.setChannel(CashPointUtil.getChannel());
        user.setaVer(CashPointUtil.getLocalVersionName(context));
        user.setoVer(CashPointUtil.getSystemVersion());
    }
}
