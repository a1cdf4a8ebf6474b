/*
 * An overlay view that covers itself with a half-transparent black layer and cuts a transparent
 * circle over each rectangle added with addViewRects. The layer is drawn in an offscreen ARGB_4444
 * bitmap that is kept between draws. invalidate and detaching both recycle that bitmap, so the
 * next draw builds a new one at the current canvas size. onDraw does not call super, so any image
 * set on this ImageView is not painted.
 */
package com.lorlator.chengyusuji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;

/**
 * 镂空圆形遮罩view
 */
public class MaskCircleImageView extends AppCompatImageView {

    private Paint mCirclePaint;
    private PorterDuffXfermode mPorterDuffXfermode;
    private Bitmap mBitmap;
    private Paint mbackgroudPaint;

    private Canvas mTempCanvas;
    protected Context hostContext;
    /**
     * Holes are kept in the order added; duplicates stay, and the coordinates are in this view's
     * canvas space.
     */
    private ArrayList<Rect> rects = new ArrayList<>();

    public MaskCircleImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each object is created only when missing, so repeated calls keep the existing paints.
     */
    private void init(Context context) {
        this.hostContext = context;
        if (mCirclePaint == null) {
            mCirclePaint = new Paint();
        }

        if (mPorterDuffXfermode == null) {
            // Drawing with CLEAR sets the covered pixels to fully transparent, which is how the
            // holes are cut.
            mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }

        if (mbackgroudPaint == null) {
            mbackgroudPaint = new Paint();
        }
    }

    /**
     * The Rect object itself is stored, so later changes to it appear on the next draw; adding
     * does not trigger a redraw.
     */
    public void addViewRects(Rect rects) {
        this.rects.add(rects);
    }

    public MaskCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void invalidate() {
        // Every invalidate frees the offscreen bitmap, so the next draw allocates a new one.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
            mTempCanvas = null;
        }
        super.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
            mTempCanvas = null;
        }

        // Drops the context reference once the view leaves the window.
        hostContext = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (mBitmap == null) {
                // ARGB_4444 uses half the memory of ARGB_8888 and is enough for a flat mask.
                mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            }

            if (mTempCanvas == null) {
                mTempCanvas = new Canvas(mBitmap);
            }

            // The reused bitmap still holds the last frame, so it is cleared before the dark layer
            // is redrawn.
            mTempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mbackgroudPaint.setColor(getResources().getColor(R.color.color_black_50));
            mTempCanvas.drawRect(0, 0, mTempCanvas.getWidth(), mTempCanvas.getHeight(), mbackgroudPaint);

            mCirclePaint.setXfermode(mPorterDuffXfermode);
            mCirclePaint.setAntiAlias(true);

            if (rects != null && rects.size() > 0) {
                for (int index = 0; index < rects.size(); index++) {
                    Rect rect = rects.get(index);
                    // The hole radius is half the smaller side plus 2 px: a 100 x 60 rect gets
                    // radius 32.
                    mTempCanvas.drawCircle(
                            rect.centerX(),
                            rect.centerY(),
                            Math.min(rect.height() / 2f, rect.width() / 2f) +2,
                            mCirclePaint
                    );
                }
            }
            // The background paint has no transfer mode, so the finished mask is composited
            // normally with its holes.
            canvas.drawBitmap(mBitmap, 0, 0, mbackgroudPaint);

        } catch (Throwable e) {
            // Any Throwable, including an out-of-memory error from createBitmap, is only logged,
            // and this frame shows no mask.
            e.printStackTrace();
        }
    }

}
