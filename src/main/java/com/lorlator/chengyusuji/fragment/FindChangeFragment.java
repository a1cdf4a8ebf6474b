/*
 * Shows a two-tab pager whose titles come from find_change_child_title_array, with
 * FindGameFragment at position 0 and FindFragment at position 1, under a header whose title text
 * is set in code and a button that opens AllPointRecordActivity. onViewCreated binds the views and
 * onActivityCreated, which runs after it, attaches the adapter only if the pager and tab strip
 * were found. Visibility hints given to this fragment are passed on to the page currently shown.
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
import com.lorlator.chengyusuji.activity.FindFragment;
import com.lorlator.chengyusuji.activity.FindGameFragment;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

public class FindChangeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private SlidingTabLayout mSlidingTabs;
    private ViewPager mViewPager;
    private ChangeFragmentAdapter mAdapter;

    private TextView title;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated has bound the pager and tab strip; if either is missing no
        // adapter is attached.
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(0);
            // With two titles a limit of 3 keeps both pages alive, so getFragment can reach the
            // page that is off screen.
            mViewPager.setOffscreenPageLimit(3);
            // The page callbacks below are empty, so this listener has no effect yet.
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
        title = (TextView)view.findViewById(R.id.title);
        mSlidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (TouchViewPaper) view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);
        // The title text is set here in code, not taken from the layout.
        title.setText("发现");

        view.findViewById(R.id.change_point_record).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), AllPointRecordActivity.class));
            }
        });
    }

    /**
     * Builds the two pages by fixed position and keeps soft references to them so
     * setUserVisibleHint can reach the current page without holding it strongly.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        public final int TYPE_WECHAT = 1;
        public final int TYPE_ALIPAY = 0;
        private String[] titles;

        private SparseArray<SoftReference<BaseFragment>> fragmentArray;

        public String wechat;
        public String alipay;

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            fragmentArray = new SparseArray<>();
            // The array needs at least two entries because indices 0 and 1 are read below;
            // getCount returns its full length.
            titles = context.getResources().getStringArray(R.array.find_change_child_title_array);

            alipay = titles[0];
            wechat = titles[1];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns null when the page was never created or its soft reference was cleared.
         */
        public BaseFragment getFragment(int position) {
            if(fragmentArray.indexOfKey(position) >= 0) {
                SoftReference<BaseFragment> reference = fragmentArray.get(position);
                if(reference != null) {
                    return  reference.get();
                }
            }
            return null;
        }

        /**
         * Position 0 gives FindGameFragment and 1 gives FindFragment; any other position yields
         * null, which is still stored.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == TYPE_WECHAT) {
                fragment = BaseFragment.newInstance(FindFragment.class);
            } else if (position == TYPE_ALIPAY) {
                fragment = BaseFragment.newInstance(FindGameFragment.class);
            }

            fragmentArray.put(position, new SoftReference<>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Matches titles ignoring case; an unmatched or null key falls back to TYPE_ALIPAY (0).
         */
        public int getPosition(String key) {
            if (wechat.equalsIgnoreCase(key)) {
                return TYPE_WECHAT;
            } else if(alipay.equalsIgnoreCase(key)){
                return TYPE_ALIPAY;
            } else {
                return TYPE_ALIPAY;
            }
        }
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
     * The hint is passed to the current child page because the pager reports visibility only to
     * this fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(mAdapter != null && mViewPager != null && mAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            mAdapter.getFragment(mViewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
