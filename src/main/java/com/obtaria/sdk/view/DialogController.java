/*
 * Builds a dialog from a named layout and style, wires its left and right buttons to one shared
 * click listener, and exposes setters for its texts and behaviour. createDialog must run first:
 * every other method checks for a null dialog and quietly does nothing until it has. showDialog
 * copies the callback onto the dialog and shows it unless the activity is finishing.
 */
package com.obtaria.sdk.view;

import android.app.Activity;
import android.widget.TextView;

import com.obtaria.sdk.utils.ResourceUtil;

public final class DialogController {
    private Activity activity;
    private XyxDialog dialog;
    private DialogCallback callback;
    private DialogClickListener clickListener;

    public final void disableCancelOnTouchOutside() {
        if (this.dialog != null) {
            this.dialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void disableCancel() {
        if (this.dialog != null) {
            this.dialog.setCancelable(false);
        }
    }

    public final void showDialog() {
        // A finishing activity can no longer host a new dialog window, so showing is skipped
        // rather than attempted.
        if (this.dialog != null && !this.activity.isFinishing()) {
            XyxDialog xyxDialog = this.dialog;
            xyxDialog.callback = this.callback;
            xyxDialog.show();
        }
    }

    public final void setRightButtonTextColor(int color) {
        if (this.dialog != null) {
            ((TextView) this.dialog.findViewById(ResourceUtil.getResId(this.activity, "id", "xyx_dialog_btn_right"))).setTextColor(color);
        }
    }

    public final void setLeftButtonText(String str) {
        if (this.dialog != null) {
            ((TextView) this.dialog.findViewById(ResourceUtil.getResId(this.activity, "id", "xyx_dialog_btn_left"))).setText(str);
        }
    }

    public final void setRightButtonText(String str) {
        if (this.dialog != null) {
            ((TextView) this.dialog.findViewById(ResourceUtil.getResId(this.activity, "id", "xyx_dialog_btn_right"))).setText(str);
        }
    }

    /**
     * Each call builds a new dialog and listener, replacing the fields set by any earlier call.
     */
    public final void createDialog(DialogCallback callback) {
        this.callback = callback;
        int layoutId = ResourceUtil.getResId(this.activity, "layout", "xyx_dialog_normal_notitle");
        // The listener only needs a context to resolve resource ids, so the application context
        // serves.
        this.clickListener = new DialogClickListener(this.activity.getApplicationContext(), callback);
        this.dialog = new XyxDialog(this.activity, ResourceUtil.getResId(this.activity, "style", "XYXDialog"), layoutId);
        this.dialog.setCanceledOnTouchOutside(false);
        // Both ids must exist in the layout; if either lookup yields null, setting its listener
        // below throws.
        TextView textView = (TextView) this.dialog.findViewById(ResourceUtil.getResId(this.activity, "id", "xyx_dialog_btn_left"));
        TextView textView2 = (TextView) this.dialog.findViewById(ResourceUtil.getResId(this.activity, "id", "xyx_dialog_btn_right"));
        textView.setOnClickListener(this.clickListener);
        textView2.setOnClickListener(this.clickListener);
    }

    public final void setContentText(String str) {
        if (this.dialog != null) {
            ((TextView) this.dialog.findViewById(ResourceUtil.getResId(this.activity, "id", "xyx_dialog_content"))).setText(str);
        }
    }

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    public final void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.cancel();
        }
    }
}
