/*
 * A Button drawn as a round countdown: a filled circle, a thin outer ring, a grey track ring, an
 * arc for the time left, and the remaining whole seconds as centred text. Set the total time (XML
 * totalTime or setTotalTime) before initCountDown, which builds the CountDownTimer once with that
 * duration. startTimer then runs it, and cancel allows another start. Every 100 ms the timer turns
 * elapsed time into mProgress (0 to 360 degrees) and invalidates, so onDraw repaints from that
 * shared field. The listener hears each tick and the finish.
 */
package com.lorlator.chengyusuji.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.lorlator.pinyinjielong.R;

/**
 * @Description: 可以实现倒计时功能的自定义view
 */
public class CountDownView extends Button  {

    public interface onCountClickListener{
        public void onCountOverClick();
        public void onTick();
    }

    /**
     * Centre and radius are recomputed on every measure and draw rather than kept in sync
     * elsewhere.
     */
    private int mCenterX;
    private int mCenterY;
    private int mCircleRadius;
    private int mProgressBgColor = Color.LTGRAY;
    private int mProgressColor = Color.BLUE;
    private float mProgressLineWidth = 3;

    private int mCircleBgColor = Color.DKGRAY;

    private Paint mPaint;
    private Rect mRect;
    private RectF mRectF;
    /**
     * Degrees of the circle already elapsed: 0 when reset, 360 when finished.
     */
    private int mProgress;
    private int mTotalTime = 0;
    private int mDelayTime = 1000;
    private boolean isCounting = false;
    private CountDownTimer countDownTimer;
    private onCountClickListener mCountClickListener;
    private int mCountPer;
    private int mCountingVal;
    private String timeString;

    private static final int DEFAULT_CIRCLE_BG_COLOR = 0xff444444;
    private static final int DEFAULT_PROGRESS_BG_COLOR = 0xffcccccc;
    private static final int DEFAULT_PROGRESS_COLOR = 0xff0000ff;
    private static final float DEFAULT_PROGRESS_LINE_WIDTH = 3f;
    private static final int DEFAULT_TOTAL_TIME = 0;
    private static final int DELAY = 1000;

    private int mProgressColor1 = DEFAULT_PROGRESS_COLOR;
    /**
     * Width of the thin outer ring, fixed in initView.
     */
    private float mProgressLineWidth1 ;

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Guards startTimer so only the first call starts the timer until cancel clears it.
     */
    private boolean isStart = false;
    
    public CountDownView(Context context) {
        this(context, null, 0);
    }
    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Builds a linear 0 to 100 float animator that runs once over the given milliseconds.
     */
    private ValueAnimator getValA(long time) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }

    private void initView(AttributeSet attrs) {
        // 获取自定义布局文件中设置的参数
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CountDownView);
        mProgressBgColor = typedArray.getColor(
                R.styleable.CountDownView_progressBgColor, getResources().getColor(R.color.circle_unred));
        mProgressColor = typedArray
                .getColor(R.styleable.CountDownView_progressColor, getResources().getColor(R.color.circle_red));
        // getDimension returns pixels, so the fallback 3 means 3 px, not 3 dp.
        mProgressLineWidth = typedArray.getDimension(
        		R.styleable.CountDownView_progressLineWidth,
                DEFAULT_PROGRESS_LINE_WIDTH);
        // The outer ring width does not follow the progressLineWidth attribute: it is always 3 /
        // 10 = 0.3 px.
        mProgressLineWidth1 = DEFAULT_PROGRESS_LINE_WIDTH / 10;
        // This and the next read use the same circleBgColr attribute, so when it is set, the outer
        // ring and the filled circle share one colour; only the defaults differ.
        mProgressColor1 = typedArray
                .getColor(R.styleable.CountDownView_circleBgColr, getResources().getColor(R.color.circle_wai));
        mCircleBgColor = typedArray
                .getColor(R.styleable.CountDownView_circleBgColr, getResources().getColor(R.color.white));
        mTotalTime = typedArray.getInt(R.styleable.CountDownView_totalTime, DEFAULT_TOTAL_TIME);
        mDelayTime = typedArray.getInt(R.styleable.CountDownView_delayTime, DELAY);
        // The TypedArray must not be read after recycle, so every attribute is read above it.
        typedArray.recycle();
        mRect = new Rect();
        mRectF = new RectF();
        mPaint = new Paint();
    }

    public int getCircleBgColor() {
        return mCircleBgColor;
    }
    
    public int getDelayTime() {
        return mDelayTime;
    }

    public int getProgressBgColor() {
        return mProgressBgColor;
    }

    public int getProgressColor() {
        return mProgressColor;
    }
    
    public String getTimeString() {
        return timeString;
    }
    
    public int getTotalTime() {
        return mTotalTime;
    }
    
    public float getmProgressWidth() {
        return mProgressLineWidth;
    }
    
    public void initCountDown(){
        if(countDownTimer == null){
         // The timer is created only once, so a later setTotalTime changes the text and angle
         // maths but not this timer's duration.
         countDownTimer = new CountDownTimer(mTotalTime, 100) {
             @Override
             public void onTick(long millisUntilFinished) {
                 // 这句代码是将倒计入时间换算成百分比
                 float sweepAngle = (float) (mTotalTime - millisUntilFinished) / mTotalTime * 100;
                 float percentage = sweepAngle / 100;
                 mProgress = (int) (percentage * 360);
                 invalidate();
                 if(mCountClickListener != null)
                 {
                     mCountClickListener.onTick();
                 }
             }
             
             @Override
             public void onFinish() {
                 // The last tick can land before the end, so finishing forces the full 360 and
                 // empties the arc.
                 mProgress = 360;
                 invalidate();
                 if(mCountClickListener != null)
                 {
                     mCountClickListener.onCountOverClick();
                 }
             }
         };
        }
     // Each call resets the drawing to a full arc, even when the timer already existed.
     mProgress = 0;
     invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(mRect);
        mCenterX = mRect.centerX();
        mCenterY = mRect.centerY();

        // 绘制外部的圆形背景
        mPaint.setColor(mCircleBgColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // mCircleRadius comes from onMeasure, so it is 0 and the circle is invisible until the
        // view is measured.
        canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mPaint);
        mPaint.setColor(mProgressColor1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressLineWidth1);
        canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mPaint);
        // 绘制进度的背景圆形
        mPaint.setColor(mProgressBgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressLineWidth);
        // The track sits 1.5 line widths inside the edge: with radius 100 and width 3 its radius
        // is 95.5.
        canvas.drawCircle(mCenterX, mCenterY, (mCircleRadius - mProgressLineWidth
                / 2 - mProgressLineWidth), mPaint);
        
        if(mTotalTime > 0){
            // Remaining milliseconds come back from the angle: total 10000, mProgress 90 gives
            // 10000 - 2500 = 7500, and the next line's integer division shows "7".
            timeString = mTotalTime - (int)(mProgress/360f * mTotalTime) + "";
            timeString = (Integer.valueOf(timeString)/1000) + "";
             // The Button's own text paint is used, so the number takes the button's text size.
             getPaint().setColor(mProgressColor);
             getPaint().setTextAlign(Paint.Align.CENTER);
             getPaint().setAntiAlias(true);
             // ascent is negative, so subtracting half of descent + ascent moves the baseline down
             // and centres the glyphs vertically on mCenterY.
             float textOffsetY = mCenterY - (getPaint().descent() + getPaint().ascent()) / 2;
             canvas.drawText(timeString, mCenterX, textOffsetY, getPaint());
        }

        mPaint.setColor(mProgressColor);
        mPaint.setStrokeWidth(mProgressLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The arc's box is inset by 1.5 line widths on each side, the same inset as the track
        // ring, so the two overlap when the view is square.
        mRectF.set(
                mRect.left + mProgressLineWidth + mProgressLineWidth / 2, mRect.top + mProgressLineWidth + mProgressLineWidth / 2,
                mRect.right - mProgressLineWidth - mProgressLineWidth / 2, mRect.bottom -mProgressLineWidth - mProgressLineWidth / 2);
        // The arc starts at the top (-90) with a negative sweep of mProgress - 360, so it draws
        // the remaining part counter-clockwise: 0 gives a full circle, 90 gives -270, 360 gives
        // nothing.
        canvas.drawArc(mRectF, -90, mProgress - 360, false, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // 为了保证为一个圆，这里取宽、高之间最大的一个值
        if (measuredWidth > measuredHeight) {
            measuredHeight = measuredWidth;
        } else if (measuredWidth < measuredHeight) {
            measuredWidth = measuredHeight;
        }
        mCircleRadius = measuredWidth / 2;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void reStart() {
        // This neither checks nor sets isStart, so it starts the timer even when startTimer would
        // refuse.
        if(countDownTimer != null){
            countDownTimer.start();
        }
    }

    public void cancel() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            // Clearing the flag lets the next startTimer call start the timer again.
            isStart = false;
        }
    }

    /**
     * Colour and size setters only store values; they show on the next redraw.
     */
    public void setCircleBgColor(int circleBgColor) {
        mCircleBgColor = circleBgColor;
    }
    
    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }
    public void setOnCountClickListener(onCountClickListener click) {
        mCountClickListener = click;
    }
    
    public void setProgressBgColor(int progressBgColor) {
        mProgressBgColor = progressBgColor;
    }
    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
    }
    public void setProgressWidth(float progressWidth) {
        mProgressLineWidth = progressWidth;
    }
    public void setTotalTime(int time) {
        mTotalTime = time;
    }
    
    public void startTimer(){
        // Does nothing until initCountDown has created the timer.
        if(countDownTimer != null && !isStart){
            countDownTimer.start();
            isStart = true;
        }
    }

}
