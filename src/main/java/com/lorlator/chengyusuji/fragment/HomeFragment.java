package com.lorlator.chengyusuji.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.lorlator.chengyusuji.Event.GoToPointEvent;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.StringUtil;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.MaskCircleImageView;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页: the two main entries of the grid-view settings, a notice of the latest withdrawals and
 * the "get points" button. Pulling down fetches the settings again.
 */
public class HomeFragment extends BaseFragment {

    /**
     * One banner: its image and the link it opens.
     */
    public static class BannerItem {
        public String img;
        public String url;
    }

    private SwipeRefreshLayout swipeLayout;
    private View getPointView;
    private ImageView speaker;
    private SimpleMarqueeView<Spanned> marqueeView;
    private final int[] titleIds = {R.id.mainTitle1, R.id.mainTitle2};
    private final int[] descIds = {R.id.mainDesc1, R.id.mainDesc2};
    private final int[] imgIds = {R.id.mainImg1, R.id.mainImg2};
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        speaker = (ImageView) view.findViewById(R.id.homeSpeaker);
        marqueeView = (SimpleMarqueeView<Spanned>) view.findViewById(R.id.homeMarqueeView);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_srl);
        swipeLayout.setColorSchemeResources(R.color.main, R.color.main, R.color.main, R.color.main);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // the sticky ParamsEvent that follows rebuilds the page and stops the spinner
                ParamSettingsManager.getInstance().updateParamsSettings();
                initNotice();
            }
        });
        getPointView = view.findViewById(R.id.mainGetPoint);
        getPointView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EventBus.getDefault().post(new GoToPointEvent());
            }
        });
        initNotice();
        // Registered last: the sticky ParamsEvent delivered here finds every view bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent event) {
        initMain();
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onFirstVisible(Bundle savedInstanceState) {
        ShareUtil.showOpenDialog(getActivity());
        if (!SharedPreferencesManager.getInstance().getBoolean("d7c0eecf371a03fd", false)) {
            getPointView.post(new Runnable() {
                @Override
                public void run() {
                    showMaskPopupWindow();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first withdrawal the entries only open to paying users are shown.
        if (isVisibleToUser && ParamSettingsManager.getInstance().isPay() && ParamSettingsManager.isPayChangeHome
                && ParamSettingsManager.getInstance().getTestFlag()) {
            ParamSettingsManager.isPayChangeHome = false;
            initMain();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (marqueeView != null && marqueeView.getChildCount() > 0) {
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (marqueeView != null && marqueeView.isFlipping()) {
            marqueeView.stopFlipping();
        }
    }

    /**
     * The grid-view settings, a JSON array of {img, title, desc, url}: its first two entries fill
     * the main entries. The task hall and the answer hall are left out unless the paid flag or the
     * test flag is set.
     */
    private void initMain() {
        if (rootView == null) {
            return;
        }
        int main = 0;
        try {
            JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getGridView());
            for (int i = 0; i < jsonArray.length() && main < imgIds.length; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String url = object.optString("url");
                if ("zql".equals(url) || "xiaolang://TaskListActivity?title=答题大厅".equals(url)) {
                    if (!ParamSettingsManager.getInstance().isPay() && !ParamSettingsManager.getInstance().getTestFlag()) {
                        continue;
                    }
                }
                showMainEntry(main++, object);
            }
        } catch (Exception e) {
        }
        for (int i = main; i < imgIds.length; i++) {
            ((View) rootView.findViewById(imgIds[i]).getParent()).setVisibility(View.GONE);
        }
    }

    private void showMainEntry(int index, JSONObject object) {
        TextView title = (TextView) rootView.findViewById(titleIds[index]);
        TextView desc = (TextView) rootView.findViewById(descIds[index]);
        ImageView img = (ImageView) rootView.findViewById(imgIds[index]);
        View entry = (View) img.getParent();
        entry.setVisibility(View.VISIBLE);
        title.setText(Html.fromHtml(object.optString("title")));
        desc.setText(Html.fromHtml(object.optString("desc")));
        Glide.with(this).load(object.optString("img")).into(img);
        final String url = object.optString("url");
        entry.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UriUtil.gotoUri(getContext(), url, null, null, 0);
            }
        });
    }

    /**
     * 公告: the latest 20 withdrawals of all users, as on the withdrawal page.
     */
    private void initNotice() {
        String sql = new SqlQueryBuilder("axlz_PointRecord")
                .select("change", "explain", "status", "changePoint")
                .addWhereLessThan("change", 0)
                .addWhereLessThan("status", 2)
                .limit(20)
                .order("-objectId").build();
        HttpUtil.postPointRecord(sql, new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> result, Exception e) {
                if (e != null || result == null || result.isEmpty() || marqueeView == null || !isAdded()) {
                    return;
                }
                List<Spanned> notices = new ArrayList<>();
                for (PointRecord record : result) {
                    if (record == null || TextUtils.isEmpty(record.getExplain())) {
                        continue;
                    }
                    String explain;
                    String kind;
                    if (record.getChange() == -1) {
                        explain = getString(R.string.explain_wechat);
                        kind = "微信红包";
                    } else if (record.getChange() == -2) {
                        explain = getString(R.string.explain_alipay);
                        kind = "支付宝红包";
                    } else if (record.getChange() == -3) {
                        explain = getString(R.string.explain_mobile);
                        kind = "QQ红包";
                    } else {
                        continue;
                    }
                    notices.add(Html.fromHtml(StringUtil.getDeleteKuoHaoString(record.getExplain().replace(explain, ""))
                            + (record.getStatus() == 1 ? "，成功提现" : "，刚刚提现") + " <font color=\"#ff0000\">"
                            + PointManager.getString(Math.abs(record.getChangePoint()) / ParamSettingsManager.DEFAULT_CHANGE_RATE)
                            + "￥ </font>" + kind));
                }
                if (notices.isEmpty()) {
                    return;
                }
                DrawableCompat.setTint(DrawableCompat.wrap(speaker.getDrawable().mutate()), getResources().getColor(R.color.color_EC8A37));
                SimpleMF<Spanned> factory = new SimpleMF<>(getActivity());
                factory.setData(notices);
                marqueeView.setMarqueeFactory(factory);
                marqueeView.startFlipping();
            }
        });
    }

    /**
     * 显示引导蒙层: points at the "get points" button once.
     */
    private void showMaskPopupWindow() {
        if (getActivity() == null) {
            return;
        }
        ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_masking_layout, null);
        final PopupWindow pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        try {
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            MaskCircleImageView maskView = root.findViewById(R.id.mask_view);
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesManager.getInstance().putBoolean("d7c0eecf371a03fd", true);
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            });
            int[] location = new int[2];
            getPointView.getLocationInWindow(location);
            if (getPointView.getWidth() != 0 && getPointView.getHeight() != 0) {
                maskView.addViewRects(new Rect(location[0], location[1],
                        location[0] + getPointView.getWidth(), location[1] + getPointView.getHeight()));
            }
            pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            pop.dismiss();
        }
    }
}
