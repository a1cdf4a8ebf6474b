package com.yj.zbsdk.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** A web page of the task hall (rules, agreements, FAQ, banners), with its title in the action bar. */
public class WebViewActivity extends AppCompatActivity {
    protected WebView webView;

    public static void to(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("url", url);
        context.startActivity(intent);
    }

    /** The page to show when no "url" extra was given. */
    protected String defaultUrl() {
        return "";
    }

    protected String defaultTitle() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                String given = getIntent().getStringExtra("title");
                if ((given == null || given.isEmpty()) && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });
        String title = getIntent().getStringExtra("title");
        if (title == null || title.isEmpty()) title = defaultTitle();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url == null || url.isEmpty() ? defaultUrl() : url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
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
}
