/*
 * Shows a screen of monthly ranking tabs with one action button whose label follows the selected
 * tab. onViewCreated finds the views, sets the title and wires every click handler.
 * onActivityCreated then builds ChangeFragmentAdapter, binds the pager to the tabs and sets the
 * button label for the start page. ParamSettingsManager's getShareRank flag picks either a
 * share/pay/simple page order or a pay/simple one. The adapter, onPageSelected and the button's
 * click routing all depend on that flag, so they agree only while it stays unchanged. The click
 * handler routes by the button's current text, so the labels written in onPageSelected act as
 * routing keys.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;

public class GamePointRankMainFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    /**
     * Pager index selected when the adapter is attached; it defaults to 0 and is changed only
     * through setDefaultPage.
     */
    private int defaultPage = 0;

    private ChangeFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabs;
    private Button rankButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view fields are assigned in onViewCreated, which runs before this callback. If they
        // are still null, the whole pager setup is skipped.
        if(null != mViewPager && null != mSlidingTabs) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            // setCurrentItem must come after setAdapter, or the pager has no pages to select.
            mViewPager.setCurrentItem(defaultPage);
            // A limit of 2 keeps up to two pages on each side alive. With three pages, none of
            // them is destroyed while the user swipes.
            mViewPager.setOffscreenPageLimit(2);
            mSlidingTabs.setOnPageChangeListener(this);
            // The listener is registered after setCurrentItem, so the start page is never reported
            // to it; this direct call sets the first button label.
            onPageSelected(defaultPage);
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
        return inflater.inflate(R.layout.fragment_rank_month_main, container, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // the labels follow the pages share/pay/simple; without the share rank page 0 is pay
        if(!ParamSettingsManager.getInstance().getShareRank()) {
            // Example: with the flag off, pager page 1 (simple) becomes 2, so the button reads
            // 立即有零花, the same label as page 2 in the three-page order.
            position++;
        }
        // rankButton is null until onViewCreated has run, and the adapter callback can arrive
        // before then.
        if(rankButton != null) {
            if (position == 0) {
                rankButton.setText("立即推广");
            } else if (position == 1) {
                rankButton.setText("立即充值");
            } else if (position == 2) {
                rankButton.setText("立即有零花");
            } else if (position == 3) {
                rankButton.setText("视频有零花");
            } else {
                rankButton.setText("玩小游戏");
            }
        }
    }

    /**
     * Pages come from FragmentStatePagerAdapter, which may destroy pages and later call getItem
     * again to recreate them. Page order, titles and the count all follow the share-rank flag read
     * in the constructor.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * These fields hold tab titles taken from titles, and getPosition matches tags against
         * them. read is assigned only when share rank is on.
         */
        public String change;
        public String success;
        public String read;

        /**
         * In the three-page order these values equal the page indexes: share 0, pay 1, simple 2.
         */
        public final int TYPE_PAY = 1;
        public final int TYPE_SIMPLE = 2;
        public final int TYPE_SHARE = 0;

        /**
         * Matches a tab title, ignoring case, and returns that title's index in titles. For
         * example, with share rank on, a tag equal to titles[0] gives 0. A tag that matches
         * nothing, including null (equalsIgnoreCase returns false for it), returns 0.
         */
        public int getPosition(String tags) {
            if(ParamSettingsManager.getInstance().getShareRank()) {
                if (change.equalsIgnoreCase(tags)) {
                    return 2;
                } else if (read.equalsIgnoreCase(tags)) {
                    return TYPE_SHARE;
                } else if (success.equalsIgnoreCase(tags)) {
                    return TYPE_PAY;
                }
            }else{
                if (change.equalsIgnoreCase(tags)) {
                    return 0;
                } else if (success.equalsIgnoreCase(tags)) {
                    return 1;
                }
            }
            return 0;
        }
        //menu列表
        private String[] titles;
        /**
         * The titles array decides getCount. The share-rank branch reads titles[2], so that array
         * needs at least three entries; the other branch needs two.
         */
        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            if(ParamSettingsManager.getInstance().getShareRank()) {
                titles = context.getResources().getStringArray(R.array.gamepoint_month_title);
                change = titles[2];
                success = titles[1];
                read = titles[0];
            }else{
                titles = context.getResources().getStringArray(R.array.gamepoint_month_title_no);
                change = titles[0];
                success = titles[1];
            }
        }

        /**
         * Keeps soft references keyed by page position, so getFragment can find a created page
         * without keeping it from being reclaimed.
         */
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<>();

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns null if the position was never created or its fragment has already been
         * reclaimed.
         */
        public BaseFragment getFragment(int position){
            if(fragmentArray.indexOfKey(position) >= 0){
                SoftReference<BaseFragment> ref = fragmentArray.get(position);
                if(null != ref){
                    return ref.get();
                }
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new instance and replaces the cached reference at this position,
            // so getFragment returns the newest page.
            BaseFragment fragment= null;
            if(ParamSettingsManager.getInstance().getShareRank()) {
                if (position == 2) {               //立即有零花
                    fragment = BaseFragment.newInstance(GamePointSimpleFragment.class);
                } else if (position == 1) {    //立即充值
                    fragment = BaseFragment.newInstance(GamePointPayFragment.class);
                }else if(position==0) {       //立即推广
                    fragment = BaseFragment.newInstance(GamePointShareFragment.class);
                }
            }else{
                if(position == 0) {               //立即充值
                    fragment = BaseFragment.newInstance(GamePointPayFragment.class);
                }else if(position==1) {    //立即有零花
                    fragment = BaseFragment.newInstance(GamePointSimpleFragment.class);
                }
            }
            fragmentArray.put(position, new SoftReference<>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from the chosen array, so this index must be below getCount.
            return titles[position];
        }
    }

    /**
     * Only takes effect when called before onActivityCreated attaches the adapter.
     */
    public void setDefaultPage(int page){
        this.defaultPage = page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mSlidingTabs = view.findViewById(R.id.sliding_tabs);
        mViewPager = (TouchViewPaper) view.findViewById(R.id.viewpager);
        rankButton = view.findViewById(R.id.ranK_btn);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);
        // The back control finishes the host activity, not just this fragment.
        view.findViewById(R.id.task_main_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                getActivity().finish();
            }
        });
        // The title comes from the "title" query parameter of the launching intent's data URI. The
        // fixed default is used when there is no activity, intent or data, or when the parameter
        // is empty.
        if(getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getData() == null) {
            ((TextView)view.findViewById(R.id.task_main_title)).setText("高额赏金月榜");
        }else{
            String title = getActivity().getIntent().getData().getQueryParameter("title");
            if(!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.task_main_title)).setText(title);
            }else{
                ((TextView)view.findViewById(R.id.task_main_title)).setText("高额赏金月榜");
            }
        }
        ImageView contact = view.findViewById(R.id.title_contact);
        // mutate() gives this drawable its own state, so the white tint does not spread to other
        // drawables loaded from the same resource.
        Drawable tmpDrawable = DrawableCompat.wrap(contact.getDrawable().mutate());
        DrawableCompat.setTint(tmpDrawable, getResources().getColor(R.color.white));
        contact.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ContactUtil.contactUs(getContext());
            }
        });

        // Routes by the label currently shown. For example, on the pay page the text is 立即充值,
        // which opens getGameTo(1). A label with no branch here, such as 玩小游戏, does nothing on
        // tap.
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("立即充值".equals(rankButton.getText().toString())){
                    UriUtil.gotoUri(getContext(), UriUtil.getGameTo(1), null, null, 3);
                }else if("立即有零花".equals(rankButton.getText().toString())){
                    UriUtil.gotoUri(getContext(), UriUtil.getGameTo(2), null, null, 3);
                }else if("立即推广".equals(rankButton.getText().toString())){
                    UriUtil.gotoUri(getContext(), "share", null, null, 3);
                }else if("视频有零花".equals(rankButton.getText().toString())){
                    UriUtil.gotoUri(getContext(), "ttReward", null, null, 3);
                }
            }
        });
        // Tapping the banner only shows a toast about the refresh and payout schedule.
        view.findViewById(R.id.rank_banners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showToast("两小时更新一次，月底发放奖励");
            }
        });
    }

}
