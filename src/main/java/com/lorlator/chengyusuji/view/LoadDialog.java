package com.lorlator.chengyusuji.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.lorlator.pinyinjielong.R;

/**
 * The loading dialog: the spinner of layout loading_dialog with a line of text under it.
 */
public class LoadDialog extends Dialog {
    private final String tip;

    /**
     * @param cancelable whether back or a touch outside closes it
     * @param tip        the text shown under the spinner
     */
    public LoadDialog(Context context, boolean cancelable, String tip) {
        super(context);
        this.tip = tip;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        TextView tvLoad = findViewById(R.id.tvLoad);
        if (tvLoad != null && !TextUtils.isEmpty(tip)) {
            tvLoad.setText(tip);
        }
    }
}
