/*
 * Builds a vertical list of tappable image banners from the JSON array returned by
 * ParamSettingsManager.getPointImgs, after restoring the saved user and tinting the status bar.
 * Each entry gives an "img" address, which Glide loads with rounded corners, and a "url", which is
 * passed to UriUtil.gotoUri on tap. An entry whose url is "ttTiao" calls loadBanner instead. An
 * optional "title" query parameter on the launching Intent's data replaces the heading text. The
 * user is saved and restored under "User" through the instance state.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.GlideRoundTransform;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointActivity extends Activity {

    /**
     * Container the banners are appended to. Views are added only when their image finishes
     * loading, so their order follows load completion, which need not match array order.
     */
    LinearLayout mainPointLayout;

    private void initView() {
        // Any JSONException, such as a malformed string or an entry missing "url" or "img", falls
        // to the catch below and stops the loop at that entry. Banners already requested keep
        // loading.
        try {
            mainPointLayout = findViewById(R.id.main_point);
            JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getPointImgs());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if ("ttTiao".equals(object.getString("url"))) {
                    loadBanner();
                } else {

                    ImageView imageView = new ImageView(this);
                    // Each banner is full width and 145 dp tall; setMargins takes raw pixels, not
                    // dp.
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtil.dip2px(this, 145));
                    layoutParams2.setMargins(30, 35, 30, 0);
                    // The loaded image becomes the view's background rather than its content. On
                    // failure the view is hidden and never added to the layout.
                    final Target<Drawable> target = new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setBackgroundDrawable(resource);
                            mainPointLayout.addView(imageView, layoutParams2);
                        }
                    };
                    Glide.with(this).load(object.getString("img"))
                            .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(this, 5))).into(target);
                    // Read into an effectively final local so the anonymous click listener can
                    // capture this entry's url.
                    String str = object.getString("url");
                    imageView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            UriUtil.gotoUri(PointActivity.this, str, null, null, 1);
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Empty, so "ttTiao" entries produce no view at all.
     */
    private void loadBanner() {
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved user goes back into UserManager before super.onCreate; a missing entry leaves
        // it unchanged.
        if (savedInstanceState != null) {
            //意外终止，恢复UserManager
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        super.onCreate(savedInstanceState);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);// 通知栏所需颜色

        setContentView(R.layout.activity_point);

        // The title comes from the data URI's query string. For example, a URI ending in
        // ?title=abc sets the heading to "abc"; with no data or an empty value the layout's own
        // text stays.
        if (getIntent() != null && getIntent().getData() != null) {
            String titleStr = getIntent().getData().getQueryParameter("title");

            if (!TextUtils.isEmpty(titleStr)) {
                TextView textView = findViewById(R.id.activity_point_title);
                textView.setText(titleStr);
            }
        }

        // initView must run after setContentView because it looks up R.id.main_point in the
        // inflated layout.
        initView();
        findViewById(R.id.title_share).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ShareUtil.showShareDialog(PointActivity.this);
            }
        });

        findViewById(R.id.question_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //意外终止，恢复UserManager
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same "User" key that onCreate and onRestoreInstanceState read.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
