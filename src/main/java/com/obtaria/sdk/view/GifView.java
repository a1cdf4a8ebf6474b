/*
 * Plays an animated GIF from a raw resource using android.graphics.Movie. loadResource decodes the
 * stream and requests layout, and onMeasure sizes the view to the movie. onDraw picks the frame
 * from elapsed uptime and posts the next redraw, forming a loop that runs while the visible flag
 * is true. The visibility callbacks rewrite that flag and restart the loop when it turns true, and
 * an optional rounded mask can be composited over each frame.
 */
package com.obtaria.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private Movie movie;
    private int resourceId;
    private long startTime = 0;
    private int frameTime = 0;
    private int movieWidth, movieHeight;
    private float scale = 1f;
    private float offsetX, offsetY;
    private Bitmap maskBitmap;
    private Paint paint;
    private Rect bounds;
    private boolean maskEnabled;
    private boolean visible = true;
    private volatile boolean paused = false;

    /**
     * Posting an invalidate from onDraw is what keeps the animation going; while hidden no redraw
     * is posted, so the loop stops until a visibility callback calls this again.
     */
    private void scheduleRedraw() {
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Forces a software layer for the whole view, so each Movie frame and the mask are
        // rendered by the CPU.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public final void loadResource(int resourceId) {
        this.resourceId = resourceId;
        InputStream is = getResources().openRawResource(this.resourceId);
        try {
            // decodeStream returns null for data it cannot decode; onDraw then draws nothing and
            // onMeasure falls back to the suggested minimum size.
            this.movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        requestLayout();
    }

    private void drawFrame(Canvas canvas) {
        this.movie.setTime(frameTime);
        canvas.save();
        canvas.scale(this.scale, this.scale);
        // Offsets are divided by the scale so they stay in view pixels: with scale 2 and offsetX
        // 20, the movie is drawn at 10 in scaled space, which lands at 20.
        this.movie.draw(canvas, this.offsetX / this.scale, this.offsetY / this.scale);
        canvas.restore();
        if (maskEnabled) {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(false);
                // DST_IN keeps the frame's pixels only where the mask is opaque, cutting the frame
                // to the mask's shape.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                maskBitmap = createMask();
            }

            if (bounds == null)
                bounds = new Rect(0, 0, getWidth(), getHeight());

            canvas.drawBitmap(maskBitmap, bounds, bounds, paint);
            canvas.restore();
        }
    }

    private Bitmap createMask() {
        // The bitmap uses the movie size from the last measure while the rounded rectangle uses
        // the view size; DST_IN reads only the paint's alpha, not its red colour.
        Bitmap bm = Bitmap.createBitmap(movieWidth, this.movieHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);

        float width = getWidth();
        float height = getHeight();

        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, 10, 10, paint);

        return bm;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                long curTime = SystemClock.uptimeMillis();
                if (startTime == 0L)
                    startTime = curTime;

                int movieTime = movie.duration();
                // A zero duration would make the modulo below divide by zero, so one second is
                // assumed. Example: 2500 ms elapsed with a 1000 ms duration gives frame time 500.
                if (movieTime == 0) {
                    movieTime = 1000;
                }
                frameTime = (int) ((curTime - startTime) % movieTime);
                drawFrame(canvas);
                scheduleRedraw();
            } else {
                // While paused, the stored frame time is redrawn and no further redraw is
                // scheduled.
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            final int movieWidth = movie.width();
            final int movieHeight = movie.height();

            MeasureSpec.getSize(widthMeasureSpec);
            MeasureSpec.getSize(heightMeasureSpec);

            this.movieWidth = movieWidth;
            this.movieHeight = movieHeight;
            // The size comes from the movie alone, whatever the parent's specs allow.
            setMeasuredDimension(movieWidth, movieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each visibility source sets the flag from its own event, so the most recent event
        // decides whether the redraw loop keeps running.
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = (visibility == VISIBLE);
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = (visibility == VISIBLE);
        scheduleRedraw();
    }
}
