package com.yj.zbsdk.core.view.recylerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list shown whole inside a scrolling page: it measures all its rows and does not scroll itself. */
public class CofferRecycleView extends RecyclerView {
    public CofferRecycleView(Context context) {
        this(context, null);
    }

    public CofferRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CofferRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
