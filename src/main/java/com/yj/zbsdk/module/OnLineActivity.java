package com.yj.zbsdk.module;

import app.task.url.ApiUrls;

/** The hall's 客服 (customer service) page on the portal, as the old hall's top-right button opens it. */
public class OnLineActivity extends WebViewActivity {

    @Override
    protected String defaultUrl() {
        return ApiUrls.getUserQaUrl();
    }

    @Override
    protected String defaultTitle() {
        return "在线客服";
    }
}
