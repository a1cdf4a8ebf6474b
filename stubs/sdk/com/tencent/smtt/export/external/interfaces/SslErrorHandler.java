package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): decides on a page whose certificate failed, handed on to the system's. */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
