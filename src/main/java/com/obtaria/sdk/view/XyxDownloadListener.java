package com.obtaria.sdk.view;

import android.webkit.DownloadListener;

import obrevio.data.DownloadInfo;
import obrevio.download.DownloadTaskManager;

/**
 * A link the page opens as a download goes to the SDK's download manager.
 */
final class XyxDownloadListener implements DownloadListener {
    private final WebViewWrapper wrapper;

    XyxDownloadListener(WebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadTaskManager manager = SdkLifecycle.instance.getDownloadManager(wrapper.getContext());
        if (manager.obtainTask(new DownloadInfo(url)) != null) {
            manager.start(url, null);
        }
    }
}
