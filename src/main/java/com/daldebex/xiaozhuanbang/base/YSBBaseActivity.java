/*
 * Fixes the start-up order for subclasses: onCreate sets the content view from getLayoutId, then
 * calls initView so the views exist, and only then initData.
 */
package com.daldebex.xiaozhuanbang.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class YSBBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        initView();
        initData();
    }

    protected abstract int getLayoutId();
    protected abstract void initData();
    protected abstract void initView();
}
