/*
 * Hosts a tabbed pager of child fragments beneath a balance display, a scrolling notice built from
 * recent negative-change records, and an optional floating image link. onViewCreated looks up the
 * views, wires their click handlers, starts the floating image load with Glide and sends the
 * notice query. onActivityCreated runs afterwards and attaches ChangeFragmentAdapter to the pager,
 * but only if both the pager and the tabs were found. Between onCreate and onDestroy, point
 * updates arrive on the event bus and refresh the balance text. setUserVisibleHint also refreshes
 * the balance and forwards the hint to the child fragment on the current page, which the adapter
 * tracks by position.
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
import com.gongwen.marqueen.MarqueeFactory;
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

public class AlipayChangeFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    private SlidingTabLayout mSlidingTabs;
    private ViewPager mViewPager;
    //金币余额
    private TextView pointTextView;
    //滚动消息
    private LinearLayout notice;
    private SimpleMarqueeView<Spanned> marqueeView;
    private ImageView imageView;

    private ImageView yellowSpeaker;

    private ChangeFragmentAdapter mAdapter;

    /**
     * Fetches the 20 newest records whose change is negative and whose status is below 2, then
     * turns each one into an HTML line for the marquee. Only change values -3, -2 and -1 produce a
     * line. Status 1 uses the completed wording and status 0 uses the just-requested wording; any
     * other record is skipped. The amount is the absolute changePoint divided by
     * DEFAULT_CHANGE_RATE, so a changePoint of -500 is first made 500.
     */
    private void initNotice() {
        String sql = new SqlQueryBuilder("axlz_PointRecord")
                .select("change", "explain", "status", "changePoint")
                .addWhereLessThan("change",0)
                .addWhereLessThan("status", 2)
                .limit(20)
                .order("-objectId")
                .build();
        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception exception) {
                // An error, an empty result or a null first record hides the notice bar instead of
                // showing an empty marquee.
                if (exception == null && list != null && list.size() > 0 && list.get(0) != null) {
                    try {
                        MarqueeFactory<TextView, Spanned> marqueeFactory = new SimpleMF(getActivity());
                        List<Spanned> mInfos = new ArrayList<>();
                        for (int i = 0; i < list.size(); ++i){
                            PointRecord record = list.get(i);
                            switch (record.getChange()){
                                case -3:
                                    if (record.getStatus() == 1) {
                                        // Each line takes the record's explain text, removes a
                                        // resource string from it, and passes the rest through
                                        // getDeleteKuoHaoString. The coloured amount and a channel
                                        // label are then appended.
                                        mInfos.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(getString(R.string.explain_mobile), ""))
                                                        + "，成功提现 <font color=\"#ff0000\">" + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥ </font>QQ红包")
                                        );
                                    } else if (record.getStatus() == 0) {
                                        mInfos.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(getString(R.string.explain_mobile), ""))
                                                        + "，刚刚提现 <font color=\"#ff0000\">" + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥ </font>QQ红包")
                                        );
                                    }
                                    break;
                                case -2:
                                    if (record.getStatus() == 1) {
                                        mInfos.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(getString(R.string.explain_alipay), ""))
                                                        + "，成功提现 <font color=\"#ff0000\">" + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥ </font>支付宝红包")
                                        );
                                    } else if (record.getStatus() == 0) {
                                        mInfos.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(getString(R.string.explain_alipay), ""))
                                                        + "，刚刚提现 <font color=\"#ff0000\">" + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥ </font>支付宝红包")
                                        );
                                    }
                                    break;

                                case -1:
                                    if (record.getStatus() == 1) {
                                        mInfos.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(getString(R.string.explain_wechat), ""))
                                                        + "，成功提现 <font color=\"#ff0000\">" + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥ </font>微信红包")
                                        );
                                    } else if (record.getStatus() == 0) {
                                        mInfos.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(getString(R.string.explain_wechat), ""))
                                                        + "，刚刚提现 <font color=\"#ff4400\">" + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥ </font>微信红包")
                                        );
                                    }
                                    break;
                            }
                        }

                        // mutate() gives this ImageView its own drawable state, so the tint does
                        // not spread to other views sharing the same resource.
                        Drawable wrapDrawable = DrawableCompat.wrap(yellowSpeaker.getDrawable().mutate());
                        DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.color_EC8A37));

                        marqueeFactory.setData(mInfos);
                        marqueeView.setMarqueeFactory(marqueeFactory);
                        // Flipping starts only after the data is set and the bar is made visible;
                        // onStart and onStop later restart or pause it based on that visibility.
                        marqueeView.startFlipping();
                        notice.setVisibility(View.VISIBLE);

                        marqueeView.setOnItemClickListener(new OnItemClickListener<TextView, Spanned>() {
                            @Override
                            public void onItemClickListener(TextView mView, Spanned mData, int mPosition) {
                                // Tapping a line hides the bar and opens the record list.
                                notice.setVisibility(View.GONE);
                                PointRecordActivity.openActivity(getContext());
                            }
                        });
                    } catch (Exception e) {
                        // Any exception while building the lines or setting up the marquee hides
                        // the bar.
                        notice.setVisibility(View.GONE);
                    }
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        });
        // When the host is ChangeActivity, the fragment marks itself visible so the balance text
        // gets filled. This runs from onViewCreated, before onActivityCreated creates the adapter,
        // so no child fragment receives the hint from this call.
        if (getActivity() instanceof ChangeActivity) {
            setUserVisibleHint(true);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The views come from onViewCreated; the guard skips pager setup if either one is missing.
        // This setup runs before super.onActivityCreated.
        if (mViewPager != null && mSlidingTabs != null) {
            mAdapter = new ChangeFragmentAdapter(getContext(), getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mSlidingTabs.setViewPager(mViewPager);
            mViewPager.setCurrentItem(0);
            // Keeps up to three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
            mSlidingTabs.setOnPageChangeListener(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; onPointUpdateEvent is only delivered while the
        // fragment is registered.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdateEvent(PointUpdateEvent event){
        if(pointTextView != null) {
            pointTextView.setText(PointManager.getMoneyString());
        }
        // Only negative changes show the success toast, and the goto dialog appears only when
        // isPay is true.
        if(event != null && event.change < 0) {
            UIUtils.showToast(R.string.success_to_check);
            if (ParamSettingsManager.getInstance().isPay()) {
                ShareUtil.showGotoDialog(getActivity());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the marquee only if initNotice succeeded and left the bar visible.
        if (marqueeView != null && notice.getVisibility() == View.VISIBLE) {
            marqueeView.startFlipping();
        }
    }

    /**
     * 当前页面被覆盖后，走这里
     */
    @Override
    public void onStop() {
        super.onStop();
        // Pauses flipping while the page is covered, but only if it is currently running.
        if (marqueeView != null && notice.getVisibility() == View.VISIBLE && marqueeView.isFlipping()) {
            marqueeView.stopFlipping();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        pointTextView = view.findViewById(R.id.change_current_points);

        mSlidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (TouchViewPaper) view.findViewById(R.id.viewpager);
        mSlidingTabs.setCustomTabView(R.layout.apps_tab_item_layout, R.id.tab_desc);
        mSlidingTabs.setDividerColors(Color.TRANSPARENT);

        View textView = view.findViewById(R.id.change_point_record);
        // findViewById checks the view itself first, so group is the same view as textView. A
        // single click opens the record list and a long click opens NewUserActivity.
        View group = textView.findViewById(R.id.change_point_record);
        group.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PointRecordActivity.openActivity(getContext());
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NewUserActivity.openActivity(getContext());
                // Closes the host only when it is ChangeActivity; other hosts stay open.
                if (getActivity() instanceof ChangeActivity) {
                    getActivity().finish();
                }
                return true;
            }
        });

        notice = (LinearLayout) view.findViewById(R.id.change_notice);
        marqueeView = (SimpleMarqueeView) view.findViewById(R.id.marqueeView);

        yellowSpeaker = (ImageView) view.findViewById(R.id.redSpeaker);

        pointTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), AllPointRecordActivity.class));
            }
        });

        imageView = view.findViewById(R.id.win_data);
        // Starts the asynchronous image load; imageView only becomes visible once Glide delivers a
        // drawable.
        showRed();

        initNotice();
    }

    /**
     * The float-window setting is a '|'-separated string. Its first part is the image to load and
     * the remaining parts are link targets that taps cycle through.
     */
    private void showRed() {
        String imageUri = ParamSettingsManager.getInstance().getFloatWindow();
        final String[] strings = imageUri.split("\\|");
        // If the first part is empty, nothing is loaded and no click handler is attached.
        if (!TextUtils.isEmpty(strings[0])) {
            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed image load hides the view, so no tappable area is left behind.
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    imageView.setVisibility(View.VISIBLE);

                    imageView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                UIUtils.playAnimation(imageView);
                                // Cycles through the targets after the image part. With four parts
                                // (three targets), floatIndex values 0, 1, 2, 3 give index 0, 1,
                                // 2, 0 and parts 1, 2, 3, 1.
                                int index = UriUtil.floatIndex % (strings.length - 1);
                                String imageUri = strings[index + 1];
                                // floatIndex advances only when navigation actually happens. A tap
                                // while isPlayingGo is set leaves the same target queued for the
                                // next tap.
                                if (!UIUtils.isPlayingGo && !TextUtils.isEmpty(imageUri)) {
                                    UriUtil.gotoUri(getActivity(), imageUri, null, null, 0);
                                    UriUtil.floatIndex++;
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            };
            Glide.with(this)
                    .load(strings[0])
                    .into(simpleTarget);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The balance is refreshed on every visibility change, whether the fragment is being shown
        // or hidden.
        if (pointTextView != null) {
            pointTextView.setText(PointManager.getInstance().getMoneyString());
        }
        // Only the child on the current page gets the hint. The call is skipped if that child was
        // never created or its soft reference has been cleared.
        if (mAdapter != null && mViewPager != null && mAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            mAdapter.getFragment(mViewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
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
     * Creates one tab per entry of the title array. getItem only builds a fragment for position
     * TYPE_ALIPAY and returns null for any other position. Each result is stored by position
     * behind a soft reference, so getFragment can find it later without keeping it strongly
     * reachable.
     */
    static class ChangeFragmentAdapter extends FragmentStatePagerAdapter {

        public final int TYPE_ALIPAY = 0;

        private String[] titles;
        public String alipay;
        private SparseArray<SoftReference<BaseFragment>> fragmentArray = new SparseArray<>();

        public ChangeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            titles = context.getResources().getStringArray(R.array.change_nowechatnoqq_child_title_array);
            alipay = titles[0];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public int getPosition(String title) {
            alipay.equalsIgnoreCase(title);
            return 0;
        }

        /**
         * Returns null both when the position was never created and when the soft reference has
         * already been cleared.
         */
        public BaseFragment getFragment(int position) {
            BaseFragment baseFragment;
            if(fragmentArray.indexOfKey(position) >= 0){
                SoftReference<BaseFragment> softReference = fragmentArray.get(position);
                if(softReference != null){
                    baseFragment = softReference.get();
                    return baseFragment;
                }
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            if (position == TYPE_ALIPAY) {
                baseFragment = BaseFragment.newInstance(AliPayFragment.class);
            }
            // Overwrites any earlier entry when the pager creates a fragment again at the same
            // position.
            fragmentArray.put(position, new SoftReference<>(baseFragment));
            return baseFragment;
        }
    }
}
