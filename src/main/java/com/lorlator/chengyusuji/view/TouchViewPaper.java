package com.lorlator.chengyusuji.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab pages' pager. It behaves as a plain ViewPager; the tab strip above it drives it.
 */
public class TouchViewPaper extends ViewPager {

    public TouchViewPaper(Context context) {
        super(context);
    }

    public TouchViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
