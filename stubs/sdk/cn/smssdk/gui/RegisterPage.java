package cn.smssdk.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;

/**
 * Stand-in for Mob SMSSDK's phone-number page: shows {@link RegisterActivity}, where the user types
 * the number, gets a code by SMS and types it back. The result goes to the register callback.
 */
public class RegisterPage {
    static RegisterPage current;
    OnSendMessageHandler sendMessageHandler;
    EventHandler callback;
    String tempCode;
    Activity activity;

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public void setOnSendMessageHandler(OnSendMessageHandler handler) {
        sendMessageHandler = handler;
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        current = this;
        Intent intent = new Intent(context, RegisterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the page without an answer. */
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
        if (current == this) {
            current = null;
        }
    }
}
