package com.tencent.smtt.sdk;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): URL helpers, handed on to the system's. */
public class URLUtil {
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
