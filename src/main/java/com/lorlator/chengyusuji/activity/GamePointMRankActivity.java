/*
 * Hosts GamePointRankMainFragment in R.id.root_container of an otherwise empty layout, under a
 * translucent, tinted status bar. The current CashPointUser is saved under "User" and put back
 * into UserManager on recreation, both in onCreate and in onRestoreInstanceState. The back key
 * simply finishes the activity.
 */
package com.lorlator.chengyusuji.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.fragment.GamePointRankMainFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

public class GamePointMRankActivity extends FragmentActivity {
    GamePointRankMainFragment rankFragment;
    /**
     * Changes only FLAG_TRANSLUCENT_STATUS among the window flags. onCreate turns it on before
     * setting up the status bar tint.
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
        // Restores the user before super.onCreate, which is where FragmentActivity recreates saved
        // fragments, so the user is already set by then. A null bundle or a null user changes
        // nothing.
        if(savedInstanceState!=null)
        {
            CashPointUser user= (CashPointUser) savedInstanceState.getSerializable("User");
            if(user!=null){
                UserManager.getInstance().setCashPointUser(user);
            }
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);

        setContentView(R.layout.root_empty_layout);
        // root_container comes from root_empty_layout. After a recreation, the fragment manager
        // has already put the restored fragment there.
        rankFragment = (GamePointRankMainFragment) getSupportFragmentManager().findFragmentById(R.id.root_container);
        // Creates the fragment only when none was restored. After recreation, the restored
        // fragment is kept.
        if (rankFragment == null) {
            rankFragment = BaseFragment.newInstance(GamePointRankMainFragment.class);
            getSupportFragmentManager().beginTransaction().replace(R.id.root_container,rankFragment).commit();
        }
    }
    /**
     * Consumes the back key, which finishes the activity directly; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
           finish();
           return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the user again from the bundle before the default restore, and ignores a null value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser user= (CashPointUser) savedInstanceState.getSerializable("User");
        if(user!=null){
            UserManager.getInstance().setCashPointUser(user);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Writes the current user, which may be null, under the key that both restore paths read.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User",UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
