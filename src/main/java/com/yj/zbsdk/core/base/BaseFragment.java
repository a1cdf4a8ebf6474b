package com.yj.zbsdk.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The SDK's fragments: the layout from onBindLayout(); initView and initListener once the view
 * exists; initData then too, or on the first resume when isLazyLoad().
 */
public abstract class BaseFragment extends Fragment {
    private boolean loaded;

    public abstract int onBindLayout();

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public boolean isLazyLoad() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onBindLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        initView();
        initListener();
        if (!isLazyLoad()) {
            loaded = true;
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            initData();
        }
    }
}
