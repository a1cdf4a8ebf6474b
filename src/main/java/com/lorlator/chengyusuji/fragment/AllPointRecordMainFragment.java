/*
 * Hosts a two-tab record screen: a sliding tab strip over a ViewPager whose pages come from the
 * nested ChangeFragmentAdapter. Position 0 shows AllOtherPointRecordFragment and position 1 shows
 * AllGamePointRecordFragment. onViewCreated finds the pager and tabs, wires the back and contact
 * buttons, and sets the title from the launching intent's "title" query parameter, falling back to
 * a 收支明细 label with the user's share code. onActivityCreated then builds the adapter, binds the
 * tabs to the pager and selects defaultPage, so setDefaultPage must be called before that point to
 * take effect.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

public class AllPointRecordMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    private SlidingTabLayout mSlidingTabs;

    private ChangeFragmentAdapter mAdapter;

    /**
     * Pager index selected when the adapter is attached; a later call to setDefaultPage does not
     * move the pager.
     */
    private int defaultPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args) {
        View view = inflater.inflate(R.layout.fragment_alipay_main, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle args) {
        super.onCreate(args);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle args) {
        mSlidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        // The view is a TouchViewPaper, held through its ViewPager type.
        mViewPager = (TouchViewPaper) view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);

        // 0x0 is a fully transparent color, so the tab dividers draw invisibly.
        mSlidingTabs.setDividerColors(0x0);

        view.findViewById(R.id.task_main_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        // Each link of the chain is checked, so an activity started without a data Uri gets the
        // default title. An empty "title" parameter also falls back, giving for share code 12345
        // the 收支明细 label followed by ID:12345.
        if(getActivity()!=null && getActivity().getIntent()!=null && getActivity().getIntent().getData()!=null) {
            String userId = getActivity().getIntent().getData().getQueryParameter("title");
            if(!TextUtils.isEmpty(userId))
                ((TextView)view.findViewById(R.id.task_main_title)).setText(userId);
            else
                ((TextView)view.findViewById(R.id.task_main_title)).setText("收支明细（ID:"+UserManager.getInstance().getShareCodeLong()+"）");
        }else
            ((TextView)view.findViewById(R.id.task_main_title)).setText("收支明细（ID:"+UserManager.getInstance().getShareCodeLong()+"）");

        ImageView contactus = (ImageView) view.findViewById(R.id.title_contact);
        // mutate() gives this ImageView its own drawable state, so tinting it white does not tint
        // other views that share the same resource.
        Drawable drawable = contactus.getDrawable().mutate();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.white));
        contactus.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle args) {
        // The views are found in onViewCreated, which runs before this callback; if either is
        // missing, the pager is left without an adapter.
        if(mViewPager!=null && mSlidingTabs!=null) {
            // The child fragment manager owns the tab fragments, so they belong to this fragment
            // rather than to the activity.
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(defaultPage);
            // A limit of 2 keeps pages up to two positions from the current one alive. With two
            // tabs, both list fragments keep their loaded rows when the user switches tabs.
            mViewPager.setOffscreenPageLimit(2);
            mSlidingTabs.setOnPageChangeListener(this);
        }
        super.onActivityCreated(args);
    }

    /**
     * Registered on the tab strip, but none of the three page callbacks acts on page changes.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * 页面适配器
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Pager positions; getItem builds fragments for TYPE_CHANGE and TYPE_SUCCESS, and
         * getPosition returns them.
         */
        public final int TYPE_CHANGE = 0;
        public final int TYPE_SUCCESS = 1;
        public final int TYPE_REAd = 2;

        /**
         * The first two tab titles, used by getPosition to look up a tab by name.
         */
        public String change;
        public String success;

        /**
         * 标题集合
         */
        private String[] titles;

        /**
         * Soft references to the fragments getItem created, keyed by position, so getFragment can
         * return them without keeping them reachable.
         */
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<>();

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);

            // Tab count and labels come from this string array. getCount returns its length, and
            // change and success read its first two entries, so the array needs at least two.
            titles = context.getResources().getStringArray(R.array.record_list_child_title_array);

            change = titles[0];
            success = titles[1];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns null when no fragment was created for pos or the garbage collector has cleared
         * its soft reference.
         */
        public BaseFragment getFragment(int pos) {
            BaseFragment fragment = null;
            if (fragmentArray.indexOfKey(pos) >= 0) {
                SoftReference<BaseFragment> softReference = fragmentArray.get(pos);
                if (softReference != null) {
                    fragment = softReference.get();
                }
            }

            return fragment;
        }

        /**
         * Called by FragmentStatePagerAdapter when it needs a fragment for a position. Each call
         * creates a new instance through newInstance and replaces the cached reference for that
         * position.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == TYPE_CHANGE) {
                fragment = newInstance(AllOtherPointRecordFragment.class);
            } else if(position == TYPE_SUCCESS) {
                fragment = newInstance(AllGamePointRecordFragment.class);
            }
            fragmentArray.put(position, new SoftReference<BaseFragment>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * 获取指点title的位置
         *
         * @param title title
         * @return int 位置
         */
        public int getPosition(String title) {
            // Matches title case-insensitively against the first two tab titles. An unknown title
            // returns TYPE_CHANGE, so it maps to the first tab.
            int position = TYPE_CHANGE;
            if (change.equalsIgnoreCase(title)) {
                position = TYPE_CHANGE;
            } else if (success.equalsIgnoreCase(title)) {
                position = TYPE_SUCCESS;
            }
            return position;
        }
    }
}
