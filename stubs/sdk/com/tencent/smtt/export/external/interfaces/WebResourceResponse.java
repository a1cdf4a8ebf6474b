package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): a response the app gives instead of loading a resource. */
public class WebResourceResponse {
    final android.webkit.WebResourceResponse response;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        response = new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    public android.webkit.WebResourceResponse toSystem() {
        return response;
    }
}
