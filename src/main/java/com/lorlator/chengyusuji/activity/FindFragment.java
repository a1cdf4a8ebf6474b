/*
 * Builds a list of tappable cards from a JSON array held in ParamSettingsManager's find settings,
 * skipping entries whose type is 1. The list is rebuilt on every sticky ParamsEvent, received on
 * the main thread while the view exists, because registration happens in onCreateView and removal
 * in onDestroyView. Each card shows a title and an image loaded by Glide, and a tap passes the
 * entry's url to UriUtil.gotoUri. Cards for certain url values are kept in fields, so
 * setUserVisibleHint can show or hide them again from isPay and getTestFlag when the fragment
 * becomes visible.
 */
package com.lorlator.chengyusuji.activity;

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

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.GlideRoundTransform;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class FindFragment extends BaseFragment {

    /**
     * Container that showDayCheck empties and refills with one card per shown entry.
     */
    LinearLayout itemContainer;
    private View rootView;
    private boolean isUpdating = false;
    /**
     * These three hold the title view, raw title and card of the latest entry whose url is
     * "ttRewardNoLimit". They stay null until such an entry is built.
     */
    private TextView videoView;
    private String videoStr;
    private View videoLLt;
    /**
     * Each of these fields keeps the card of the last built entry with the matching url. If
     * several entries share a url, only the last one is kept. The field is not cleared when the
     * list is rebuilt without that entry.
     */
    private View zqlView;
    private View bbtView;
    private View xswView;
    private View xzbView;
    private View taskView;
    private TextView titleView;

    /**
     * Each call rebuilds the list from the setting. An entry whose title is "title" (any case) only
     * sets the header from "desc".
     */
    private void showDayCheck() {
        // A null or empty setting leaves the current cards untouched.
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getFindSettings())) {
            try {
                JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getFindSettings());
                // Clearing happens only after the whole array has parsed, so malformed JSON keeps
                // the old list. An error inside the loop, such as an entry without "title", "url"
                // or "img", ends the loop in the catch below and keeps the cards added so far.
                itemContainer.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if(jsonArray.getJSONObject(i).getString("title").equalsIgnoreCase("title")) {
                        titleView.setText(jsonArray.getJSONObject(i).getString("desc"));
                    }else{
                        // Entries with type 1 are left out here, while a missing type counts as 0
                        // and is shown. For
                        // [{"title":"title","desc":"Find"},{"title":"A","type":1},{"title":"B"}],
                        // the header reads Find and only card B is added.
                        if(jsonArray.getJSONObject(i).optInt("type", 0)==1){
                            continue;
                        }
                        // Inflated without a parent. Its layout params come from params when it is
                        // added at the end of the iteration.
                        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.find_item, null);

                        TextView textTitle = rootView.findViewById(R.id.today_item_title);
                        final ImageView img = rootView.findViewById(R.id.find_img);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Adds 6 dp above and below each card, converted to pixels for this
                        // screen.
                        params.setMargins(0, DisplayUtil.dip2px(getContext(), 6), 0, DisplayUtil.dip2px(getContext(), 6));
                        final String url = jsonArray.getJSONObject(i).getString("url");
                        // This title is set as plain text with each lowercase "s" replaced by "5",
                        // so "ss left" shows as "55 left". All other titles go through
                        // Html.fromHtml so their markup is rendered.
                        if ("ttRewardNoLimit".equals(url)) {
                            videoView = textTitle;
                            videoStr = jsonArray.getJSONObject(i).getString("title");
                            videoLLt = rootView;
                            videoView.setText(videoStr.replace("s", "5"));
                        } else {
                            textTitle.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("title")));
                        }
                        // zql, xzb and the task entry need isPay or getTestFlag, while bbt and xsw
                        // need both. With isPay true and getTestFlag false, zql shows and bbt is
                        // hidden.
                        if ("zql".equals(url)) {
                            zqlView = rootView;
                            if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                                zqlView.setVisibility(View.VISIBLE);
                            } else {
                                zqlView.setVisibility(View.GONE);
                            }
                        }

                        if ("bbt".equals(url)) {
                            bbtView = rootView;
                            if (ParamSettingsManager.getInstance().isPay() && ParamSettingsManager.getInstance().getTestFlag()) {
                                bbtView.setVisibility(View.VISIBLE);
                            } else {
                                bbtView.setVisibility(View.GONE);
                            }
                        }

                        if ("xsw".equals(url)) {
                            xswView = rootView;
                            if (ParamSettingsManager.getInstance().isPay() && ParamSettingsManager.getInstance().getTestFlag()) {
                                xswView.setVisibility(View.VISIBLE);
                            } else {
                                xswView.setVisibility(View.GONE);
                            }
                        }
                        if ("xzb".equals(url)) {
                            xzbView = rootView;
                            if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                                xzbView.setVisibility(View.VISIBLE);
                            } else {
                                xzbView.setVisibility(View.GONE);
                            }
                        }
                        if ("xiaolang://TaskListActivity?title=答题大厅".equals(url)) {
                            taskView = rootView;
                            if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                                taskView.setVisibility(View.VISIBLE);
                            } else {
                                taskView.setVisibility(View.GONE);
                            }
                        }

                        // The target writes into this card's own img, captured as a final local,
                        // so each async load lands on the right card. A failed load leaves the
                        // image as it was inflated.
                        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);

                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                img.setImageDrawable(resource);
                            }
                        };
                        // Glide.with on this fragment ties the request to the fragment's
                        // lifecycle. The image goes through GlideRoundTransform before reaching
                        // the target.
                        Glide.with(FindFragment.this).load(jsonArray.getJSONObject(i).getString("img")).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(getContext(), 5))).into(simpleTarget);


                        rootView.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // url is the final local from this iteration, so each card opens
                                // its own entry.
                                UriUtil.gotoUri(getContext(), url,null,null,1);

                            }
                        });


                        itemContainer.addView(rootView, params);
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without the container, because the fragment machinery attaches the returned
        // view.
        rootView = inflater.inflate(R.layout.fragment_find, null);
        itemContainer = rootView.findViewById(R.id.today_main);
        titleView=rootView.findViewById(R.id.title);
        // Registered here and unregistered in onDestroyView. Because the event is sticky, the last
        // ParamsEvent posted is delivered as soon as registration happens, so items are built at
        // once if params already exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone, since showDayCheck writes into itemContainer
        // and titleView from this view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because showDayCheck changes views. The event's contents are
     * not read, only the settings in ParamSettingsManager.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent user) {
        showDayCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVideo();
    }

    /**
     * Each view may still be null if the fragment's view is missing or no matching entry has been
     * built yet. As in showDayCheck, bbt and xsw need both flags; the other views need either.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing is changed when the fragment is hidden, so the cards keep their last visibility.
        if (isVisibleToUser) {
            updateVideo();
            // For example, with isPay false and getTestFlag true, the task, zql and xzb cards are
            // shown and bbt and xsw are hidden.
            if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                if (taskView != null) {
                    taskView.setVisibility(View.VISIBLE);
                }

                if (zqlView != null) {
                    zqlView.setVisibility(View.VISIBLE);
                }
                if (bbtView != null) {
                    bbtView.setVisibility(ParamSettingsManager.getInstance().isPay() && ParamSettingsManager.getInstance().getTestFlag() ? View.VISIBLE : View.GONE);
                }
                if (xswView != null) {
                    xswView.setVisibility(ParamSettingsManager.getInstance().isPay() && ParamSettingsManager.getInstance().getTestFlag() ? View.VISIBLE : View.GONE);
                }
                if (xzbView != null) {
                    xzbView.setVisibility(View.VISIBLE);
                }
            } else {
                if (taskView != null) {
                    taskView.setVisibility(View.GONE);
                }
                if (zqlView != null) {
                    zqlView.setVisibility(View.GONE);
                }
                if (bbtView != null) {
                    bbtView.setVisibility(View.GONE);
                }
                if (xswView != null) {
                    xswView.setVisibility(View.GONE);
                }
                if (xzbView != null) {
                    xzbView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateVideo() {
    }
}
