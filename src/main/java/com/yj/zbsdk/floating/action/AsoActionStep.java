package com.yj.zbsdk.floating.action;

/**
 * The actions of the floating guide that report progress (TaskListener.onProgressStart's action):
 * STORE_CHECK downloads the app store (progress in percent), RUN_APP plays the target app
 * (progress in seconds played).
 */
public enum AsoActionStep {
    STORE_CHECK(1),
    RUN_APP(2);

    public final int step;

    AsoActionStep(int step) {
        this.step = step;
    }
}
