package com.obtaria.sdk.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's file chooser, answered in WebViewWrapper.handleActivityResult (request 10000).
 */
final class XyxWebChromeClient extends WebChromeClient {
    private final WebViewWrapper wrapper;

    XyxWebChromeClient(WebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (wrapper.filePathCallback != null) {
            wrapper.filePathCallback.onReceiveValue(null);
        }
        wrapper.filePathCallback = filePathCallback;
        try {
            wrapper.getActivity().startActivityForResult(params.createIntent(), 10000);
        } catch (Exception e) {
            wrapper.filePathCallback = null;
            return false;
        }
        return true;
    }
}
