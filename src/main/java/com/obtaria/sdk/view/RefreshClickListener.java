package com.obtaria.sdk.view;

import android.view.View;

/**
 * The error panel's refresh button: back to the loading state and reload the page.
 */
final class RefreshClickListener implements View.OnClickListener {
    private final ViewWebLoading loadingView;

    RefreshClickListener(ViewWebLoading loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View v) {
        loadingView.showLoading();
        loadingView.webView.reload();
    }
}
