package com.obtaria.sdk.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loading overlay while the page loads, the error panel when the main page fails; once shown, the
 * page gets the device parameters (forced on its first load).
 */
final class XyxWebViewClient extends WebViewClient {
    private final WebViewWrapper wrapper;
    private boolean failed;

    XyxWebViewClient(WebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        failed = false;
        wrapper.loadingView.showLoading();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            failed = true;
            wrapper.loadingView.showError();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (failed) {
            return;
        }
        wrapper.loadingView.setVisibility(View.GONE);
        WebViewWrapper.access$17700(wrapper);
        boolean first = !wrapper.webReady;
        wrapper.webReady = true;
        wrapper.getActivity().getHelper().check(first);
    }
}
