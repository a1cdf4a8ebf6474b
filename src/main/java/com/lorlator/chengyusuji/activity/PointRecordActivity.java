/*
 * Hosts a PointRecordFragment in an otherwise empty layout and is opened through openActivity. The
 * CashPointUser saved under "User" is put back into UserManager both before super.onCreate and in
 * onRestoreInstanceState, and is written out again in onSaveInstanceState. onCreate also gives the
 * status bar a translucent style tinted with R.color.main.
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
import com.lorlator.chengyusuji.fragment.PointRecordFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.pinyinjielong.R;

public class PointRecordActivity extends FragmentActivity {

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, PointRecordActivity.class);
        context.startActivity(intent);
    }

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
     * A new fragment instance is built and swapped in by replace on every onCreate, including
     * after a restore; this field holds the latest one.
     */
    PointRecordFragment pointRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring before super.onCreate means the user is already in UserManager when
        // FragmentActivity recreates any saved fragment inside super.onCreate.
        if (savedInstanceState != null) {
            //意外终止，恢复UserManager
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        super.onCreate(savedInstanceState);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);// 通知栏所需颜色

        setContentView(R.layout.root_empty_layout);

        pointRecordFragment = BaseFragment.newInstance(PointRecordFragment.class);
        // replace needs R.id.root_container to exist in root_empty_layout. commit schedules the
        // transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container,
                pointRecordFragment).commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //意外终止，恢复UserManager
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same "User" key that onCreate and onRestoreInstanceState read.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
