/*
 * Shows the user's profile screen: onCreate reads the current CashPointUser and related values
 * from the UserManager singleton, fills the views and wires one handler per row. It registers with
 * EventBus in onCreate and unregisters in onDestroy. onUserEvent refreshes the phone, avatar and
 * nickname, and onWXLoginEvent starts WeChat binding. The user object is written to the instance
 * state under "User" and read back in onCreate and onRestoreInstanceState, so UserManager holds it
 * again after the process is recreated. Two preference entries are shared across handlers: a
 * share-way flag toggled between 0 and 1, and the "wxPay" timestamp that limits how often the
 * WeChat row's long press works.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.Event.WXLoginEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.FileUtil;
import com.lorlator.chengyusuji.util.IMEIUtil;
import com.lorlator.chengyusuji.util.MiitHelper;
import com.lorlator.chengyusuji.util.NetworkUtils;
import com.lorlator.chengyusuji.util.PhoneUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.StatUtil;
import com.lorlator.chengyusuji.util.StringUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.util.WXUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActivity extends Activity {
    public final static int REQUEST_CODE_GALLERY = 0x1;
    /**
     * Request code for the image pick started by the long press on the WeChat row;
     * onActivityResult handles the picked file under this code.
     */
    public final static int REQUEST_WC_PAY = 0x2;

    TextView userPhoneView;
    TextView shareWayText;
    TextView teacherText;
    TextView partnerText;
    TextView infoText;
    private ImageView userImage;
    private RelativeLayout wcPay;
    View nicknameLayout;
    TextView nicknameText;

    /**
     * Counts taps on the title. It is never reset, so the first tap does nothing and every tap
     * from the second on calls showInfo again.
     */
    public int showPhoneClick = 0;
    /**
     * Counts taps on the id row; a long press on that row shows "ok" only once this reaches 16.
     */
    private int clickNum = 0;

    /**
     * Gives null for a null uri. For a content uri it reads the DATA column of the first row from
     * MediaStore; for any other scheme it uses the uri's own path. Any exception is swallowed and
     * the path is returned as it stood, which is "" if the failure came before assignment, so
     * callers must check for empty as well as null.
     */
    private String parseUriPath(Uri uri) {

        if (null == uri) {
            return null;
        }

        String path = "";

        try {
            if ("content".equals(uri.getScheme())) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                path = cursor.getString(columnIndex);
                cursor.close();
            } else {
                path = uri.getPath();
            }
        } catch (Exception e) {

        }

        return path;
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the window's other flags as they
     * are.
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

    /**
     * Builds one line per device or app value, shows the text in infoText, toasts it and records
     * it through StatUtil. It then starts MiitHelper, whose callback records the OAID on its own
     * later. Any exception drops the rest silently; since setText comes after the text is built, a
     * failure while building shows nothing.
     */
    private void showInfo() {

        try {
            StringBuilder infoSb = new StringBuilder();

            infoSb.append("code:" + UserManager.getInstance().getShareCodeLong() + "\n");

            infoSb.append("PhoneIMEI:" + IMEIUtil.getPhoneIMEI(this) + "\n");

            infoSb.append("userimei:" + CashPointUtil.getImei() + "\n");
            infoSb.append("sdkimei:" + CashPointUtil.getSdkIMEI(this) + "\n");
            infoSb.append("oaid:" + CashPointUtil.getOAID() + "\n");
            infoSb.append("getIMEI0:" + IMEIUtil.getIMEI(this, 0) + "\n");
            infoSb.append("getIMEI1:" + IMEIUtil.getIMEI(this, 1) + "\n");
            infoSb.append("Imsi:" + CashPointUtil.getImsi() + "\n");
            infoSb.append("AndroidId:" + CashPointUtil.getAndroidId() + "\n");
            infoSb.append("IP:" + CashPointUtil.getIP() + "\n");
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Screen diagonal in inches is the square root of (width / xdpi)² + (height / ydpi)².
            // For example, 1080 px at 400 dpi gives 2.7 and 2340 px at 400 dpi gives 5.85, so
            // sqrt(7.29 + 34.22) ≈ 6.44.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);//屏幕尺寸
            String screenInchesStr = String.format(Locale.getDefault(), "%.2f", screenInches);


            infoSb.append("分辨率2" + ":" + CashPointUtil.getScreen() + "\n");

            infoSb.append("Mac:" + CashPointUtil.getMac(UserActivity.this) + "\n");

            infoSb.append("系统版本:" + CashPointUtil.getSystemVersion() + "|" + CashPointUtil.getSerial() + "|"
                    + NetworkUtils.getNetworkType(this) + "\n");
            infoSb.append("机型:" + CashPointUtil.getDeviceName() + "|" + CashPointUtil.getDeviceBrand() + "\n");
            infoSb.append("版本:" + CashPointUtil.getLocalVersionName(this) + "|" + CashPointUtil.getLocalVersion(this) + "|" + CashPointUtil.getChannel() + "\n");

            infoText.setText(infoSb.toString());
            infoText.setVisibility(View.VISIBLE);

            UIUtils.showToast(infoSb.toString());
            StatUtil.insertStat(infoSb.toString());
            MiitHelper miitTool = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaids) {
                    StatUtil.insertStat("oaid:" + oaids);
                }
            });

            miitTool.getDeviceIds(UserActivity.this);
        } catch (Exception e) {

        }
    }

    /**
     * The stored value falls back to the ParamSettingsManager default when nothing has been saved.
     * A value of 1 shows the link label and any other value the QR-code label.
     */
    private void updateShareWay() {
        if (shareWayText != null) {
            int way = SharedPreferencesManager.getInstance().getInt("9c38b8597af19549", ParamSettingsManager.getInstance().getShareWay());
            if (way == 1) {
                shareWayText.setText("链接方式");
            } else {
                shareWayText.setText("二维码方式");
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                Uri uri = data.getData();

            } else if (requestCode == REQUEST_WC_PAY) {
                Uri uri = data.getData();
                if (null == uri) {
                    return;
                }

                // The picked image's uri is resolved to a file path.
                String pa = parseUriPath(uri);
                if (TextUtils.isEmpty(pa)) {
                    UIUtils.showToast("图片上传失败，路径为空");
                    return;
                }

                File file = new File(pa);
                // The picked file is renamed with the IMEI appended to a fixed prefix; the time of
                // the change starts the wait before the next one.
                FileUtil.rename(file, "wxc_" + CashPointUtil.getImei());
                // The long press on the WeChat row compares the current time against this stamp.
                SharedPreferencesManager.getInstance().putLong("wxPay", System.currentTimeMillis());


            }

        }
    }

    /**
     * The saved user is put back into UserManager before super.onCreate and before any view is
     * filled, because the code below reads the user from there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (null != savedInstanceState) {
            CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (null != savedUser) {
                UserManager.getInstance().setCashPointUser(savedUser);
            }
        }

        super.onCreate(savedInstanceState);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);

        // Must be matched by the unregister in onDestroy. The handlers below touch views created
        // in this method.
        EventBus.getDefault().register(this);

        setContentView(R.layout.fragment_user);

        findViewById(R.id.question_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        ImageView contactView = (ImageView) findViewById(R.id.contact_us);

        Drawable drawable = contactView.getDrawable();
        // 避免资源共享引起的多处渲染问题
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        contactView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(UserActivity.this);
            }
        });

        //ICP备案
        findViewById(R.id.phone_ipc).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                UriUtil.gotoUri(UserActivity.this, getString(R.string.app_scheme) + "://WebActivity?url=https://beian.miit.gov.cn/#/home", null, null, 1);

            }
        });


        userImage = (ImageView) findViewById(R.id.mind_user_image);

        findViewById(R.id.rt_user_image).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        // The avatar is loaded only when the user has an image URL; otherwise the layout's default
        // image stays.
        CashPointUser user = UserManager.getInstance().getCashPointUser();
        if (null != user && !TextUtils.isEmpty(user.getImg())) {
            Glide.with(this).load(user.getImg()).into(userImage);
        }

        nicknameLayout = findViewById(R.id.rt_user_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_user_nickname);

        // With no user the nickname row is hidden. With a user but an empty nickname, the row
        // keeps whatever visibility the layout gives it.
        if (null != user) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                nicknameLayout.setVisibility(View.VISIBLE);
                nicknameText.setText(user.getNickName());
            }
        } else {
            nicknameLayout.setVisibility(View.GONE);
        }

        TextView personTextView = (TextView) findViewById(R.id.user_id);
        personTextView.setText("个人中心");
        // Second and later taps show the device info block; see showPhoneClick.
        personTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPhoneClick++;
                if (showPhoneClick >= 2) {
                    showInfo();
                }

            }
        });

        String id = UserManager.getInstance().getShareCode();

        // The id row and the partner link are filled only when a share code exists.
        if (!TextUtils.isEmpty(id)) {
            TextView idTextView = (TextView) findViewById(R.id.tv_user_id);
            idTextView.setText(id);

            partnerText = (TextView) findViewById(R.id.tv_user_partner);
            partnerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewUserActivity.openActivity(UserActivity.this);
                }
            });

            // The threshold is retain > 2, while the teacher text below uses >= 2. A retain of
            // exactly 2 gets the teacher message but not this label.
            if (UserManager.getInstance().getCashPointUser().getRetain() > 2) {
                partnerText.setText("老司机");
            }

        }

        userPhoneView = (TextView) findViewById(R.id.user_phone);

        // The stored phone goes through StringUtil.getDeleteKuoHaoString before display; a tap on
        // the row later shows the stored value unchanged.
        if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
            userPhoneView.setText(StringUtil.getDeleteKuoHaoString(UserManager.getInstance().getPhone()));
        } else {
            userPhoneView.setText("未绑定");
        }

        findViewById(R.id.rt_user_phone).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Without a phone, PhoneUtil asks for one, and the callback stores it and calls
                // updateUser. The label is not changed here; onUserEvent rewrites it when a type 2
                // event arrives.
                if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                    PhoneUtil.getPhone(UserActivity.this, new PhoneUtil.OnPhoneOKListener() {
                        @Override
                        public void onPhone(String phone) {
                            if (!TextUtils.isEmpty(phone)) {
                                UserManager.getInstance().getCashPointUser().setPhone(phone);
                                UserManager.getInstance().updateUser();
                            }
                        }
                    });
                } else {
                    // With a phone on record but the label still reading "未绑定", the tap does
                    // nothing. Otherwise it replaces the displayed text with the stored phone.
                    if ("未绑定".equals(userPhoneView.getText().toString())) {
                        return;
                    }

                    userPhoneView.setText(UserManager.getInstance().getPhone());
                }

            }
        });

        infoText = (TextView) findViewById(R.id.phone_info);

        infoText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The "imeiFlag" preference defaults to true, so the first long press switches to
                // slot 2 and the next one back to slot 1. Returning false leaves the long click
                // unconsumed.
                if (SharedPreferencesManager.getInstance().getBoolean("imeiFlag", true)) {
                    UIUtils.showToast("切换为使用卡槽2");
                    SharedPreferencesManager.getInstance().putBoolean("imeiFlag", false);
                } else {
                    UIUtils.showToast("切换为使用卡槽1");
                    SharedPreferencesManager.getInstance().putBoolean("imeiFlag", true);
                }
                return false;
            }
        });

        findViewById(R.id.rt_user_id).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickNum >= 16) {
                    UIUtils.showToast("ok");
                }
                return false;
            }
        });

        findViewById(R.id.rt_user_id).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                clickNum++;
            }
        });

        teacherText = (TextView) findViewById(R.id.teacher_id);

        // Captured once at creation; the click handler below uses this snapshot, so a teacher set
        // while the screen is open shows only after it is reopened.
        final int teacher = UserManager.getInstance().getTeacher();

        // There are three cases. Zero shows a message chosen by retain (>= 2 or not). The one
        // special id shows a fixed message. Any other value shows the teacher id itself.
        if (teacher != 0) {
            if (495314 == teacher) {
                teacherText.setText("师傅水准，无需拜师！！！");

            } else {
                teacherText.setText(String.valueOf(UserManager.getInstance().getTeacher()));
            }
        } else {
            if (null != user && user.getRetain() >= 2) {
                teacherText.setText("师傅水准，无需拜师～");
            } else {
                teacherText.setText("师傅水准，无需拜师！！！");
            }

        }

        findViewById(R.id.rt_user_teacher).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no teacher and no phone, this asks for a phone as the phone row does. With
                // a phone, it only toasts when retain is at least 2, and otherwise does nothing.
                if (0 == teacher) {
                    if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                        PhoneUtil.getPhone(UserActivity.this, new PhoneUtil.OnPhoneOKListener() {
                            @Override
                            public void onPhone(String phone) {
                                if (!TextUtils.isEmpty(phone)) {
                                    UserManager.getInstance().getCashPointUser().setPhone(phone);
                                    UserManager.getInstance().updateUser();
                                }
                            }
                        });
                    } else {
                        if (UserManager.getInstance().getCashPointUser().getRetain() >= 2) {
                            UIUtils.showLongToast("师傅水准，无需拜师～");
                        }
                    }
                } else if (495314 == teacher) {
                    UIUtils.showLongToast("有疑问，请联系客服～");
                } else {
                    UIUtils.showLongToast("您已经有师傅了，不能重复拜师哦");

                }
            }
        });

        findViewById(R.id.rt_user_qrcode).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {

                ShareUtil.OpenImg(UserActivity.this, ShareUtil.TYPE_OPEN);
            }
        });

        shareWayText = (TextView) findViewById(R.id.rt_user_content);

        findViewById(R.id.rt_user_shareway).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                // Flips the stored way. A 1 becomes 0, and anything else, including a default of 2
                // that was never stored, becomes 1. The label is then redrawn from the new value.
                int way = SharedPreferencesManager.getInstance().getInt("9c38b8597af19549", ParamSettingsManager.getInstance().getShareWay());
                if (way == 1) {
                    SharedPreferencesManager.getInstance().putInt("9c38b8597af19549", 0);
                } else {
                    SharedPreferencesManager.getInstance().putInt("9c38b8597af19549", 1);
                }

                updateShareWay();
            }
        });

        //微信绑定

        wcPay = (RelativeLayout) findViewById(R.id.rt_wc_pay);
        wcPay.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });

        TextView tipsView = (TextView) findViewById(R.id.wx_tips);
        // Any non-zero pay way relabels the tip. The same setting picks the long-press path below.
        if (ParamSettingsManager.getInstance().getWXPayWay() != 0) {
            tipsView.setText("微信绑定");
        }

        wcPay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The default of 0 makes the elapsed time huge, so a user who has never changed it
                // passes the wait check.
                long long_time = SharedPreferencesManager.getInstance().getLong("wxPay", 0);

                // The wait is one month, as the toast below says: 30*24*60*60 = 2,592,000 as an
                // int, then times 1000L in long arithmetic. Doing the last step in int would
                // overflow.
                if (System.currentTimeMillis() - long_time - 30 * 24 * 60 * 60 * 1000l > 0) {
                    // Way 0 picks an image from the gallery. If starting the picker throws, for
                    // example when no app handles the pick intent, it falls back to WeChat login.
                    // Any other way logs in with WeChat directly.
                    if (ParamSettingsManager.getInstance().getWXPayWay() == 0) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_WC_PAY);
                        } catch (Exception e) {
                            WXUtil.loginWX(UserActivity.this);
                        }
                    } else {
                        WXUtil.loginWX(UserActivity.this);
                    }
                } else {
                    UIUtils.showToast("一月只能更换一次哦");
                }

                // Returning true consumes the long press, so the empty click handler does not also
                // run.
                return true;
            }
        });

        // Sets the initial label from the stored or default share way.
        updateShareWay();

        checkWcPay();

    }

    /**
     * Unregisters the subscriber registered in onCreate, so EventBus stops delivering events to
     * the destroyed activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Puts the saved user back into UserManager before the framework restores the view state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (null != savedUser) {
            UserManager.getInstance().setCashPointUser(savedUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();


    }

    /**
     * Stores the current user under "User"; onCreate and onRestoreInstanceState cast it back to
     * CashPointUser.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (null == event) {
            return;
        }
        // When there is no user, only the phone label is refreshed, but the success toast is still
        // shown.
        if (event.getType() == 2) {

            if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                userPhoneView.setText(UserManager.getInstance().getPhone());
            } else {
                userPhoneView.setText("未绑定");
            }

            CashPointUser user = UserManager.getInstance().getCashPointUser();
            if (null != user) {
                if (!TextUtils.isEmpty(user.getImg())) {
                    Glide.with(this).load(user.getImg()).into(userImage);
                }

                if (null != nicknameLayout && null != nicknameText) {
                    if (!TextUtils.isEmpty(user.getNickName())) {
                        nicknameLayout.setVisibility(View.VISIBLE);
                        nicknameText.setText(user.getNickName());
                    } else {
                        nicknameLayout.setVisibility(View.GONE);
                    }
                }
            }

            UIUtils.showToast("更新成功");

        }
    }

    //微信登录成功之后更新信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        if (null == event) {
            return;
        } else if (event.flag) {
            updateWXInfo();
        }
    }


    /**
     * Passes the WeChat login result on to UserManager's binding step.
     */
    public void updateWXInfo() {
        UserManager.getInstance().bindWeChat();
    }

    private void checkWcPay() {



    }


}
