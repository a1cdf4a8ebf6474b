/*
 * Keeps touch gestures inside the WebView until its content can scroll no further sideways. On
 * each press the view asks its parent not to intercept the touch stream. When a horizontal scroll
 * is clamped at the content edge, it lifts that request, so a parent that scrolls sideways can
 * take over the gesture.
 */
package com.daldebex.xiaozhuanbang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class LimitHorizontalScrollWebView extends WebView {

    private float mFirstTouchX = 0;
    private float mFirstTouchY = 0;

    public LimitHorizontalScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LimitHorizontalScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LimitHorizontalScrollWebView(Context context) {
        super(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        //水平方向滑到边界时允许父布局拦截触摸事件
        if (clampedX) {
            // The request is lifted before the superclass handles the overscroll, so the parent
            // may intercept the moves that follow the clamp.
            super.requestDisallowInterceptTouchEvent(false);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * 按下时禁止父布局拦截触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            super.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);

    }

}
