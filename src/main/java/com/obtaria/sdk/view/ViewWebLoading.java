/*
 * Overlay drawn above the web view with two states: a loading panel holding an animated GIF, and
 * an error panel with an image, a message and a refresh button. The constructor builds all views
 * in code inside one full-size content layout. showLoading and showError then switch which panel
 * is visible and whether the background hides the page beneath.
 */
package com.obtaria.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtaria.sdk.utils.DimenUtil;
import com.obtaria.sdk.utils.ResourceUtil;

public class ViewWebLoading extends RelativeLayout {
    private RelativeLayout contentLayout;
    private Context context;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private GifView loadingGif;
    WebViewWrapper webView;

    /**
     * getIdentifier returns 0 when the dimen is absent, and looking up id 0 throws, so the catch
     * supplies 50 pixels.
     */
    private static int getStatusBarHeight(Context context) {
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {

            return 50;
        }
    }

    public ViewWebLoading(WebViewWrapper webViewWrapper) {
        super(webViewWrapper.getContext());

        this.webView = webViewWrapper;

        this.context = webViewWrapper.getContext();
        // wap 默认loading view显示在屏幕的1/3处，需要除去statusbar的高度
        int topMargin = (int) ((double) (this.context.getResources().getDisplayMetrics().heightPixels) * 0.333 - getStatusBarHeight(getContext()));
        // For the topMargin just computed: heightPixels 1920 and a 72 px status bar give 1920 ×
        // 0.333 − 72 = 567.36, truncated to 567.
        DimenUtil.dpToPx(this.context.getApplicationContext(), 20.0f);
        this.contentLayout = new RelativeLayout(this.context);
        this.loadingLayout = new LinearLayout(this.context);
        // Gravity 1 is CENTER_HORIZONTAL and orientation 1 is VERTICAL, stacking children in a
        // centred column.
        this.loadingLayout.setGravity(1);
        this.loadingLayout.setOrientation(1);
        // -2 is WRAP_CONTENT; rule 14 below is CENTER_HORIZONTAL within the content layout.
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        loadingLayoutParams.addRule(14);
        loadingLayoutParams.setMargins(0, topMargin, 0, 0);
        this.contentLayout.addView(this.loadingLayout, loadingLayoutParams);

        this.loadingGif = new GifView(this.context);
        this.loadingLayout.addView(this.loadingGif, new LinearLayout.LayoutParams(-2, -2));

        this.loadingGif.loadResource(ResourceUtil.getResId(this.context.getApplicationContext(), "raw", "xyx_loading1"));

        this.errorLayout = new LinearLayout(this.context);
        this.errorLayout.setGravity(1);
        this.errorLayout.setOrientation(1);
        RelativeLayout.LayoutParams linearParams2 = new RelativeLayout.LayoutParams(-2, -2);
        linearParams2.addRule(14);
        // Unlike the loading panel, the error panel sits a fixed 175 dp from the top, independent
        // of screen height.
        linearParams2.setMargins(0, DimenUtil.dpToPx(this.context.getApplicationContext(), 175.0f), 0, 0);
        this.contentLayout.addView(this.errorLayout, linearParams2);

        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(ResourceUtil.getResId(this.context.getApplicationContext(), "drawable", "xyx_web_error1"));
        this.errorLayout.addView(imageView, new LinearLayout.LayoutParams(-2, -2));

        TextView textView = new TextView(this.context);
        textView.setText("网络不给力，请检查网络后刷新");
        textView.setTextSize(13.0f);
        textView.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(0, DimenUtil.dpToPx(this.context.getApplicationContext(), 12.0f), 0, 0);
        this.errorLayout.addView(textView, layoutParams);

        int buttonHeight = DimenUtil.dpToPx(this.context.getApplicationContext(), 38.0f);
        int buttonWidth = DimenUtil.dpToPx(this.context.getApplicationContext(), 124.0f);
        TextView textView2 = new TextView(this.context);
        textView2.setText("立即刷新");
        textView2.setTextSize(12.0f);
        textView2.setTextColor(Color.parseColor("#999999"));
        // Gravity 17 is CENTER, centring the label inside the fixed 124 × 38 dp button.
        textView2.setGravity(17);
        textView2.setBackgroundResource(ResourceUtil.getResId(this.context.getApplicationContext(), "drawable", "xyx_web_refresh_btn"));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutParams2.setMargins(0, DimenUtil.dpToPx(this.context.getApplicationContext(), 28.0f), 0, 0);
        this.errorLayout.addView(textView2, layoutParams2);
        // Taps on the refresh label go to a RefreshClickListener that is handed this overlay.
        textView2.setOnClickListener(new RefreshClickListener(this));

        // -1 is MATCH_PARENT, so the overlay covers the whole wrapper.
        addView(this.contentLayout, new RelativeLayout.LayoutParams(-1, -1));
    }

    public final void showLoading() {
        setVisibility(0);
        // Colour 0 is transparent, so the page under the overlay stays visible around the spinner;
        // visibility 0 is VISIBLE and 8 is GONE.
        this.contentLayout.setBackgroundColor(0);
        this.loadingLayout.setVisibility(0);
        this.loadingGif.setVisibility(0);
        this.errorLayout.setVisibility(8);
    }

    public final void showError() {
        setVisibility(0);
        // Colour -1 is opaque white, hiding the page behind the error panel. Hiding the GIF also
        // makes its visibility callback stop its redraw loop.
        this.contentLayout.setBackgroundColor(-1);
        this.loadingLayout.setVisibility(8);
        this.loadingGif.setVisibility(8);
        this.errorLayout.setVisibility(0);
    }
}
