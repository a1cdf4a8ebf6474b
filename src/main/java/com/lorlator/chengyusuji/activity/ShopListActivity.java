/*
 * Hosts the shop's main fragment under a tinted, translucent status bar, and carries the current
 * cash-point user across activity recreation. The user is written to the saved-state bundle under
 * "User" in onSaveInstanceState. It is read back in onCreate, before super, so UserManager holds
 * it before any restored fragments run. It is read again in onRestoreInstanceState.
 */
package com.lorlator.chengyusuji.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.fragment.ShopMainFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

public class ShopListActivity extends FragmentActivity {
    ShopMainFragment mainFragment;
    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * are; setAttributes is then needed to apply the changed copy.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate because super recreates saved fragments, which may read
        // the user from UserManager.
        if (savedInstanceState != null) {
            CashPointUser cashPointuser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointuser != null) {
                UserManager.getInstance().setCashPointUser(cashPointuser);
            }
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);

        setContentView(R.layout.root_empty_layout);
        // A new fragment replaces the container on every create, including after recreation, so a
        // fragment restored into root_container is swapped out.
        mainFragment= BaseFragment.newInstance(ShopMainFragment.class);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container,mainFragment).commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The null check keeps whatever user UserManager already holds when the bundle has none.
        CashPointUser cashPointuser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointuser != null) {
            UserManager.getInstance().setCashPointUser(cashPointuser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

}
