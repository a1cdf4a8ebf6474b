package com.yj.zbsdk.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/** A pulsing "tap here" animation for one view: buttonAnim sets it up, the other two run and stop it. */
public class AnimatorUtils {
    private AnimatorSet animatorSet;

    public void buttonAnim(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.85f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.85f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.playTogether(scaleX, scaleY);
    }

    public void onStartButtonAnim() {
        if (animatorSet != null && !animatorSet.isStarted()) animatorSet.start();
    }

    public void onStopButtonAnim() {
        if (animatorSet != null) animatorSet.cancel();
    }
}
