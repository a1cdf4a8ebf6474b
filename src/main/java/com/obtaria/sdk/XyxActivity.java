package com.obtaria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obtaria.sdk.view.WebViewWrapper;

import obrevio.update.SdkActivityHelper;

/**
 * The mini-game page: extras appId, userId, oaid go into the page address; the page gets the
 * device parameters through its handler xyxDeviceParams.
 */
public class XyxActivity extends Activity {
    public static final String BASE_URL = "https://h5.xyx.example/";
    private WebViewWrapper wrapper;
    private SdkActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper = new WebViewWrapper(this);
        setContentView(wrapper);
        String oaid = getIntent().getStringExtra("oaid");
        helper = new SdkActivityHelper(this, oaid, new SdkActivityHelper.Listener() {
            @Override
            public void show(String message) {
                wrapper.callWebHandler("xyxDeviceParams", message);
            }
        });
        wrapper.loadUrl(Uri.parse(BASE_URL).buildUpon()
                .appendQueryParameter("appid", getIntent().getStringExtra("appId"))
                .appendQueryParameter("userid", getIntent().getStringExtra("userId"))
                .appendQueryParameter("oaid", oaid == null ? "" : oaid)
                .build().toString());
    }

    public SdkActivityHelper getHelper() {
        return helper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.onResume();
    }

    @Override
    protected void onDestroy() {
        wrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wrapper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        wrapper.handleBackPress();
    }

    /**
     * Back when the page does not take it: leave.
     */
    public void handleBack() {
        finish();
    }
}
