/*
 * Shows cards built from the JSON array in ParamSettingsManager's find settings, keeping only
 * entries with a non-zero type, so an entry without a type is skipped. A sticky ParamsEvent
 * triggers each rebuild; it is received on the main thread between registration in onCreateView
 * and removal in onDestroyView. Every card carries a title, a Glide-loaded image and a tap handler
 * that passes the entry's url to UriUtil.gotoUri. Cards for a few url values are kept in fields,
 * and setUserVisibleHint re-applies their visibility from isPay and getTestFlag when the fragment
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

public class FindGameFragment extends BaseFragment {

    /**
     * Holds the cards. showDayCheck clears it and adds one card per kept entry.
     */
    LinearLayout itemContainer;
    private View rootView;
    private boolean isUpdating = false;
    /**
     * These three are set together when the entry with url "ttRewardNoLimit" is built: its title
     * view, its raw title and its card. They are null until then.
     */
    private TextView videoView;
    private String videoStr;
    private View videoLLt;
    /**
     * Each holds the card from the last built entry with that url, so a later duplicate replaces
     * an earlier one. A rebuild without the entry leaves the old reference in place.
     */
    private View zqlView;
    private View bbtView;
    private View xswView;
    private View xzbView;
    private View taskView;
    private TextView titleView;

    /**
     * Each call rebuilds the list from the setting. A "title" entry (any case) only sets the header
     * text from "desc".
     */
    private void showDayCheck() {
        // With a null or empty setting the method does nothing and the existing cards remain.
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getFindSettings())) {
            try {
                JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getFindSettings());
                // Reached only once the whole string has parsed as an array, so bad JSON keeps the
                // previous cards. A missing "title", "url" or "img" in an entry throws, the catch
                // ends the loop, and the cards already added stay.
                itemContainer.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if(jsonArray.getJSONObject(i).getString("title").equalsIgnoreCase("title")){
                        titleView.setText(jsonArray.getJSONObject(i).getString("desc"));
                    }else {
                        // The opposite of the filter in FindFragment: type 0 is skipped, and so is
                        // a missing type, since optInt falls back to 0. For entries {"title":"A"}
                        // and {"title":"B","type":2}, only B becomes a card.
                        if(jsonArray.getJSONObject(i).optInt("type", 0)==0){
                            continue;
                        }
                        // No parent is given at inflation; params supplies the layout params when
                        // the card is added.
                        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.find_item, null);

                        TextView textTitle = rootView.findViewById(R.id.today_item_title);
                        final ImageView img = rootView.findViewById(R.id.find_img);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Sets 6 dp top and bottom margins, converted to pixels for the current
                        // display.
                        params.setMargins(0, DisplayUtil.dip2px(getContext(), 6), 0, DisplayUtil.dip2px(getContext(), 6));
                        final String url = jsonArray.getJSONObject(i).getString("url");
                        if ("ttRewardNoLimit".equals(url)) {
                            videoView = textTitle;
                            videoStr = jsonArray.getJSONObject(i).getString("title");
                            videoLLt = rootView;
                            // Set as plain text with every lowercase "s" turned into "5", so "s
                            // more" becomes "5 more". Other titles are parsed by Html.fromHtml.
                            videoView.setText(videoStr.replace("s", "5"));
                        } else {
                            textTitle.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("title")));
                        }
                        // zql, xzb and the task entry show when isPay or getTestFlag holds; bbt
                        // and xsw show only when both hold. With both false, all five are GONE.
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

                        // Writes into this iteration's final img, so each asynchronous result
                        // reaches its own card. On failure the inflated image stays.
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
                        // Bound to this fragment's lifecycle through Glide.with, and the loaded
                        // image is passed through GlideRoundTransform first.
                        Glide.with(FindGameFragment.this).load(jsonArray.getJSONObject(i).getString("img")).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(getContext(), 5))).into(simpleTarget);

                        rootView.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // url is this iteration's final copy, so the tap opens that entry.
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
        // Uses the same layout as FindFragment. It is inflated without the container, and the
        // returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.fragment_find, null);
        itemContainer = rootView.findViewById(R.id.today_main);
        titleView=rootView.findViewById(R.id.title);
        // Paired with unregister in onDestroyView. Sticky delivery hands over the latest ParamsEvent
        // right on registration, so the list is built immediately when params are already known.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends delivery along with the view, since showDayCheck writes into views from it. The
        // next onCreateView registers again and gets the sticky event replayed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread delivery is needed because showDayCheck changes views. Only ParamSettingsManager
     * is read, not the event.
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
     * The null checks cover a missing view and entries not built yet. As in showDayCheck, bbt and
     * xsw need both flags; the other views need either.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden nothing changes, and the cards keep their visibility.
        if (isVisibleToUser) {
            updateVideo();
            // For example, with isPay and getTestFlag both true, all five cards show. With only
            // isPay true, bbt and xsw are hidden.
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
