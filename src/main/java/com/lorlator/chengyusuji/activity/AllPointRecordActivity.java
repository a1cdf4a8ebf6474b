package com.lorlator.chengyusuji.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.fragment.AllPointRecordMainFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

/**
 * Shows AllPointRecordMainFragment in an empty root layout with a tinted, translucent status bar.
 * The back key finishes the screen. The CashPointUser held by UserManager is saved to the
 * instance-state bundle under "User" and restored from it in both onCreate and
 * onRestoreInstanceState, so the singleton is filled again after the process is recreated.
 */
public class AllPointRecordActivity extends FragmentActivity {
    AllPointRecordMainFragment mainFragment;

    /**
     * Turns the window's translucent-status bit on or off, then writes the changed attributes back
     * so they take effect.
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
        // Restored before super.onCreate, so any fragment that super.onCreate recreates already
        // finds the user in UserManager.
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
        // replace removes any fragment restored into the container, so recreation never leaves two
        // copies of the main fragment.
        mainFragment = BaseFragment.newInstance(AllPointRecordMainFragment.class);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_container, mainFragment)
                .commit();

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is non-null here because the platform calls this only when saved state
        // exists.
        CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (savedUser != null)
            UserManager.getInstance().setCashPointUser(savedUser);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same "User" key that onCreate and onRestoreInstanceState read.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    /**
     * Consumes the back key, which finishes; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
