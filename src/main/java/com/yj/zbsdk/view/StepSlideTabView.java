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
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO;

import java.util.List;

/**
 * The step tabs above the full-screen step pager ("步骤1", "步骤2" ...): a tab tap turns the pager,
 * a turned page marks its tab and shows that step's text in the description view.
 */
public class StepSlideTabView extends HorizontalScrollView {
    private final LinearLayout tabs;

    public StepSlideTabView(Context context) {
        this(context, null);
    }

    public StepSlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initTab(final List<TaskStepsDTO> list, final TextView desc, final ViewPager viewPager, int index) {
        tabs.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            TextView tab = new TextView(getContext());
            String step = list.get(i).step;
            tab.setText("步骤" + (step == null || step.isEmpty() ? String.valueOf(i + 1) : step));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(list, desc, position);
            }
        });
        select(list, desc, index);
    }

    private void select(List<TaskStepsDTO> list, TextView desc, int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? getResources().getColor(R.color.zb_blue) : Color.GRAY);
            tab.getPaint().setFakeBoldText(i == position);
            tab.invalidate();
        }
        if (position >= 0 && position < list.size()) {
            desc.setText(list.get(position).text);
            if (position < tabs.getChildCount()) smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
        }
    }
}
