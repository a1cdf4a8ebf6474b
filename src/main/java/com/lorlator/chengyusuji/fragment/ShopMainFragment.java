/*
 * Hosts a two-tab shop screen: a SlidingTabLayout over a ViewPager whose pages come from the
 * nested ChangeFragmentAdapter. onViewCreated finds the views and wires the back button, the
 * optional title from the launching intent's data, and the contact icon. onActivityCreated runs
 * after it and builds the adapter, then binds the pager and tabs, so it depends on the views found
 * first. The adapter builds ShopEasyFragment for page 0 and ShopRecordFragment for page 1, keeps
 * soft references to them, and maps tab titles back to positions. setDefaultPage chooses the first
 * page shown and must be called before onActivityCreated.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.activity.MainActivity;
import com.lorlator.chengyusuji.activity.ShopListActivity;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

public class ShopMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout mSlidingTabs;
    private ViewPager mViewPager;
    private ChangeFragmentAdapter mAdapter;
    /**
     * Page the pager opens on. It is read only in onActivityCreated, so a later call to
     * setDefaultPage doesn't move the pager.
     */
    private int defaultPage = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup is skipped if onViewCreated didn't find the views. The adapter uses the child
        // fragment manager because its pages are nested inside this fragment.
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(defaultPage);
            mViewPager.setOffscreenPageLimit(2); //cache only 2 screen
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
        return inflater.inflate(R.layout.fragment_alipay_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mSlidingTabs = view.findViewById(R.id.sliding_tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);
        view.findViewById(R.id.task_main_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The cast requires the host to be ShopListActivity. When
                // CashPointApplication.isIsMainActivity() returns false, MainActivity is started
                // before the host finishes, so the user lands there after this screen closes.
                Activity activity = (ShopListActivity) getActivity();
                if (!CashPointApplication.isIsMainActivity()) {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivity(i);
                }
                activity.finish();
            }
        });
        // A launching intent with a data URI may carry a title query parameter, for example
        // "?title=Shop". Only a non-empty value replaces the layout's title; otherwise the layout
        // text stays.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            String title = getActivity().getIntent().getData().getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                TextView t = view.findViewById(R.id.task_main_title);
                t.setText(title);
            }
        }
        ImageView contactImage = view.findViewById(R.id.title_contact);
        // mutate() gives this icon its own drawable state, so the white tint doesn't spread to
        // other views that use the same drawable resource.
        Drawable drawable = DrawableCompat.wrap(contactImage.getDrawable().mutate());
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        contactImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(getContext());
            }
        });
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
     * Takes effect only when called before onActivityCreated, and the value must be a page index
     * the adapter provides.
     */
    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * Pager adapter for the shop pages. getCount follows the length of
     * shop_list_child_title_array, and the constructor reads its first two entries, so the array
     * needs at least two; getItem builds only positions 0 and 1.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Soft references to the fragments built by getItem, keyed by position. They don't keep
         * pages alive, so the garbage collector may clear an entry.
         */
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<SoftReference<BaseFragment>>();
        private String[] titles;
        public String change, success;
        public final int TYPE_CHANGE = 0;
        public final int TYPE_SUCCESS = 1;

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            titles = context.getResources().getStringArray(R.array.shop_list_child_title_array);
            change = titles[0];
            success = titles[1];
        }


        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns the fragment that getItem last built for this position. It returns null when
         * getItem never ran for the position or the soft reference was cleared, so callers must
         * check for null.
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
            // Page 0 is a ShopEasyFragment given task number -3 before the pager attaches it, and
            // page 1 is a ShopRecordFragment. Each new fragment replaces the cached reference for
            // its position.
            if (position == 0) {
                ShopEasyFragment f = (ShopEasyFragment) BaseFragment.newInstance(ShopEasyFragment.class);
                f.setTaskNum(-3);
                fragment = f;
            } else if (position == 1){
                fragment = BaseFragment.newInstance(ShopRecordFragment.class);
            }
            fragmentArray.put(position, new SoftReference<BaseFragment>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Maps a tab title to its position, ignoring case. titles[1] gives TYPE_SUCCESS (1), while
         * titles[0], any other text or null gives TYPE_CHANGE (0).
         */
        public int getPosition(String tab) {
            if (change.equalsIgnoreCase(tab)) {
                return TYPE_CHANGE;
            } else if (success.equalsIgnoreCase(tab)) {
                return TYPE_SUCCESS;
            } else {
                return TYPE_CHANGE;
            }
        }
    }
}
