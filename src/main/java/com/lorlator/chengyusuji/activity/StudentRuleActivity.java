/*
 * Hosts StudentRuleFragment full-screen in root_container under a status bar tinted with the main
 * color. The current user is saved to the bundle under "User" and put back into UserManager on
 * recreation.
 */
package com.lorlator.chengyusuji.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

public class StudentRuleActivity extends FragmentActivity {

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
     * The user is restored before super.onCreate, because FragmentActivity.onCreate recreates
     * saved fragments, and these may read UserManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String key = "User";
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable(key);
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);
        setContentView(R.layout.root_empty_layout);
        StudentRuleFragment mFragment = BaseFragment.newInstance(StudentRuleFragment.class);
        // replace() swaps in a fresh fragment on each onCreate, so one fragment recreated from
        // saved state does not stay alongside it.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container, mFragment).commit();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String key = "User";
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable(key);
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
            // Unlike onCreate, a restore here also calls updatePointsFromBmob(0) on PointManager.
            PointManager.getInstance().updatePointsFromBmob(0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String key = "User";
        outState.putSerializable(key, UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
