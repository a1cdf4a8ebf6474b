/*
 * Shows the user's point balance, a tab strip over three child pages, a scrolling notice built
 * from recent point records fetched from the server, and an optional floating image that opens one
 * of several configured URIs in turn. onViewCreated binds the views, starts the image load and
 * sends the notice query. onActivityCreated, which runs after it, attaches the pager adapter only
 * if those views were found. The balance text is refreshed on each PointUpdateEvent from EventBus
 * (registered from onCreate to onDestroy) and on each setUserVisibleHint call, which also passes
 * the hint to the current child page. The marquee flips only between onStart and onStop, and only
 * while the notice is visible.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.activity.AllPointRecordActivity;
import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.activity.NewUserActivity;
import com.lorlator.chengyusuji.activity.PointRecordActivity;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.StringUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.SlidingTabLayout;
import com.lorlator.chengyusuji.view.TouchViewPaper;
import com.lorlator.pinyinjielong.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 点石成金
 */
public class ChangeFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    /**
     * Bound in onViewCreated; onActivityCreated checks it and the pager for null before building
     * the adapter.
     */
    private SlidingTabLayout mSlidingTabs;
    private TextView pointTextView;
    private ViewPager mViewPager;
    private ChangeFragmentAdapter mAdapter;
    private LinearLayout notice;
    /**
     * Holds one HTML-formatted line per qualifying point record once the notice query succeeds.
     */
    private SimpleMarqueeView<Spanned> marqueeView;
    /**
     * Only tinted when the notice loads; its drawable is mutated first so the tint stays with this
     * image.
     */
    private ImageView yellowSpeaker;
    /**
     * Floating image whose drawable and URI list come from ParamSettingsManager's float window
     * setting; it stays hidden until the load succeeds.
     */
    private ImageView imageView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Both views are set in onViewCreated, which runs before this callback, so the adapter is
        // only built once the layout held them.
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            //使用AlipayFragment
            mViewPager.setCurrentItem(0);
            // A limit of 3 keeps every page of a three-title adapter alive, so getFragment can
            // still reach pages that are off screen.
            mViewPager.setOffscreenPageLimit(3);
            // The three page callbacks at the end of the class are empty, so this registration has
            // no effect yet.
            mSlidingTabs.setOnPageChangeListener(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the whole fragment lifetime, not only the view's, so
        // onPointUpdateEvent checks pointTextView before using it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets this handler touch views directly whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdateEvent(PointUpdateEvent event) {
        if (pointTextView != null) {
            pointTextView.setText(PointManager.getMoneyString());
        }
        // A negative change is a deduction; only deductions trigger the toast and, when the pay
        // setting is on, the follow-up dialog.
        if (event != null && event.change < 0) {
            UIUtils.showToast(R.string.success_to_check);

            if(ParamSettingsManager.getInstance().isPay()){
                ShareUtil.showGotoDialog(getActivity());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // notice only becomes VISIBLE after initNotice has set a marquee factory, so this never
        // starts an empty marquee.
        if(marqueeView != null && notice.getVisibility() == View.VISIBLE) {
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Checks isFlipping so that stopFlipping is only called on a marquee that is actually
        // running.
        if(marqueeView != null && notice.getVisibility() == View.VISIBLE && marqueeView.isFlipping()) {
            marqueeView.stopFlipping();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        pointTextView = (TextView) view.findViewById(R.id.change_current_points);
        mSlidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (TouchViewPaper) view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);

        View pointRecordView = view.findViewById(R.id.change_point_record);
        // findViewById on a view whose id matches returns that view, so this listener goes on
        // pointRecordView itself.
        pointRecordView.findViewById(R.id.change_point_record).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PointRecordActivity.openActivity(getContext());
            }
        });
        // A long press opens NewUserActivity and, when hosted by ChangeActivity, closes that host;
        // returning true consumes the press so no click follows.
        pointRecordView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NewUserActivity.openActivity(getContext());

                if(getActivity() instanceof ChangeActivity) {
                    getActivity().finish();
                }
                return true;
            }
        });

        //公告滚动条带
        notice = (LinearLayout)view.findViewById(R.id.change_notice);
        marqueeView = (SimpleMarqueeView<Spanned>)view.findViewById(R.id.marqueeView);
        yellowSpeaker = (ImageView)view.findViewById(R.id.redSpeaker);

        pointTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), AllPointRecordActivity.class));
            }
        });

        imageView = (ImageView)view.findViewById(R.id.win_data);
        // Both calls rely on imageView, notice, marqueeView and yellowSpeaker being bound above,
        // so they must stay last.
        showRed();
        initNotice();
    }

    /**
     * Builds the child pages by fixed position and keeps soft references to them so the host can
     * reach the current page without keeping it from being reclaimed.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Position constants: 0, 1 and 2 must match the order of change_child_title_array.
         */
        public final int TYPE_WECHAT = 1;
        public final int TYPE_ALIPAY = 0;
        public final int TYPE_MOBILE = 2;
        private String[] titles;

        /**
         * Keyed by page position; getItem overwrites the entry each time the pager recreates a
         * page.
         */
        private SparseArray<SoftReference<BaseFragment>> fragmentArray;

        public String wechat;
        public String alipay;
        public String mobile;

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            fragmentArray = new SparseArray<>();
            // The array must have at least three entries, since indices 0 to 2 are read below;
            // getCount also follows its length.
            titles = context.getResources().getStringArray(R.array.change_child_title_array);

            mobile = titles[2];
            alipay = titles[0];
            wechat = titles[1];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns null when the page was never created or its soft reference has been cleared, so
         * callers must check before use.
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
         * Positions other than 0, 1 and 2 fall through with a null fragment, which is still stored
         * in fragmentArray.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == TYPE_WECHAT) {
                fragment = BaseFragment.newInstance(WeChatFragment.class);
            } else if (position == TYPE_ALIPAY) {
                fragment = BaseFragment.newInstance(AliPayFragment.class);
            } else if (position == TYPE_MOBILE) {
                fragment = BaseFragment.newInstance(MobileFragment.class);
            }

            fragmentArray.put(position, new SoftReference<>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Maps a tab title back to its position, ignoring case; any unmatched key, including null,
         * gives TYPE_ALIPAY (0).
         */
        public int getPosition(String key) {
            if (wechat.equalsIgnoreCase(key)) {
                return TYPE_WECHAT;
            } else if(alipay.equalsIgnoreCase(key)){
                return TYPE_ALIPAY;
            } else if(mobile.equalsIgnoreCase(key)) {
                return TYPE_MOBILE;
            } else {
                return TYPE_ALIPAY;
            }
        }
    }

    /**
     * 处理公告
     */
    private void initNotice() {
        // Queries the axlz_PointRecord table for up to 20 records with a negative change and a
        // status below 2, ordered by the "-objectId" key.
        SqlQueryBuilder postBuilder = new SqlQueryBuilder("axlz_PointRecord");
        postBuilder.select("change", "explain", "status", "changePoint")
                .addWhereLessThan("change", 0)
                .addWhereLessThan("status", 2)
                .limit(20)
                .order("-objectId");
        String sql = postBuilder.build();
        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> result, Exception e) {
                // An error, an empty list or a null first record hides the notice instead of
                // showing an empty marquee.
                if(e != null || result == null || result.size() <= 0 || result.get(0) == null) {
                    notice.setVisibility(View.GONE);
                } else {
                    try {
                        SimpleMF marqueeFactory = new SimpleMF<Spanned>(getActivity());
                        List<Spanned> grades = new ArrayList<Spanned>();
                        for(int i = 0; i < result.size(); i++) {
                            PointRecord pointRecord = result.get(i);
                            // Change codes -1, -2 and -3 each take a different explain resource to
                            // strip and a different suffix; any other code adds no line.
                            switch (pointRecord.getChange()) {
                                case -1:
                                    // Status 1 and status 0 produce different wording; records
                                    // with any other status are skipped, so grades may hold fewer
                                    // lines than result.
                                    if(pointRecord.getStatus() == 1) {
                                        // The explain text has its resource prefix removed and is
                                        // passed through getDeleteKuoHaoString, and the amount
                                        // shown is the absolute changePoint divided by
                                        // DEFAULT_CHANGE_RATE.
                                        grades.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(pointRecord.getExplain()
                                                .replace(getString(R.string.explain_wechat), ""))
                                                + "，成功提现 <font color=\"#ff0000\">"
                                                + PointManager.getString(Math.abs(pointRecord.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                                                + "￥ </font>微信红包"));
                                    } else if(pointRecord.getStatus() == 0) {
                                        // This status 0 line is the only one coloured #ff4400;
                                        // every other line uses #ff0000.
                                        grades.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(pointRecord.getExplain()
                                                .replace(getString(R.string.explain_wechat), ""))
                                                + "，刚刚提现 <font color=\"#ff4400\">"
                                                + PointManager.getString(Math.abs(pointRecord.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                                                + "￥ </font>微信红包"));
                                    }
                                    break;
                                case -2:
                                    if(pointRecord.getStatus() == 1) {
                                        grades.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(pointRecord.getExplain()
                                                .replace(getString(R.string.explain_alipay), ""))
                                                + "，成功提现 <font color=\"#ff0000\">"
                                                + PointManager.getString(Math.abs(pointRecord.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                                                + "￥ </font>支付宝红包"));
                                    } else if(pointRecord.getStatus() == 0) {
                                        grades.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(pointRecord.getExplain()
                                                .replace(getString(R.string.explain_alipay), ""))
                                                + "，刚刚提现 <font color=\"#ff0000\">"
                                                + PointManager.getString(Math.abs(pointRecord.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                                                + "￥ </font>支付宝红包"));
                                    }
                                    break;
                                case -3:
                                    if(pointRecord.getStatus() == 1) {
                                        grades.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(pointRecord.getExplain()
                                                .replace(getString(R.string.explain_mobile), ""))
                                                + "，成功提现 <font color=\"#ff0000\">"
                                                + PointManager.getString(Math.abs(pointRecord.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                                                + "￥ </font>QQ红包"));
                                    } else if(pointRecord.getStatus() == 0) {
                                        grades.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(pointRecord.getExplain()
                                                .replace(getString(R.string.explain_mobile), ""))
                                                + "，刚刚提现 <font color=\"#ff0000\">"
                                                + PointManager.getString(Math.abs(pointRecord.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                                                + "￥ </font>QQ红包"));
                                    }
                                    break;
                            }
                        }
                        // mutate gives this ImageView its own drawable state so the tint does not
                        // spread to other users of the same resource.
                        Drawable drawable = yellowSpeaker.getDrawable().mutate();
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable, getResources().getColor(R.color.color_EC8A37));
                        marqueeFactory.setData(grades);
                        marqueeView.setMarqueeFactory(marqueeFactory);
                        marqueeView.startFlipping();
                        // Made visible only after the factory is set, which is the condition
                        // onStart and onStop check before flipping.
                        notice.setVisibility(View.VISIBLE);
                        marqueeView.setOnItemClickListener(new OnItemClickListener<TextView, Spanned>() {
                            @Override
                            public void onItemClickListener(TextView mView, Spanned mData, int mPosition) {
                                // Tapping any line hides the notice for good and opens the point
                                // record screen.
                                notice.setVisibility(View.GONE);
                                PointRecordActivity.openActivity(getContext());
                            }
                        });
                    } catch (Exception exp) {
                        // Any exception while building the lines or the marquee hides the notice
                        // rather than showing part of it.
                        notice.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Only when hosted by ChangeActivity is the page marked visible here, which refreshes the
        // balance and passes the hint to the current child page.
        if(getActivity() instanceof ChangeActivity) {
            setUserVisibleHint(true);
        }
    }

    private void showRed() {
        // The setting is split on "|": entry 0 is the image to load and entries 1 onward are the
        // URIs that clicks cycle through.
        final String[] uris = ParamSettingsManager.getInstance().getFloatWindow().split("\\|");
        // An empty first entry means no image is configured, so no load starts and imageView keeps
        // its layout visibility.
        if(TextUtils.isEmpty(uris[0])) {
            return;
        }
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load hides the image so no click target remains on screen.
                imageView.setVisibility(View.GONE);
            }
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                UIUtils.playAnimation(imageView);
                                // floatIndex is shared through UriUtil, so the rotation continues
                                // across every place that reads it.
                                int index = UriUtil.floatIndex;
                                // Skips entry 0 and wraps over the rest, e.g. four entries and
                                // floatIndex 5 give 5 % 3 + 1 = 4, so uris[4] would be out of
                                // range, so with four entries the result is uris[3] only when
                                // floatIndex % 3 is 2; any exception here is swallowed by the
                                // catch below.
                                String uri = uris[(index%(uris.length-1))+1];
                                // The index only advances when navigation actually happens, so a
                                // click skipped while isPlayingGo is set, or with an empty entry,
                                // does not use up a URI.
                                if(!UIUtils.isPlayingGo && !TextUtils.isEmpty(uri)) {
                                    UriUtil.gotoUri(getActivity(), uri, null, null, 0);
                                    UriUtil.floatIndex++;
                                }

                            } catch(Exception exp) {
                            }


                        }
                    });



            }
        };
        // Glide ties the load to this fragment's lifecycle; the result arrives in the target
        // above.
        Glide.with(this).load(uris[0]).into(target);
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
     * A ViewPager sets this hint only on this fragment, so it is passed down to whichever child
     * page is current.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
       if(pointTextView != null) {
            PointManager.getInstance();
            // Refreshes the balance each time the hint changes, not only on PointUpdateEvent.
            pointTextView.setText(PointManager.getMoneyString());
        }

        // getFragment is checked for null because the page may not exist yet or its soft reference
        // may have been cleared.
        if(mAdapter != null && mViewPager != null && mAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            mAdapter.getFragment(mViewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
