// Stand-in for the MarqueeView library's com.gongwen.marqueen.SimpleMF (no registry serves the
// library); own code written from the app's calls.
package com.gongwen.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows each item as one line of text.
 */
public class SimpleMF<E extends CharSequence> extends MarqueeFactory<TextView, E> {

    public SimpleMF(Context context) {
        super(context);
    }

    @Override
    protected TextView generateMarqueeItemView(E data) {
        TextView textView = new TextView(mContext);
        textView.setText(data);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
}
