package com.tencent.smtt.sdk;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): a page asks to download a file. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
