/*
 * Shows a two-tab screen with a fixed title; its pages are TodayFragment and TodayTeacherFragment,
 * supplied by the nested ChangeFragmentAdapter. onViewCreated finds the tabs and pager, wires the
 * button that opens AllPointRecordActivity, and sets the title. onActivityCreated then binds the
 * adapter, pager and tabs. setUserVisibleHint passes visibility changes down to the page currently
 * shown, using the adapter's soft-reference cache to find it.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.activity.AllPointRecordActivity;
import com.lorlator.chengyusuji.activity.TodayFragment;
import com.lorlator.chengyusuji.activity.TodayTeacherFragment;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

public class TodayChangeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout mSlidingTabs;
    private ViewPager mViewPager;
    private ChangeFragmentAdapter mAdapter;
    private TextView title;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(0);
            // A limit of 3 exceeds the two pages, so both stay alive once created.
            mViewPager.setOffscreenPageLimit(3);
            mSlidingTabs.setOnPageChangeListener(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mSlidingTabs = view.findViewById(R.id.sliding_tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);
        view.findViewById(R.id.change_point_record).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), AllPointRecordActivity.class));
            }
        });
        // The layout's title text is always replaced with this fixed string; unlike the other
        // screens, no title is read from the intent.
        title = view.findViewById(R.id.title);
        title.setText("每日挑战");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Forwards the hint to the current page before updating this fragment, so the visible child
     * learns it is shown or hidden along with this fragment. Nothing is forwarded before
     * onActivityCreated, or when the cached reference is missing or cleared. Only the current page
     * is told; the other page keeps its last hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mAdapter != null && mViewPager != null && mAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            mAdapter.getFragment(mViewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Adapter for the two pages. getCount follows today_change_child_title_array, and the
     * constructor needs at least two entries in it.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<SoftReference<BaseFragment>>();
        private String[] titles;
        public String alipay, wechat;
        public final int TYPE_WECHAT = 1;
        public final int TYPE_ALIPAY = 0;

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            titles = context.getResources().getStringArray(R.array.today_change_child_title_array);
            alipay = titles[0];
            wechat = titles[1];
        }


        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns null when getItem hasn't built this position or its soft reference was cleared.
         */
        public BaseFragment getFragment(int position) {
            int index = fragmentArray.indexOfKey(position);
            if (index >= 0) {
                SoftReference<BaseFragment> ref = fragmentArray.get(position);
                if (ref != null) {
                    return ref.get();
                }
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Position 1 (TYPE_WECHAT, titles[1]) is TodayTeacherFragment, and position 0
            // (TYPE_ALIPAY, titles[0]) is TodayFragment; any other position leaves the fragment
            // null.
            if (position == 1) {
                fragment = BaseFragment.newInstance(TodayTeacherFragment.class);
            } else if (position == 0) {
                fragment = BaseFragment.newInstance(TodayFragment.class);
            }
            fragmentArray.put(position, new SoftReference<BaseFragment>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Case-insensitive title lookup that checks titles[1] first. titles[1] gives 1, while
         * titles[0], unknown text or null gives 0.
         */
        public int getPosition(String tab) {
            if (wechat.equalsIgnoreCase(tab)) {
                return TYPE_WECHAT;
            } else if (alipay.equalsIgnoreCase(tab)) {
                return TYPE_ALIPAY;
            } else {
                return TYPE_ALIPAY;
            }
        }
    }
}
