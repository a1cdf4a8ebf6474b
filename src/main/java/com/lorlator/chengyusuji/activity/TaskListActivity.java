/*
 * Hosts TaskListMainFragment inside an otherwise empty layout under a translucent status bar
 * tinted with the main color. openActivity starts it with a plain Intent that carries no extras.
 * The current CashPointUser is saved in the instance state under "User" and returned to
 * UserManager on recreation, before super.onCreate runs, so that restored fragments find it.
 */
package com.lorlator.chengyusuji.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.fragment.TaskListMainFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

public class TaskListActivity extends FragmentActivity {


    TaskListMainFragment taskListFragment;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, TaskListActivity.class));
    }


    /**
     * Sets or clears only the translucent status bar bit, and setAttributes makes the change take
     * effect.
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
        // The user is restored before super.onCreate, which is where the fragment manager
        // recreates saved fragments.
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null)
                UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);//通知栏所需颜色
        setContentView(R.layout.root_empty_layout);
        taskListFragment = BaseFragment.newInstance(TaskListMainFragment.class);
        // Runs on every onCreate, so after recreation the fragment restored by the manager is
        // replaced by a fresh TaskListMainFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container, taskListFragment).commit();
    }


    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Android calls this only with a non-null bundle, after onStart, and it sets the same user
        // again.
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null)
            UserManager.getInstance().setCashPointUser(cashPointUser);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saved so onCreate and onRestoreInstanceState can put the user back into UserManager
        // after the process is recreated.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

}
