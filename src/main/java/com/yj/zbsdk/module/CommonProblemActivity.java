package com.yj.zbsdk.module;

import app.task.url.ApiUrls;

/** The hall's common questions (常见问题), the portal's Q&A page. */
public class CommonProblemActivity extends WebViewActivity {

    @Override
    protected String defaultUrl() {
        return ApiUrls.getUserQaUrl();
    }

    @Override
    protected String defaultTitle() {
        return "常见问题";
    }
}
