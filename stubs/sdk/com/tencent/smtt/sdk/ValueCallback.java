package com.tencent.smtt.sdk;

/** Stand-in for the Tencent X5 web view SDK (not served by any registry): receives a value, e.g. the files chosen for an upload. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
