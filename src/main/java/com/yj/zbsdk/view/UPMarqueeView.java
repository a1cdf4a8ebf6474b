package com.yj.zbsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A one-line banner that scrolls its views upward in turn, one every three seconds.
 */
public class UPMarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    /** Shows these views in turn, in place of any shown before. */
    public void setViews(List<View> views) {
        stopFlipping();
        removeAllViews();
        if (views == null) return;
        for (View view : views) addView(view);
        if (views.size() > 1) startFlipping();
    }
}
