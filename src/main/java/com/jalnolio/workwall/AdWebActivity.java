package com.jalnolio.workwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnolio.workwall.util.SystemUtil;

/**
 * 广告墙网页的公共容器：按 extras 拼出页面地址（md5 签名），页面通过 window.jalnolio.startPlay 下载或打开应用
 */
abstract class AdWebActivity extends Activity {
    static final String BASE_URL = "https://wall.jalnolio.example/";
    WebView webView;

    /**
     * 页面路径，如 "list"
     */
    abstract String pagePath();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsInterface(), "jalnolio");
        setContentView(webView);
        webView.loadUrl(buildUrl());
    }

    /**
     * extras 原样作为参数，另加设备id和 sign = md5(pid + uid + appkey)
     */
    String buildUrl() {
        Bundle extras = getIntent().getExtras();
        Uri.Builder builder = Uri.parse(BASE_URL + pagePath()).buildUpon();
        if (extras != null) {
            for (String key : extras.keySet()) {
                builder.appendQueryParameter(key, String.valueOf(extras.get(key)));
            }
        }
        String pid = getIntent().getStringExtra("pid");
        String uid = getIntent().getStringExtra("uid");
        String appKey = getIntent().getStringExtra("appkey");
        builder.appendQueryParameter("deviceid", SystemUtil.getDeviceId(this));
        builder.appendQueryParameter("sign", SystemUtil.string2MD5((pid == null ? "" : pid) + (uid == null ? "" : uid) + appKey));
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    class JsInterface {
        /**
         * @param url         安装包地址
         * @param packageName 任务应用的包名，已安装则直接打开
         * @param adid        广告id，下载进度回传页面时带上
         * @param isZiku      "1" 只续传进行中的下载
         */
        @JavascriptInterface
        public void startPlay(final String url, final String packageName, final String adid, final String isZiku) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemUtil.startPlay(AdWebActivity.this, webView, url, packageName, getPackageName(), adid, isZiku);
                }
            });
        }
    }
}
