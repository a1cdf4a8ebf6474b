package com.obtaria.sdk.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialog whose content is set at construction, so its views can be looked up before show().
 */
final class XyxDialog extends Dialog {
    DialogCallback callback;

    XyxDialog(Activity activity, int themeResId, int layoutResId) {
        super(activity, themeResId);
        setContentView(layoutResId);
    }
}
