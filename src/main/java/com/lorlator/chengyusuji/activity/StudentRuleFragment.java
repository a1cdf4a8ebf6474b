/*
 * Shows the student rule tab: a banner image and tap target read from the student rule setting, a
 * list of clickable award rows built from JSON in ParamSettingsManager, and buttons that share or
 * open other screens. onCreateView inflates the layout, binds views through initView and calls
 * updateView, which starts the banner load and then rebuilds the award rows through
 * updatePointView and showDayCheck. The same rebuild runs again for each ParamsEvent delivered on
 * the main thread while the fragment is registered with EventBus. When the tab becomes visible,
 * setUserVisibleHint raises the user's stored share point to a minimum held in two fields.
 */
package com.lorlator.chengyusuji.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.UpdatePartnerEvent;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class StudentRuleFragment extends BaseFragment {

    private TextView partner;

    private View rootView;

    ImageView studentBanner;

    TextView studentRuleTitle;
    TextView studentRule1;
    TextView studentRule2;
    TextView studentRule3;
    TextView studentRule4;
    TextView studentRule5;

    /**
     * Holds the award rows; it is assigned in updatePointView, not initView, so it stays null
     * until updateView has run once.
     */
    LinearLayout todayMainLayout;

    private TextView studentPoints;
    private TextView studentAward;
    private TextView studentTx;
    private TextView studentDays;


    /**
     * The sum of this field and extraSharePoint is the minimum share point applied in
     * setUserVisibleHint; both start at 0.
     */
    double pendingSharePoint = 0;
    double extraSharePoint = 0;

    public StudentRuleFragment() {

    }

    /**
     * Needs rootView to be inflated already, and must run before updateView, whose image callback
     * writes to studentBanner.
     */
    private void initView() {
        studentBanner = (ImageView) rootView.findViewById(R.id.student_banner);
        studentRuleTitle = (TextView) rootView.findViewById(R.id.student_rule_title);
        studentRule1 = (TextView) rootView.findViewById(R.id.student_rule_1);
        studentRule2 = (TextView) rootView.findViewById(R.id.student_rule_2);
        studentRule3 = (TextView) rootView.findViewById(R.id.student_rule_3);
        studentRule4 = (TextView) rootView.findViewById(R.id.student_rule_4);
        studentRule5 = (TextView) rootView.findViewById(R.id.student_rule_5);
    }


    /**
     * Adds one row to todayMainLayout for each entry of the award tips JSON array, and each entry
     * must carry string fields "url" and "title". When the tips string is null or empty, nothing
     * is added.
     */
    private void showDayCheck() {
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getStudentAwardTips())) {
            try {
                JSONArray studentAwardTips = new JSONArray(ParamSettingsManager.getInstance().getStudentAwardTips());
                // Awards are split on '|' and paired with the JSON entries by position, so entry i
                // uses awards[i].
                String awards[] = ParamSettingsManager.getInstance().getStudentAwards().split("\\|");
                for (int i = 0; i < studentAwardTips.length(); i++) {
                    // The row is inflated without a parent, so its width and margins come from
                    // params when it is added below.
                    View todayItemView = LayoutInflater.from(getActivity()).inflate(R.layout.taskaward_item, null);
                    TextView todayItemTitle = (TextView) todayItemView.findViewById(R.id.today_item_title);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Adds a 1dp gap above and below each row, converted to pixels for the current
                    // screen density.
                    params.setMargins(0, DisplayUtil.dip2px(getContext(), 1), 0, DisplayUtil.dip2px(getContext(), 1));
                    // Captured as final so the click listener for this row keeps its own url.
                    final String currentUrl = studentAwardTips.getJSONObject(i).getString("url");
                    // Every lowercase i in the title is replaced before the HTML is parsed; e.g.
                    // title "得i元" with awards "0.5|1" gives row 0 the text "得0.5元".
                    todayItemTitle.setText(Html.fromHtml(studentAwardTips.getJSONObject(i).getString("title").replace("i", awards[i])));
                    todayItemView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            UriUtil.gotoUri(getContext(), currentUrl, null, null, 1);
                        }
                    });
                    todayMainLayout.addView(todayItemView, params);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * todayMainLayout must be looked up here, before showDayCheck adds rows to it. The rows of an
     * earlier ParamsEvent are removed first.
     */
    private void updatePointView() {
        todayMainLayout = (LinearLayout) rootView.findViewById(R.id.today_main);
        todayMainLayout.removeAllViews();
        showDayCheck();
    }

    /**
     * The student rule setting is split on '|': part 0 is the banner image address and part 1 is
     * the address opened when the banner is tapped.
     */
    private void updateView() {
        final String[] parts = ParamSettingsManager.getInstance().getStudentRule().split("\\|");
        if (parts != null && parts.length > 0) {
            // A custom target puts the image into the banner background instead of the ImageView
            // content, and a failed load leaves the banner unchanged.
            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // When part 0 is empty, the banner is left as it was even if a resource
                    // arrives.
                    if (!TextUtils.isEmpty(parts[0])) {
                        studentBanner.setBackground(resource);
                        studentBanner.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                // When there is no second part, the banner still takes taps but
                                // opens nothing.
                                if (parts.length > 1) {
                                    UriUtil.gotoUri(getContext(), parts[1], null, null, 2);
                                }
                            }
                        });
                        studentBanner.setVisibility(View.VISIBLE);
                    }
                }
            };
            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this).load(parts[0]).into(target);

        }
        // The award rows are rebuilt right away and do not wait for the banner image to load.
        updatePointView();
    }


    /**
     * 初始化页面
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView. Handlers run on the main thread, so they
        // may touch views.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.activity_student_rule_tab, null, false);
        EventBus.getDefault().register(this);
        initView();
        updateView();

        rootView.findViewById(R.id.share_timeline).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtil.shareWx(getContext(), 1);
            }
        });

        rootView.findViewById(R.id.share_wechat).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtil.shareWx(getContext(), 0);
            }
        });

        rootView.findViewById(R.id.share_by_qrcode).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtil.OpenImg(getActivity(), ShareUtil.TYPE_OPEN);
            }
        });

        partner = (TextView) rootView.findViewById(R.id.how_to_get);
        rootView.findViewById(R.id.how_to_get).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), NewUserExplainActivity.class);
                startActivity(intent);
            }
        });


        rootView.findViewById(R.id.share_sms).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The text is built at click time: the fixed substring "89.3" in the share text is
                // replaced by the user's total points divided by DEFAULT_CHANGE_RATE and formatted
                // by PointManager.getNoPoint, so it shows the current balance.
                ShareUtil.shareSMSShortUrl(getContext(), ParamSettingsManager.getInstance().getShareHx().replace("89.3", PointManager.getNoPoint(UserManager.getInstance().getCashPointUser().getAllPoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE)), ParamSettingsManager.getInstance().getShareUrl(), "");
            }
        });

        rootView.findViewById(R.id.share_link).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareUtil.copyShortUrl(getContext(), "", ParamSettingsManager.getInstance().getShareUrl());
            }
        });

        rootView.findViewById(R.id.llt_all).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), StudentActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePartnerEvent(UpdatePartnerEvent updatePartnerEvent) {
    }


    /**
     * Rebuilds the banner and award rows when settings change. It is skipped when the student rule
     * string is empty, so such an update keeps the existing rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent paramsEvent) {
        //更新你要更新的界面
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getStudentRule())) {
            updateView();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only raises the value: if the stored share point is below pendingSharePoint +
        // extraSharePoint it is set to that sum and saved through updateUser. For example, with
        // stored 3 and sum 5 it becomes 5, and with stored 7 nothing changes.
        if (isVisibleToUser && UserManager.getInstance().getCashPointUser().getSharePoint() < pendingSharePoint + extraSharePoint) {
            UserManager.getInstance().getCashPointUser().setSharePoint(pendingSharePoint + extraSharePoint);
            UserManager.getInstance().updateUser();
        }
    }


}
