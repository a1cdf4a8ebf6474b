/*
 * Gives fragments a fixed view setup: onCreateView inflates the layout that getLayoutId names, and
 * onViewCreated passes that inflated view to initView before initListener runs.
 */
package com.daldebex.xiaozhuanbang.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class YSBBaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, so the view must not already be attached here.
        View layoutView = inflater.inflate(getLayoutId(), container, false);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so initView can look up children of the inflated
        // view, and listeners are set only after those lookups.
        initView(view);
        initListener();
    }

    protected abstract int getLayoutId();
    protected abstract void initView(View convertView);
    protected abstract void initListener();
}
