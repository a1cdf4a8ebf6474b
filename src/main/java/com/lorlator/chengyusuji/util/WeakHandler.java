/*
 * A Handler that forwards messages to an IHandler through a weak reference, so pending messages do
 * not keep the receiver alive.
 */
package com.lorlator.chengyusuji.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private final WeakReference<WeakHandler.IHandler> mRef;

    /**
     * Without a Looper argument, the base Handler binds to the calling thread's looper.
     */
    public WeakHandler(WeakHandler.IHandler handler) {
        this.mRef = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, WeakHandler.IHandler handler) {
        super(looper);
        this.mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the receiver has been garbage-collected, or the message is null, the message is
        // dropped silently.
        IHandler handler = this.mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }

    }

    public interface IHandler {
        void handleMsg(Message msg);
    }
}
