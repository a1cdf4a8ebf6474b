package com.daldebex.xiaozhuanbang.utils.callback;

/**
 * 返回键回调：页面消费了返回键时返回true
 */
public interface KeyBackCallback {
    boolean onKeyBack(int keyCode);
}
