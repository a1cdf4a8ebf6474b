package com.obtaria.sdk.view;

/**
 * Clicks on the two buttons of a DialogController dialog.
 */
public interface DialogCallback {
    void onLeftClick();

    void onRightClick();
}
