package com.lorlator.chengyusuji.view.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: shows one page per item of setDataList in the ViewPager given by setvViewPager,
 * the pages made by the ViewFactory, with a row of dots marking the current page. After start()
 * the pages turn by themselves every bvInterval ms (first after bvDelay ms) and wrap around at the
 * end when bvIsLoop; a touch pauses the turning until the finger is lifted.
 */
public class BannerView<T> extends FrameLayout {

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    private static final int INDICATOR_ALWAYS = 0;
    private static final int INDICATOR_NEVER = 1;

    private ViewPager viewPager;
    private ViewFactory<T> viewFactory;
    private final List<T> dataList = new ArrayList<>();
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float aspectRatio;
    private boolean isAuto;
    private boolean isLoop;
    private int delay;
    private int interval;
    private int indicatorVisible;
    private int indicatorColor;
    private int indicatorColorSelected;
    private int indicatorSize;
    private int indicatorGap;
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!started || viewPager == null || dataList.size() <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= dataList.size()) {
                if (!isLoop) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, interval);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        aspectRatio = a.getFloat(R.styleable.BannerView_bvAspectRatio, 0f);
        isAuto = a.getBoolean(R.styleable.BannerView_bvIsAuto, true);
        isLoop = a.getBoolean(R.styleable.BannerView_bvIsLoop, true);
        interval = a.getInt(R.styleable.BannerView_bvInterval, 5000);
        delay = a.getInt(R.styleable.BannerView_bvDelay, interval);
        indicatorVisible = a.getInt(R.styleable.BannerView_bvIndicatorVisible, INDICATOR_ALWAYS);
        indicatorColor = a.getColor(R.styleable.BannerView_bvIndicatorColor, 0x88FFFFFF);
        indicatorColorSelected = a.getColor(R.styleable.BannerView_bvIndicatorColorSelected, Color.WHITE);
        indicatorSize = a.getDimensionPixelSize(R.styleable.BannerView_bvIndicatorWidth, (int) (6 * density));
        indicatorGap = a.getDimensionPixelSize(R.styleable.BannerView_bvIndicatorGap, (int) (6 * density));
        int gravity = a.getInt(R.styleable.BannerView_bvIndicatorGravity, Gravity.CENTER_HORIZONTAL);
        a.recycle();

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL | gravity);
        int pad = (int) (8 * density);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The pager that shows the pages (the one in the banner's layout).
     */
    public void setvViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(position);
            }
        });
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(turnPage);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    scheduleTurn(interval);
                }
                return false;
            }
        });
        indicatorLayout.bringToFront();
    }

    public void setViewFactory(ViewFactory<T> factory) {
        viewFactory = factory;
    }

    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * Shows the pages of the data list and starts the turning.
     */
    public void start() {
        if (viewPager == null || viewFactory == null) {
            return;
        }
        viewPager.setAdapter(new BannerAdapter());
        buildIndicators();
        markIndicator(0);
        started = true;
        scheduleTurn(delay);
    }

    private void scheduleTurn(int after) {
        handler.removeCallbacks(turnPage);
        if (started && isAuto && dataList.size() > 1) {
            handler.postDelayed(turnPage, after);
        }
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        boolean show = indicatorVisible == INDICATOR_ALWAYS
                || (indicatorVisible != INDICATOR_NEVER && dataList.size() > 1);
        indicatorLayout.setVisibility(show ? VISIBLE : GONE);
        for (int i = 0; i < dataList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            lp.leftMargin = i == 0 ? 0 : indicatorGap;
            indicatorLayout.addView(dot, lp);
        }
    }

    private void markIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? indicatorColorSelected : indicatorColor);
            View child = indicatorLayout.getChildAt(i);
            child.setBackground(dot);
            child.setSelected(i == position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0f && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn(interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = viewFactory.create(dataList.get(position), position, container);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
