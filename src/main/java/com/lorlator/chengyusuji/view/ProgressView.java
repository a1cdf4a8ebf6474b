/*
 * A plain View that fills a rectangle from its left edge across the given percent of its width, at
 * full height, in the main50 colour or one set later. The size is cached in onSizeChanged, and
 * setProgress stores the value and redraws.
 */
package com.lorlator.chengyusuji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.pinyinjielong.R;

public class ProgressView extends View {
    private int progress;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);                     // 防抖动
        mPaint.setAntiAlias(true);                  // 设置抗锯齿
        mPaint.setStrokeWidth(10);

        mPaint.setColor(getResources().getColor(R.color.main50));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer maths: width 300 at progress 45 gives 13500 / 100 = 135 px filled.
        canvas.drawRect(0, 0, mWidth * progress / 100, mHeight, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is stored only here, so before the first layout the fill width is 0.
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        // The colour shows at the next redraw, since this does not invalidate.
        mPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
