package com.yj.zbsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The hall's floating "我的任务" button: a frame that draws a red dot at its top right while
 * isRedDot (news on the user's own tasks).
 */
public class FloatFrameLayout extends FrameLayout {
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean redDot;

    public FloatFrameLayout(Context context) {
        this(context, null);
    }

    public FloatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot.setColor(Color.RED);
        setWillNotDraw(false);
    }

    public boolean isRedDot() {
        return redDot;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!redDot) return;
        float r = 5 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(getWidth() - r * 2, r * 2, r, dot);
    }
}
