/*
 * A ProgressBar that paints a centred text label on top of its normal drawing. setProgress turns
 * each value into a whole percent label, or "点击安装" once progress reaches the maximum. The public
 * setText can set other text, which stays until the next setProgress. The label uses a 14sp dark
 * text paint centred horizontally, with the baseline worked out from the font metrics so the text
 * box is centred vertically.
 */
package com.lorlator.chengyusuji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;

import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.pinyinjielong.R;

public class MyProgress extends ProgressBar {

    public MyProgress(Context context) {
        super(context);
        initText();

    }

    public MyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    Paint textPaint; // 绘制文本的画笔
    String text; // 要绘制的文字

    private void initText() {
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.color_b8000000)); // 文字颜色
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),14)); // 文字大小，本例取14sp.
        textPaint.setAntiAlias(true); // 抗锯齿
        textPaint.setTextAlign(Paint.Align.CENTER); // 对齐方式，这里居中
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 令绘制后的文字中心与View中心对齐的设置方式稍稍有些复杂，这里解释一下：
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // bottom - top is the full height of the font box, not just the glyphs' height.
        float height = fm.bottom - fm.top; // 获取文字高度
        /**
         * 令文字的中心点与绘制中心对其，则文字与View的高度关系如下图
         * 
         * ///////////////////////////// top
         * getHeight()-((getHeight()-height)/2) -----------------------------
         * ^-------------------------------------^ bottom -> baseline = ^height
         * ^
         * -----------------------------*-----------------------------
         * 对该图的标记说明：---------|---------为两个相同的性质的标记。
         * -----------------------------                                 
         * ^
         * -----------------------------
         * ------(getHeight()-height)/2--------------
         * -----------------------------
         * ^
         * -----------------------------
         * -------------------------------------- top
         * -----------------------------
         * 将视图看成上图所示，假设baseline为文字绘制时的baseline,则需要：
         * baseline+|-------------^|-----> = height/2 + getHeight()/2; ------>
         * baseline = (height + getHeight())/2 -^- ----- (getHeight()-height)/2 =
         * getHeight() - (getHeight()-height) /2
         */
        float baseline = getHeight() - (getHeight() - height) / 2 - fm.bottom;

        // 为了让文字中心居中且水平，这里使用文字的x轴中心对其View的中心，
        // 使用baseline作为文字绘制的竖直坐标，这样就使得文字中心居中与水平了
        canvas.drawText(text, getWidth() / 2, baseline, textPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is updated before super.setProgress so that the redraw it triggers shows the
        // new text.
        setText(progress); // 随着ProgressBar的绘制，实时更新文字
        super.setProgress(progress);
    }

    /**
     * This does not redraw, and the next setProgress replaces the text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Takes a colour resource id, not a colour value, and redraws at once.
     */
    public void setTextColor(@ColorRes int color) {
        textPaint.setColor(getResources().getColor(color));
        invalidate();
    }

    private void setText(int progress) {

        // Integer maths truncates: progress 37 with max 200 gives 3700 / 200 = 18, so "18%".
        int i = (progress * 100) / this.getMax(); // 计算进度
        text = String.valueOf(i) + "%";
        // At the maximum the percent label is replaced, so 100% is never shown.
        if (progress == this.getMax())
            text = "点击安装";
    }

}
