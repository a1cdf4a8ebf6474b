/*
 * Routes taps on a dialog's two buttons to a DialogCallback by comparing the clicked view's id
 * with ids looked up by name at click time.
 */
package com.obtaria.sdk.view;

import android.content.Context;
import android.view.View;

import com.obtaria.sdk.utils.ResourceUtil;

final class DialogClickListener implements View.OnClickListener {
    private Context context;
    private DialogCallback listener;

    public DialogClickListener(Context context, DialogCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Taps on a view with the xyx_dialog_btn id, or with any id other than the left and right
        // buttons, do nothing.
        if (view.getId() != ResourceUtil.getResId(this.context, "id", "xyx_dialog_btn")) {
            if (view.getId() == ResourceUtil.getResId(this.context, "id", "xyx_dialog_btn_left")) {
                this.listener.onLeftClick();
            } else if (view.getId() == ResourceUtil.getResId(this.context, "id", "xyx_dialog_btn_right")) {
                this.listener.onRightClick();
            }
        }
    }
}
