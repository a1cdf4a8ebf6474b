package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): answer to a JavaScript alert, handed on to the system's. */
public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
