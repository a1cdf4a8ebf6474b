/*
 * Hosts the SDK's web page: the constructor creates a DWebView, tunes its settings and user agent,
 * and attaches the bridge object and the client, chrome and download listeners. It then stacks a
 * loading overlay above the page. The pageShown flag decides whether resume and back events go to
 * the page or, for back, to the activity. File-chooser results from the activity are handed once
 * to whichever pending callback is stored.
 */
package com.obtaria.sdk.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.obtaria.sdk.XyxActivity;
import com.obtaria.sdk.view.webview.dsbridge.DWebView;
import obrevio.util.Logger;
import obrevio.update.JsBridgeObject;

public class WebViewWrapper extends RelativeLayout {
    XyxActivity activity;
    private DWebView webView;
    private JsBridgeObject jsBridge;
    private ValueCallback<Uri> fileChooserCallback;
    ValueCallback<Uri[]> filePathCallback;
    ViewWebLoading loadingView;
    boolean webReady;
    boolean pageShown;

    public final void onResume() {
        SdkLifecycle.instance.onResume();
        if (this.pageShown) {
            this.webView.a("wapSDKResume", new Object[0]);
        }
    }

    /**
     * The page is gone: its bridge stops hearing the shared download manager.
     */
    public final void onDestroy() {
        SdkLifecycle.instance.getDownloadManager(getContext()).removeListener(jsBridge);
    }

    static boolean access$17700(WebViewWrapper wrapper) {
        // In the shown code this is the only place pageShown becomes true.
        wrapper.pageShown = true;
        return true;
    }

    public final XyxActivity getActivity() {
        return this.activity;
    }

    public final void handleBackPress() {
        // Back goes to the page only when it has been shown and the overlay is not VISIBLE (0);
        // during loading or the error state the activity handles it.
        if (this.pageShown && this.loadingView.getVisibility() != 0) {
            this.webView.a("wapBackPressed", new Object[0]);
        } else {
            this.activity.handleBack();
        }
    }

    public final void reload() {
        this.webView.reload();
    }

    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is RESULT_OK and 0 is RESULT_CANCELED; any other result code leaves the pending
        // callbacks untouched.
        if (resultCode == -1) {
            // 10000: file chooser request
            if (requestCode != 10000) {
                return;
            }
            // Each callback is cleared after one delivery so it cannot receive a second result; a
            // null intent delivers null.
            if (this.fileChooserCallback != null) {
                if (intent != null) {
                    this.fileChooserCallback.onReceiveValue(intent.getData());
                } else {
                    this.fileChooserCallback.onReceiveValue(null);
                }
                this.fileChooserCallback = null;
            }
            if (this.filePathCallback != null) {
                if (intent != null) {
                    this.filePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                } else {
                    this.filePathCallback.onReceiveValue(null);
                }
                this.filePathCallback = null;
            }
        } else if (resultCode == 0) {
            // The cancel branch does not check the request code, so any cancelled result releases
            // both callbacks with null.
            if (this.fileChooserCallback != null) {
                this.fileChooserCallback.onReceiveValue(null);
                this.fileChooserCallback = null;
            }
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        }
    }

    public final void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    public final void callWebHandler(String handlerName, String argument) {
        // The single string is wrapped in a one-element argument array.
        this.webView.a(handlerName, new Object[]{argument});
    }

    public WebViewWrapper(XyxActivity xyxActivity) {
        super(xyxActivity);
        this.activity = xyxActivity;
        this.webView = new DWebView(activity);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        DWebView.a();
        addView(this.webView, new LayoutParams(-1, -1));
        jsBridge = new JsBridgeObject(this);
        this.webView.a(jsBridge, (String) null);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebSettings settings = this.webView.getSettings();
        // Example: on API level 30 the agent gains the suffix ;sdkInt 30;xyxcplsdk.
        settings.setUserAgentString(settings.getUserAgentString() + ";sdkInt " + Build.VERSION.SDK_INT + ";xyxcplsdk");
        Logger.log("UA:" + this.webView.getSettings().getUserAgentString());
        this.webView.setWebViewClient(new XyxWebViewClient(this));
        this.webView.setWebChromeClient(new XyxWebChromeClient(this));
        this.webView.setDownloadListener(new XyxDownloadListener(this));
        // Added after the web view, the overlay is drawn over it and starts in its loading state.
        this.loadingView = new ViewWebLoading(this);
        this.loadingView.showLoading();
        addView(this.loadingView, new LayoutParams(-1, -1));
        try {
            // resumeTimers applies to all WebViews in the process; any exception is printed and
            // construction continues.
            webView.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
