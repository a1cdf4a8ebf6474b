package com.lorlator.chengyusuji.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.fragment.AlipayChangeFragment;
import com.lorlator.chengyusuji.fragment.ChangeFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

/**
 * Shows one of two fragments in an empty root layout under a tinted, translucent status bar.
 * getAlipayOpen() from ParamSettingsManager makes the choice: 1 selects ChangeFragment, and any
 * other value selects AlipayChangeFragment. openActivity is a static entry point that starts the
 * screen from a given context. The user is saved under "User" and restored in onCreate and
 * onRestoreInstanceState. Only the restore path also asks PointManager to refresh points.
 */
public class ChangeActivity extends FragmentActivity {
    /**
     * Starts the activity with no extras or flags, using the caller's context.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ChangeActivity.class);

        context.startActivity(intent);
    }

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
        // The user is restored before super.onCreate, so recreated fragments already find it in
        // UserManager.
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

        // The setting is read on every create. For example, 1 gives ChangeFragment, while 0 or 2
        // gives AlipayChangeFragment. A restored instance can therefore switch fragments if the
        // value has changed.
        if (ParamSettingsManager.getInstance().getAlipayOpen() == 1) {
            ChangeFragment fragment = BaseFragment.newInstance(ChangeFragment.class);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.root_container, fragment)
                    .commit();
        } else {
            AlipayChangeFragment fragment = BaseFragment.newInstance(AlipayChangeFragment.class);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.root_container, fragment)
                    .commit();
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is non-null here because the platform calls this only when saved state
        // exists.
        CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
        // Points are refreshed only when a saved user was found, right after it is put back into
        // UserManager. The argument 0 is passed as is.
        if (savedUser != null) {
            UserManager.getInstance().setCashPointUser(savedUser);
            PointManager.getInstance().updatePointsFromBmob(0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under "User", matching the key read in onCreate and onRestoreInstanceState.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
