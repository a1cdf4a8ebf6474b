/*
 * Hosts a two-tab pager whose titles come from a string array: the first tab is the withdrawal
 * form (AliPayEasyFragment with taskNum -1) and the second is AliPayRecordFragment. Views are
 * looked up in onViewCreated, and the adapter is attached later in onActivityCreated, which runs
 * after it. The back button finishes the host AliPayListActivity, first opening MainActivity when
 * the activity came from a push and the main activity is not running. The header title may be
 * replaced by the "title" query parameter of the launching Intent's data URI.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.activity.AliPayListActivity;
import com.lorlator.chengyusuji.activity.MainActivity;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

public class AliPayMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ChangeFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabs;

    /**
     * Applied only in onActivityCreated, so it must be set before that callback runs.
     */
    private int defaultPage = 0;//默认页

    public AliPayMainFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Both views are assigned in onViewCreated; the guard skips pager setup if that did not
        // happen.
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(defaultPage);
            // A limit of 2 keeps both tabs alive when switching, so neither form state nor its
            // loaded record is rebuilt.
            mViewPager.setOffscreenPageLimit(2);
            // This class's page callbacks are all empty, so the listener has no effect yet.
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
        View view = inflater.inflate(R.layout.fragment_alipay_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        mSlidingTabs = view.findViewById(R.id.sliding_tabs);
        mViewPager = (TouchViewPaper) view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);
        view.findViewById(R.id.task_main_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The cast assumes the host is AliPayListActivity; any other host would throw
                // ClassCastException.
                AliPayListActivity activity = (AliPayListActivity) getActivity();
                if (activity.fromPush && !CashPointApplication.isIsMainActivity()) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
                activity.finish();
            }
        });
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            String title = getActivity().getIntent().getData().getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.task_main_title)).setText(title);
            }
        }

        //联系我们
        ImageView sendComment = view.findViewById(R.id.title_contact);
        // mutate() gives this view its own drawable state, so the white tint does not leak to
        // other users of the same drawable resource.
        DrawableCompat.setTint(DrawableCompat.wrap(sendComment.getDrawable().mutate()),
                getResources().getColor(R.color.white));
        sendComment.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
            }
        });
    }

    /**
     * FragmentStatePagerAdapter creating pages by position. getItem records each created page in a
     * soft reference so getFragment can return a live instance without keeping it from garbage
     * collection. getFragment returns null for pages never created or already collected.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<>();
        private String[] titles;
        public final int TYPE_CHANGE = 0;
        public final int TYPE_SUCCESS = 1;
        public String change, success;

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            // The array must have at least two entries, or the title indexing below throws.
            titles = context.getResources().getStringArray(R.array.alipay_list_child_title_array);
            change = titles[TYPE_CHANGE];
            success = titles[TYPE_SUCCESS];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        public BaseFragment getFragment(int position) {
            if (fragmentArray.indexOfKey(position) >= 0) {
                SoftReference<BaseFragment> softReference = fragmentArray.get(position);
                BaseFragment baseFragment = softReference != null ? softReference.get() : null;
                if (baseFragment != null) {
                    return baseFragment;
                }
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Only positions 0 and 1 produce a page; any other position returns null, so titles
            // beyond two would break paging.
            if (position == TYPE_CHANGE) {
                fragment = BaseFragment.newInstance(AliPayEasyFragment.class);
                ((AliPayEasyFragment) fragment).setTaskNum(-1);
            } else if (position == TYPE_SUCCESS) {
                fragment = BaseFragment.newInstance(AliPayRecordFragment.class);
            }
            // A later getItem for the same position replaces the old reference, so getFragment
            // always sees the newest instance.
            fragmentArray.put(position, new SoftReference<BaseFragment>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Case-insensitive match of a tab title to its position. For example, the success title
         * gives 1, and an unknown title falls back to 0, the withdrawal tab.
         */
        public int getPosition(String title) {
            int position = 0;
            if (change.equalsIgnoreCase(title)) {
                position = TYPE_CHANGE;
            } else if (success.equalsIgnoreCase(title)) {
                position = TYPE_SUCCESS;
            }
            return position;
        }
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * Required by ViewPager.OnPageChangeListener; this and the two callbacks below do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
