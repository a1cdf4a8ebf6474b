package com.yj.zbsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yj.zbsdk.R;

import java.util.List;

/**
 * The tab titles over a pager: a tab tap turns the pager to its page, a turned page marks its tab.
 */
public class SlideTabView extends HorizontalScrollView {
    private final LinearLayout tabs;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initTab(List<String> titles, final ViewPager viewPager) {
        tabs.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? getResources().getColor(R.color.zb_blue) : Color.GRAY);
            tab.getPaint().setFakeBoldText(i == position);
            tab.invalidate();
        }
        if (position >= 0 && position < tabs.getChildCount()) smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
    }
}
