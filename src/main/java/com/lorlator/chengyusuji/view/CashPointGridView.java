/*
 * A GridView that measures its height against a huge AT_MOST limit, so it reports the full height
 * of all its rows rather than scrolling inside a scrolling parent.
 */
package com.lorlator.chengyusuji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CashPointGridView extends GridView {

    public CashPointGridView(Context context) {
        super(context);
    }

    public CashPointGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CashPointGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
        // whose top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
