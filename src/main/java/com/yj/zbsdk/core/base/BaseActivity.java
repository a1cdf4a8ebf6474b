package com.yj.zbsdk.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.yj.zbsdk.core.manager.ActivityStackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.url.core.event.ActivityResultListener;
import app.task.url.core.event.result.ActivityResult;

/**
 * The SDK's screens: the layout from onBindLayout(), then initView, initData, initListener. Activity
 * results reach the listeners added with addListener.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final Map<String, List<ActivityResultListener<?>>> resultListeners = new HashMap<>();

    public abstract int onBindLayout();

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public boolean enableToolbar() {
        return true;
    }

    /** Whether the status bar icons are drawn dark (for a light page). */
    public boolean isStatusBarIsDark() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityStackManager.getApplication() == null) ActivityStackManager.init(getApplication());
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (enableToolbar()) {
                bar.setDisplayHomeAsUpEnabled(true);
            } else {
                bar.hide();
            }
        }
        if (isStatusBarIsDark()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(onBindLayout());
        initView();
        initData();
        initListener();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public <T> void addListener(String key, ActivityResultListener<T> listener) {
        List<ActivityResultListener<?>> list = resultListeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            resultListeners.put(key, list);
        }
        list.add(listener);
    }

    public <T> void removeListener(ActivityResultListener<T> listener) {
        for (List<ActivityResultListener<?>> list : resultListeners.values()) {
            list.remove(listener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult result = new ActivityResult(requestCode, resultCode, data);
        for (List<ActivityResultListener<?>> list : resultListeners.values()) {
            for (ActivityResultListener<?> listener : new ArrayList<>(list)) {
                ((ActivityResultListener<ActivityResult>) listener).onResult(result);
            }
        }
    }
}
