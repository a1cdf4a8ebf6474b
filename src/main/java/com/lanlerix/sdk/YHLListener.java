/*
 * Callbacks an SDK caller implements to hear about show, error and close events.
 */
package com.lanlerix.sdk;

public interface YHLListener {
    void onShow();
    void onError(int code,String msg);
    void onClose();
}
