package com.yj.zbsdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that can scroll itself to the end (start()) and tells its listener when the end or
 * the start is reached.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollToEnd();

        void onScrollToStart();
    }

    private OnScrollChangeListener listener;
    private boolean atEnd;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    /** Scrolls slowly down to the end; with nothing to scroll the end is reached at once. */
    public void start() {
        post(() -> {
            int range = getChildCount() == 0 ? 0 : getChildAt(0).getHeight() - getHeight();
            if (range <= 0) {
                reachedEnd();
                return;
            }
            ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), range);
            animator.setDuration(1200);
            animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
            animator.start();
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0) return;
        if (t + getHeight() >= getChildAt(0).getHeight()) {
            reachedEnd();
        } else {
            atEnd = false;
            if (t <= 0 && oldt > 0 && listener != null) listener.onScrollToStart();
        }
    }

    private void reachedEnd() {
        if (atEnd) return;
        atEnd = true;
        if (listener != null) listener.onScrollToEnd();
    }
}
