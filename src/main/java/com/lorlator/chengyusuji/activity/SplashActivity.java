/*
 * Acts as the launch screen: shows a splash image, asks for three runtime permissions one at a
 * time, then sets up parameters and signs in before routing to the guide or the main screen.
 * Control passes from the Glide callback (success or failure) to checkPermissions, or straight to
 * signOrLogin below API 23. Each permission result loops back until all are granted. signOrLogin
 * waits for CashPointUtil's callback, and the sign-in outcome returns as a UserEvent on the main
 * thread. Registering with EventBus in onCreate and unregistering in onDestroy bracket that
 * delivery. A permanent denial opens the app settings page, and the return is handled by
 * onActivityResult.
 */
package com.lorlator.chengyusuji.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mob.MobSDK;
import com.mob.secverify.SecVerify;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.PhoneUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.StatUtil;
import com.lorlator.chengyusuji.util.TimeUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.pinyinjielong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {
    /**
     * Pairs a permission with the text shown in its rationale dialog and the request code used
     * when asking for it.
     */
    private static class PermissionModel {
        PermissionModel(String permission, String explanation, int requestCode) {
            this.permission = permission;
            this.explanation = explanation;
            this.requestCode = requestCode;
        }

        String permission;
        String explanation;
        int requestCode;
    }

    /**
     * This array order is the order the permissions are asked in, because checkPermissions
     * requests the first one not yet granted. The codes are compile-time constants, so they can be
     * used before their declarations.
     */
    private PermissionModel[] models = {
            new PermissionModel(Manifest.permission.READ_PHONE_STATE, "我们需要读取手机信息的权限，以方便我们创建您的账号", READ_PHONE_STATE_CODE),
            new PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION, "我们需要您允许我们获取设备的位置，以方便我们提供更优质的服务", ACCESS_FINE_LOCATION_CODE),
            new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", WRITE_EXTERNAL_STORAGE_CODE),
    };

    /**
     * This gives 101, 102 and 103; onRequestPermissionsResult handles only these three, and any
     * other code falls through the switch and does nothing.
     */
    private static final int READ_PHONE_STATE_CODE = 101;
    private static final int WRITE_EXTERNAL_STORAGE_CODE = READ_PHONE_STATE_CODE + 1;
    private static final int ACCESS_FINE_LOCATION_CODE = READ_PHONE_STATE_CODE + 2;

    /**
     * A linear search that returns the first matching explanation, or null when the permission is
     * not in models.
     */
    private String findPermissionExplain(String permission) {
        String ret = null;
        if (models != null) {
            for (PermissionModel pm : models) {
                if (pm != null && pm.permission != null && pm.permission.equals(permission)) {
                    ret = pm.explanation;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * True only when every listed permission is granted; the loop stops at the first missing one.
     */
    private boolean isAllRequestedPermissionGranted() {
        boolean ret = true;
        for (PermissionModel pm : models) {
            if (ContextCompat.checkSelfPermission(this, pm.permission) != PackageManager.PERMISSION_GRANTED) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * Opens the system details page for this package. It returns false if starting the activity
     * throws, for example when no activity handles the intent. The settings screen itself reports
     * nothing back; onActivityResult re-checks on return.
     */
    private boolean openAppPermissionSetting(int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, requestCode);

            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    /**
     * Only the first ungranted permission is requested before returning; the result callback calls
     * this again. With three missing permissions, that takes three round trips. Once none are
     * missing, sign-in proceeds.
     */
    private void checkPermissions() {
        try {
            for (PermissionModel pm : models) {
                if (ContextCompat.checkSelfPermission(this, pm.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{pm.permission}, pm.requestCode);
                    return;
                }
            }

            signOrLogin();
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This code is used only by the settings launch. Permissions are re-checked because the
        // user may have changed them there; if any is still missing, the activity finishes.
        if (requestCode == 123456789) {
            if (isAllRequestedPermissionGranted()) {
                signOrLogin();
            } else {
                UIUtils.showToast("部分权限被拒绝获取，退出");
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With needDelay, routing waits 500 ms on a main-thread Handler. Both branches read the same
     * first-launch flag, which defaults to true, so the guide opens when no value is stored.
     */
    private void openHome(boolean needDelay) {
        if (needDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean newInstallv = SharedPreferencesManager.getInstance().getBoolean("newc0daa58b09a81efb", true);
                    if (newInstallv) {
                        Intent intent = new Intent(SplashActivity.this, WelcomeGuideActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }, 500);
        } else {
            boolean newInstallv = SharedPreferencesManager.getInstance().getBoolean("newc0daa58b09a81efb", true);
            if (newInstallv) {
                startActivity(new Intent(SplashActivity.this, WelcomeGuideActivity.class));
                finish();
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * The route is decided only after the OAID callback fires. On a new install the guide opens
     * without signing in. Otherwise sign-in uses the stored invite string. Because
     * TextUtils.isEmpty also covers null, a missing invite becomes "". The result arrives through
     * onUserEvent, not here.
     */
    private void signOrLogin() {
        StatUtil.getBadHash(this);
        CashPointUtil.initParam(this, new CashPointUtil.OnOAIDOK() {
            @Override
            public void ok(String oaid) {
                boolean newInstallv = SharedPreferencesManager.getInstance().getBoolean("newc0daa58b09a81efb", true);
                if (newInstallv) {
                    Intent intent = new Intent(SplashActivity.this, WelcomeGuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String invite = SharedPreferencesManager.getInstance().getString("new211f98ac7a60a285", "");
                    if (!TextUtils.isEmpty(invite)) {
                        UserManager.getInstance().signOrLogin(invite);
                    } else {
                        UserManager.getInstance().signOrLogin("");
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Only index 0 is read because each request carries a single permission.
            switch (requestCode) {
                case WRITE_EXTERNAL_STORAGE_CODE:
                case READ_PHONE_STATE_CODE:
                case ACCESS_FINE_LOCATION_CODE:
                    // The platform offers a rationale when the user has denied the permission
                    // before but has not chosen to stop being asked; the dialog then re-asks via
                    // checkPermissions. Otherwise the user is sent to app settings. The return
                    // skips the sign-in path in both cases.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            new AlertDialog.Builder(this).setTitle("权限申请")
                                    .setMessage(findPermissionExplain(permissions[0]))
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkPermissions();
                                        }
                                    }).show();
                        } else {
                            UIUtils.showToast("部分权限被拒绝获取，将会会影响后续功能的使用，建议重新打开");
                            openAppPermissionSetting(123456789);
                        }
                        return;
                    }

                    // A grant moves on to the next missing permission, or to sign-in when none
                    // remain.
                    if (isAllRequestedPermissionGranted()) {
                        signOrLogin();
                    } else {
                        checkPermissions();
                    }
            }
        } catch (Exception ex) {
            // An exception here, for example an empty grantResults from an interrupted request,
            // still leads to sign-in.
            signOrLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        ParamSettingsManager.getInstance().updateQuickSettings();
        MobSDK.submitPolicyGrantResult(true, null);
        // preVerify runs only when SecVerify reports that verification is supported.
        if (SecVerify.isVerifySupport()) {
            PhoneUtil.preVerify();
        }
        final LinearLayout splashLayout = findViewById(R.id.activity_splash);
        // The permission flow starts from both load success and load failure, so a missing splash
        // image does not stall the screen. Below API 23, permissions are granted at install time,
        // so sign-in starts directly.
        Glide.with(this).load(ParamSettingsManager.getInstance().getSplashImg()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                splashLayout.setBackgroundDrawable(resource);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    signOrLogin();
                    return;
                }

                checkPermissions();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    signOrLogin();
                    return;
                }

                checkPermissions();
            }
        });
        TimeUtil.getServerTime();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate, so a destroyed activity stops
        // receiving UserEvents.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Type 1 opens home with no delay, -1 shows a login failure, and -2 shows an OAID failure;
        // other types are ignored. A null event is shown as a login failure with the message
        // "eventNull".
        if (event != null) {
            //登陆成功
            if (event.getType() == 1) {
                openHome(false);
            } else if (event.getType() == -1) {
                UIUtils.showLoginFail(this, event.getMsg());
            } else if (event.getType() == -2) {
                UIUtils.showOAIDFail(this, event.getMsg());
            }
        } else {
            UIUtils.showLoginFail(this, "eventNull");
        }
    }

}
