/*
 * Hosts AliPayMainFragment in an empty root layout under a tinted, translucent status bar. The
 * "from" intent extra chooses a follow-up step. "push" marks the screen so that back reopens
 * MainActivity when needed. "pay" and "qrcode" each post a delayed handler message that calls an
 * AliPayUtil navigation after two seconds, and "qrcode" also asks the fragment for page 1. The
 * current CashPointUser is written to the instance-state bundle under "User" and put back into the
 * UserManager singleton when the activity is recreated. Pending messages are dropped in onDestroy.
 */
package com.lorlator.chengyusuji.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.fragment.AliPayMainFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.AliPayUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

public class AliPayListActivity extends FragmentActivity {
    AliPayMainFragment mainFragment;
    private String from;
    /**
     * Set only in onCreate, when the extra is "push"; read by onKeyDown.
     */
    public boolean fromPush = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * handles the two delayed codes posted in onCreate and ignores any other code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case ALIPAY_QRCODE:
                        AliPayUtil.gotoQrcode(AliPayListActivity.this);
                        break;
                    case ALIPAY_GET_RED:
                        AliPayUtil.gotoPayCashPoint(AliPayListActivity.this);
                        break;
                }
            }
        }
    };

    /**
     * Consumes the back key; other keys go to the default handling. On back after a
     * push, MainActivity is started first when isIsMainActivity() is false, so closing this screen
     * still leaves MainActivity open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromPush && !CashPointApplication.isIsMainActivity()) {
                Intent intent = new Intent(AliPayListActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message codes for the handler; they only need to differ from each other.
     */
    private static final int ALIPAY_GET_RED = 3;
    private static final int ALIPAY_QRCODE = 2;

    /**
     * Sets or clears the translucent-status bit on a copy of the window attributes. The change
     * takes effect only once setAttributes writes that copy back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
    protected void onCreate(Bundle savedInstanceState) {
        // The user is restored before super.onCreate, so it is already in UserManager when
        // super.onCreate recreates any saved fragments.
        if (savedInstanceState != null) {
            CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (savedUser != null)
                UserManager.getInstance().setCashPointUser(savedUser);
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);
        setContentView(R.layout.root_empty_layout);
        // replace, not add, removes any fragment that super.onCreate restored into the container,
        // which leaves a single main fragment after recreation.
        mainFragment = BaseFragment.newInstance(AliPayMainFragment.class);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_container, mainFragment)
                .commit();
        Intent intent = getIntent();
        // Without extras, from stays null and no follow-up is scheduled.
        if (intent != null && intent.getExtras() != null) {
            from = intent.getExtras().getString("from");
            if ("push".equals(from)) {
                fromPush = true;
            } else if ("pay".equals(from)){
                // Posts ALIPAY_GET_RED to run 2000 ms later, once the fragment transaction has had
                // time to run.
                handler.sendEmptyMessageDelayed(ALIPAY_GET_RED,2000);
            } else if ("qrcode".equals(from)){
                handler.sendEmptyMessageDelayed(ALIPAY_QRCODE,2000);
                // commit runs later, so this call reaches the fragment before its views exist.
                mainFragment.setDefaultPage(1);
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The platform calls this only when saved state exists, so the bundle is non-null. The
        // user is set again after onCreate has already restored it.
        CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (savedUser != null)
            UserManager.getInstance().setCashPointUser(savedUser);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current user so both onCreate and onRestoreInstanceState can put it back into
        // UserManager.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, so a delayed navigation cannot fire after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
