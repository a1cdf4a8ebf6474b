package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): answer to a JavaScript prompt, handed on to the system's. */
public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}
