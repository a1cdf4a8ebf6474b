package com.lanlerix.sdk;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lanlerix.sdk.fragment.YHLFragment;
import com.lanlerix.sdk.permission.PermissionCallback;
import com.lanlerix.sdk.util.DeviceInfo;

import java.util.ArrayList;

/**
 * 任务墙页面的容器：extras taskId（show 不带）和 oaid 交给 YHLFragment；打开和关闭时回调 YHLListener
 */
public class MainActivity extends FragmentActivity {

    /**
     * PermissionRequestFragment 的结果回调
     */
    public interface PermissionResultListener extends PermissionCallback {
        void onPermissionDenied(ArrayList<String> denied, boolean permanently);

        void onAllPermissionsGranted();
    }

    private static final int CONTAINER_ID = 0x7f7e0001;
    private YHLFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            fragment = (YHLFragment) YHLSDK.getYHLFragment(getIntent().getStringExtra("taskId"), getIntent().getStringExtra("oaid"));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commitNow();
        } else {
            fragment = (YHLFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
        if (DeviceInfo.listener != null) {
            DeviceInfo.listener.onShow();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && DeviceInfo.listener != null) {
            DeviceInfo.listener.onClose();
        }
        super.onDestroy();
    }
}
