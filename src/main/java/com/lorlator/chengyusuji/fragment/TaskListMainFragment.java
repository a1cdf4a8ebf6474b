/*
 * Builds the task screen: a grid of task-type buttons above a four-tab SlidingTabLayout and
 * ViewPager. onViewCreated finds the views, sets the title from the launching intent, and fills
 * the grid from ParamSettingsManager's task type list split on '|'. onActivityCreated then
 * attaches the nested ChangeFragmentAdapter and opens page 0. Picking a different type updates
 * ParamSettingsManager.TASK_TYPE_CURRENT, moves the grid selection and posts a TaskTypeUpdateEvent
 * on the default EventBus. The adapter builds one UnFinishTaskFragment page and three
 * FinishTaskFragment pages that differ only in the status they are given.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.Event.TaskTypeUpdateEvent;
import com.lorlator.chengyusuji.adapter.TaskGridViewAdapater;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 做任务
 */

public class TaskListMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout mSlidingTabs;
    private ViewPager mViewPager;
    private ChangeFragmentAdapter mAdapter;
    private GridView gridView;
    /**
     * Type currently selected in the grid. It starts as the first entry and changes only when a
     * different entry is tapped.
     */
    private String currentType;
    private TaskGridViewAdapater gridViewAdapater;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // An offscreen limit of 3 with four pages keeps every page's fragment alive once created,
        // so switching tabs doesn't rebuild them.
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(0);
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
        return inflater.inflate(R.layout.fragment_task_main, container, false);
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
                // Only closes the host activity; unlike the shop screen, it starts no
                // MainActivity.
                getActivity().finish();
            }
        });
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            String title = getActivity().getIntent().getData().getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                TextView t = view.findViewById(R.id.task_main_title);
                t.setText(title);
            }
        }
        // The type list is one string split on a literal '|', escaped because split takes a regex,
        // so "a|b|c" gives three grid entries. The final array is shared with the click listener
        // below.
        final String[] types = ParamSettingsManager.getInstance().getTaskTypeList().split("\\|");
        view.findViewById(R.id.title_share).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtil.showShareDialog(getActivity());
            }
        });
        gridView = view.findViewById(R.id.task_type);
        gridViewAdapater = new TaskGridViewAdapater(getContext(), gridView);
        // Entry 0 is marked as selected, which matches currentType being set to types[0] just
        // after.
        gridViewAdapater.setData(types, 0);
        gridView.setAdapter(gridViewAdapater);
        gridViewAdapater.notifyDataSetChanged();
        currentType = types[0];
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the type already selected does nothing, so no event is posted. Otherwise
                // TASK_TYPE_CURRENT is updated before the event is posted, so anything reading it
                // while handling the event sees the new type.
                if (!currentType.equals(types[position])) {
                    currentType = types[position];
                    ParamSettingsManager.TASK_TYPE_CURRENT = currentType;
                    gridViewAdapater.setSeclection(position);
                    gridViewAdapater.notifyDataSetChanged();
                    EventBus.getDefault().post(new TaskTypeUpdateEvent(currentType));
                }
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
     * Pager adapter for the four task tabs. getCount follows task_list_child_title_array, and the
     * constructor reads its first four entries, so the array needs at least four; getItem builds
     * only positions 0 to 3.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Soft references to the built fragments, keyed by position. getFragment returns null once
         * an entry is cleared or if it was never built here.
         */
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<SoftReference<BaseFragment>>();
        private String[] titles;
        public String unfinish, fail, check, success;
        public final int TYPE_UNFINISH = 0;
        public final int TYPE_FAIL = 1;
        public final int TYPE_CHECK = 2;
        public final int TYPE_SUCCESS = 3;

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            titles = context.getResources().getStringArray(R.array.task_list_child_title_array);
            unfinish = titles[0];
            fail = titles[1];
            check = titles[2];
            success = titles[3];
        }


        @Override
        public int getCount() {
            return titles.length;
        }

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
            // Positions map to statuses out of order: position 1 gets status 2, position 2 gets
            // status 0, and position 3 gets status 1. Keep this mapping in step with the TYPE_
            // constants, which name the same positions.
            if (position == 0) {
                fragment = BaseFragment.newInstance(UnFinishTaskFragment.class);
            } else if (position == 2) {
                FinishTaskFragment f = (FinishTaskFragment) BaseFragment.newInstance(FinishTaskFragment.class);
                f.setStatus(0);
                fragment = f;
            } else if (position == 1) {
                FinishTaskFragment f = (FinishTaskFragment) BaseFragment.newInstance(FinishTaskFragment.class);
                f.setStatus(2);
                fragment = f;
            } else if (position == 3) {
                FinishTaskFragment f = (FinishTaskFragment) BaseFragment.newInstance(FinishTaskFragment.class);
                f.setStatus(1);
                fragment = f;
            }
            fragmentArray.put(position, new SoftReference<BaseFragment>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Case-insensitive title lookup. For example, titles[2] gives TYPE_CHECK (2), while
         * unknown text or null falls back to TYPE_UNFINISH (0).
         */
        public int getPosition(String tab) {
            if (unfinish.equalsIgnoreCase(tab)) {
                return TYPE_UNFINISH;
            } else if (fail.equalsIgnoreCase(tab)) {
                return TYPE_FAIL;
            } else if (check.equalsIgnoreCase(tab)) {
                return TYPE_CHECK;
            } else if (success.equalsIgnoreCase(tab)) {
                return TYPE_SUCCESS;
            } else {
                return TYPE_UNFINISH;
            }
        }
    }
}
