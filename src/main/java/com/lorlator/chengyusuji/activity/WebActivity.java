/*
 * Shows one in-app web page whose address, title, reward amount and behaviour flags come as query
 * parameters on the launching intent's data URI. onCreate reads those parameters, configures the
 * web view, and installs a page client, a chrome client, and download, long-press, touch and click
 * listeners that all read and write the activity's fields. For "read" pages, a countdown view
 * appears after load and is started by scrolling, by tapping, or by certain intercepted requests.
 * When it finishes, it credits points and records the URL so the same page is not rewarded twice.
 * Failed loads are retried, then redirected, then replaced by an empty view that reloads on tap,
 * and the user object and URL are saved and restored across recreation.
 */
package com.lorlator.chengyusuji.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.receiver.DownloadCompleteReceiver;
import com.lorlator.chengyusuji.util.AliPayUtil;
import com.lorlator.chengyusuji.util.ApkUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.ImgUtil;
import com.lorlator.chengyusuji.util.NetworkUtils;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.CountDownView;
import com.lorlator.chengyusuji.view.CustomSwipeRefreshLayout;
import com.lorlator.chengyusuji.view.ProgressView;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener for its own swipe layout, so a pull reloads the page
 * through onRefresh.
 */
public class WebActivity extends Activity implements
        SwipeRefreshLayout.OnRefreshListener {
    WebView webView;
    TextView titleView;
    ImageView contactUsView;
    ProgressView progressView;
    private LinearLayout emptyView;
    private CustomSwipeRefreshLayout mSwipeLayout;
    private RelativeLayout rrtTitle;
    /**
     * Used by the openFileChooser path; onActivityResult delivers the picked URI to it once and
     * then clears it.
     */
    private ValueCallback<Uri> uploadFile;// file chooser callback
    /**
     * Set by onShowFileChooser; it receives a one-element array, or null on cancel or when no URI
     * came back.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * isSuccess and isError track the last load: onReceivedError sets isError, and onPageFinished
     * uses it to decide whether the page counts as loaded before clearing it for the next load.
     */
    private boolean isSuccess = false;
    private boolean isError = false;
    /**
     * Last touch coordinates, compared on each ACTION_MOVE to tell horizontal drags from vertical
     * ones.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Counts error-triggered reloads for the life of the activity; it only grows, so it decides
     * which of the three error responses onReceivedError takes.
     */
    private int retry = 0;
    /**
     * Set when shouldOverrideUrlLoading redirected away from a listed URL; while true, a finished
     * "read" page does not show the countdown.
     */
    private boolean isBad = false;
    /**
     * Reward credited when the countdown finishes; onCreate replaces it with the "point" parameter
     * and falls back to READ_GET when that is absent, unparsable or zero.
     */
    private double point = ParamSettingsManager.READ_GET;
    /**
     * Holds the launch URL only when it contains one fixed host; onSaveInstanceState then saves
     * this launch URL instead of the current page, so recreation returns to the start page.
     */
    private String DBYIndex = "";
    /**
     * Created lazily by showCountDownView; null means no countdown exists, which the request and
     * touch hooks check before starting the timer.
     */
    CountDownView countDownView;
    /**
     * Taken from the "wcVer" parameter; when non-empty, initWebSettings extends the user agent
     * with it.
     */
    String wcVersion;
    /**
     * Last real page title received, used as the download description and as the share text.
     */
    String pageTitle;
    ImageView shareView;
    /**
     * Every receiver registered for a download, kept so onDestroy can unregister each one.
     */
    private final List<DownloadCompleteReceiver> downloadReceivers = new ArrayList<>();
    /**
     * Hands a URL from the page's download listener to the system DownloadManager, which saves it
     * into the public Downloads directory. It then registers a completion receiver that is given
     * the expected file path. Any exception, such as a non-http(s) URI rejected by the Request
     * constructor, ends in a failure toast and registers nothing.
     */
    private void downloadBySystem(String url, String contentDisposition,
                                  String mimeType) {
        // 指定下载地址
        try {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
            request.allowScanningByMediaScanner();
            // Shows progress in the notification bar and keeps the notification after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if(!TextUtils.isEmpty(pageTitle)) {
                request.setDescription(pageTitle);
            }
            // 允许在计费流量下下载
            request.setAllowedOverMetered(true);

            // 允许该记录在下载管理界面可见
            request.setVisibleInDownloadsUi(true);

            // 允许漫游时下载
            request.setAllowedOverRoaming(true);

            // 允许下载的网路类型
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);

            // 设置下载文件保存的路径和文件名
            String fileName = URLUtil.guessFileName(url, contentDisposition,
                    mimeType).replace("-", "_");
            // For example, a guessed name "my-app.bin" becomes "my_app.bin" and then "my_app.apk";
            // the same name is used for the path and the destination, so the receiver's path
            // matches the saved file.
            fileName = fileName.replace(".bin", ".apk");
            // The full path is built separately because the receiver is given a plain path, while
            // the request only takes a directory type and a file name.
            String path = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getPath()
                    + File.separator
                    + fileName;
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // 取得DownloadManager对象
            DownloadManager downloadManager = (DownloadManager) this
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            // 将下载请求放入队列
            downloadManager.enqueue(request);
            // One receiver per download, each listening for ACTION_DOWNLOAD_COMPLETE; it is added
            // to downloadReceivers right after registration so onDestroy can unregister it.
            DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
            receiver.setDownloadPah(path);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(receiver, intentFilter);
            downloadReceivers.add(receiver);
            UIUtils.showLongToast("下载中,耐心等待...");
        } catch (Exception e) {
            UIUtils.showLongToast("下载失败,请稍后重试");
        }
    }

    /**
     * Must run after webView is found and wcVersion has been read from the intent, because it uses
     * both.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage, app cache and databases let pages keep local data between loads; the last
        // two live under the private app directories "cache" and "db".
        webSettings.setDomStorageEnabled(true);
        //H5(APPCache)缓存
        webSettings.setAppCacheEnabled(true);
        String dir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(dir);
        // 5 * 1024 * 1024 = 5242880 bytes of app cache at most.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        //set database path
        webSettings.setDatabaseEnabled(true);
        String databasePath = getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Wide viewport plus overview mode lay the page out at its declared width and zoom out to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Allows http resources inside https pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 在UA中追加微信版本号
        if (!TextUtils.isEmpty(wcVersion)) {
            // Appends to the existing agent instead of replacing it: for wcVersion "8.0", the
            // default string gains " MicroMessenger/8.0(0x26", the share code, ") NetType/", the
            // upper-cased network type and " Language/zh_CN Process/tools".
            String userAgent = webSettings.getUserAgentString();
            StringBuilder appBuilder = new StringBuilder(userAgent);
            appBuilder.append(" MicroMessenger/").append(wcVersion)
                    .append("(0x26").append(UserManager.getInstance().getShareCodeLong()).append(") NetType/").
                    append(NetworkUtils.getNetworkType(this).toUpperCase()).append(" Language/zh_CN Process/tools");
            webSettings.setUserAgentString(appBuilder.toString());
        }


    }


    /**
     * Opens a generic content picker for any MIME type with request code 0; onActivityResult
     * matches that code to deliver the pick to whichever upload callback is pending.
     */
    private void openFileChooseProcess() {
        // Or define an accept type here
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "上传文件"), 0);
    }

    /**
     * 设置Activity状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were; for example, existing flags 0x100 with on=true become 0x100 |
        // FLAG_TRANSLUCENT_STATUS.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runs on every finished "read" page but builds the countdown only once; later calls do
     * nothing because countDownView is non-null. The point and readUrl of the first call are
     * captured by the listener, so those are what get credited.
     */
    private void showCountDownView(int totalTime, double point, String readUrl) {
        if (countDownView == null) {
            countDownView = (CountDownView) findViewById(R.id.countDownView);
            countDownView.setTotalTime((int) (totalTime));
            countDownView.initCountDown();
            countDownView.setOnCountClickListener(new CountDownView.onCountClickListener() {
                @Override
                public void onTick() {

                }

                @Override
                public void onCountOverClick() {
                    // Credits only while the activity is still live, and appends the URL to
                    // UriUtil.readUrl so a later onPageFinished treats it as already read.
                    if (!isFinishing()) {
                        PointManager.addClickPoint(point);
                        UriUtil.readUrl.append(readUrl);
                    }
                    countDownView.setVisibility(View.GONE);
                }
            });
            countDownView.setVisibility(View.VISIBLE);
            // Tapping the view starts the timer by hand, alongside the scroll and request
            // triggers.
            countDownView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    countDownView.startTimer();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user is restored before super.onCreate, so it is already set for everything that
        // runs during creation.
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }

        }
        super.onCreate(savedInstanceState);
        // The status bar is made translucent, and the main colour is then tinted behind it.
        setTranslucentStatus(true);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);
        setContentView(R.layout.activity_web);
        mSwipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipeLayout);
        emptyView = (LinearLayout) findViewById(R.id.web_empty);
        // Tapping the empty view hides it and reloads; isSuccess is set at once so the next
        // onPageFinished makes the web view visible again.
        emptyView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                emptyView.setVisibility(View.GONE);
                if (webView != null) {
                    webView.reload();
                    isSuccess = true;
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main,
                R.color.main,
                R.color.main,
                R.color.main);
        mSwipeLayout.setRefreshing(false);
        // Reports the child as scrollable whenever the page is scrolled down or the view is
        // missing, so a pull refreshes only when the page is at its top.
        mSwipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if(webView==null || webView.getWebScrollY()>0) {
                    return true;
                }
                return false;
            }
        });
        Intent intent = getIntent();
        // Everything below needs intent data; without it, only the back button is wired and the
        // screen stays empty.
        if (intent != null && intent.getData() != null) {
            String url = intent.getData().getQueryParameter("url");
            if(url != null && url.contains("c.buuyee.com")) {
                DBYIndex = url;
            }
            // A saved URL overrides the intent's, so a recreated activity reopens the saved page.
            if (savedInstanceState != null) {
                String url2 = savedInstanceState.getString("url");
                if (!TextUtils.isEmpty(url2)) {
                    url = url2;
                }
            }

            String title = intent.getData().getQueryParameter("title");
            // A null or non-numeric parameter throws and leaves the default; zero is replaced too.
            // For example, "point=0.5" gives 0.5, while "point=abc" keeps READ_GET.
            try {
                point = Double.valueOf(intent.getData().getQueryParameter("point"));
                if (point == 0) {
                    point = ParamSettingsManager.READ_GET;
                }
            } catch (Exception ex) {
            }
            final String type = intent.getData().getQueryParameter("type");
            // Appends device and user identifiers with "&", which expects the URL to carry a query
            // string already.
            if ("hudong".equals(type)) {
                url = url + "&device_id=" + CashPointUtil.getImei() + "&userId=" + UserManager.getInstance().getShareCodeLong();
            }
            final String readType = intent.getData().getQueryParameter("readType");
            final String egParam = intent.getData().getQueryParameter("eg");
            wcVersion = intent.getData().getQueryParameter("wcVer");
            // An empty or missing URL finishes the activity instead of building the page.
            if (!TextUtils.isEmpty(url)) {

                webView = (WebView) findViewById(R.id.webview);
                rrtTitle = (RelativeLayout) findViewById(R.id.question_title);
                progressView = (ProgressView) findViewById(R.id.progressView);
                contactUsView = (ImageView) findViewById(R.id.contact_us);
                shareView = (ImageView) findViewById(R.id.webview_share);
                Drawable drawable = contactUsView.getDrawable();
                // Tints a mutated, wrapped copy so the white tint does not change the drawable
                // state shared with other users of that resource.
                Drawable wrapDrawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.white));
                titleView = (TextView) findViewById(R.id.title);
                initWebSettings();
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // On "search" pages, points are credited once per URL: only when the URL
                        // is contained in the configured search list and not already contained in
                        // UriUtil.searchUrl, which then records it.
                        if (!TextUtils.isEmpty(type) && "search".equalsIgnoreCase(type)) {
                            if (ParamSettingsManager.getInstance().getSearchPoint().contains(url) && !UriUtil.searchUrl.toString().contains(url)) {
                                PointManager.addClickPoint(ParamSettingsManager.SEARCH_GET);
                                UriUtil.searchUrl.append(url);
                            }
                        }
                        // On "read" pages, a URL already found in UriUtil.readUrl only shows a
                        // toast; otherwise the countdown is shown with READ_TIME multiplied by
                        // 1000 (a READ_TIME of 15 gives 15000).
                        if (!TextUtils.isEmpty(type) && "read".equalsIgnoreCase(type) && !isBad) {
                            if (UriUtil.readUrl.toString().contains(url)) {
                                UIUtils.showLongToast("已经阅读过了！");
                            } else {
                                showCountDownView((int) (ParamSettingsManager.READ_TIME * 1000), point, url);
                            }
                        }
                        // The share button appears only on URLs that CashPointUtil.containOurNet
                        // accepts.
                        if (CashPointUtil.containOurNet(url)) {
                            shareView.setVisibility(View.VISIBLE);
                            if (ApkUtil.isTencentSb(WebActivity.this)) {
                                UIUtils.showJiaSuComment(WebActivity.this);
                            }
                        } else {
                            shareView.setVisibility(View.GONE);
                        }
                        // A load counts as successful unless onReceivedError flagged it; isError
                        // is then reset so the flag applies to one load only.
                        if (!isError) {
                            isSuccess = true;
                        }
                        isError = false;
                        // Brings the page back only when it was hidden by an error and this load
                        // succeeded.
                        if (webView != null && webView.getVisibility() == View.GONE && isSuccess) {
                            webView.setVisibility(View.VISIBLE);
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        super.onPageFinished(view, url);
                    }


                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        // Errors 1 to 6 reload the original URL, error 7 loads the configured
                        // redirect URL, and from error 8 on the empty view is shown. For example,
                        // retry 5 becomes 6 and reloads, retry 6 becomes 7 and redirects, and
                        // retry 7 shows the error view.
                        if (retry < 6) {
                            retry = retry + 1;
                            view.loadUrl(webView.getOriginalUrl());
                        } else if (retry == 6) {
                            retry = retry + 1;
                            view.loadUrl(ParamSettingsManager.getInstance().getRedirectUrl());
                        } else {
                            showError();
                            isError = true;
                            isSuccess = false;
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }
                    }

                    // Any certificate error aborts that load, with no prompt to the user.
                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler, SslError r) {
                        // 证书校验失败时不再继续加载
                        handler.cancel();
                    }


                    // Called for each resource request and used only as a signal; the response is
                    // always the default one. For the "video" read type, an .mp4 request or either
                    // Article path starts the timer; otherwise only the unwind path does.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        if ("video".equalsIgnoreCase(readType)) {
                            if (url.contains(".mp4") || url.contains("/Article/unwind") || url.contains("/Article/viewtouch")) {
                                if (countDownView != null) {
                                    countDownView.startTimer();
                                }
                            }
                        } else if (url.contains("/Article/unwind")) {
                            if (countDownView != null) {
                                countDownView.startTimer();
                            }
                        }
                        return super.shouldInterceptRequest(view, url);
                    }


                    // Runs before each navigation; returning true keeps the web view from loading
                    // url itself.
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        try {
                            // A listed current or target URL sends the view to the redirect URL
                            // and marks the page bad; any exception from the settings lookup
                            // blocks the navigation.
                            if (ParamSettingsManager.getInstance().getBadUrls().contains(view.getUrl()) || ParamSettingsManager.getInstance().getBadUrls().contains(url)) {
                                view.loadUrl(ParamSettingsManager.getInstance().getRedirectUrl());
                                isBad = true;
                                return true;
                            }
                            isBad = false;
                        } catch (Exception ex) {
                            return true;
                        }
                        // Links carrying the alipay marker are opened through AliPayUtil with the
                        // marker removed.
                        if (url.contains("&openByWhat=alipay")) {
                            AliPayUtil.gotoAliPayUrl(WebActivity.this, url.replace("&openByWhat=alipay", ""));
                            return true;
                        } else if (!url.startsWith("http://")

                                && !url.startsWith("https://")) {
                            if (url.startsWith("alipays://")) {
                                AliPayUtil.startAliPay(WebActivity.this, url);
                                return true;
                            } else if (url.startsWith("itms-services://")) {
                                UIUtils.showToast("非苹果手机无法打开");
                                return true;
                            } else if (url.startsWith("tbopen://")) {
                                AliPayUtil.startTaoBao(WebActivity.this, url);
                                return true;
                            } else if (url.startsWith("weixin://")) {
                                AliPayUtil.startTaoBao(WebActivity.this, url);
                                return true;
                            } else if (url.startsWith("hap://")) {
                                try {
                                    Intent mintent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    startActivity(mintent);
                                } catch (Exception ex) {
                                }

                            }
                            return true;
                        } else {

                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {

                    // Shows page alerts as a native dialog that cannot be dismissed, so the page
                    // waits until the button confirms the result; returning true tells the web
                    // view the alert is handled.
                    @Override
                    public boolean onJsAlert(WebView view, String url,
                                             final String message, final JsResult result) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    WebActivity.this);
                            builder.setMessage(message)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    result.confirm();
                                                }
                                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        } catch (Exception ex) {

                        }
                        return true;
                    }

                    // The prompt shows only the message, with no text field, so confirm answers
                    // without input, while the second button cancels.
                    @Override
                    public boolean onJsPrompt(WebView view, String url,
                                              String message, String defaultValue, final JsPromptResult result) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    WebActivity.this);
                            builder.setMessage(message)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    result.confirm();
                                                }
                                            })
                                    .setNegativeButton("知道了",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    result.cancel();
                                                }
                                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        } catch (Exception ex) {

                        }
                        return true;
                    }

                    // Above 85 the bar is hidden and any refresh spinner is stopped; for example,
                    // 90 hides it, while 40 shows it at 40.
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (progressView != null) {
                            if (newProgress > 85) {
                                progressView.setProgress(newProgress);
                                progressView.setVisibility(View.GONE);
                                if (mSwipeLayout != null) {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            } else {
                                progressView.setProgress(newProgress);
                                if (progressView.getVisibility() == View.GONE) {
                                    progressView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        super.onProgressChanged(view, newProgress);
                    }

                    // A title from the intent wins over the page title, and the value "no" also
                    // hides the whole title bar. Page titles containing a URL scheme are replaced
                    // by a fixed label, and only other titles are stored in pageTitle.
                    @Override
                    public void onReceivedTitle(WebView view, String _title) {
                        if (titleView != null) {

                            if (!TextUtils.isEmpty(title)) {
                                titleView.setText(title);
                                if (rrtTitle != null) {
                                    if ("no".equals(title)) {
                                        rrtTitle.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (_title.contains("http://") || _title.contains("https://")) {
                                    titleView.setText("小郎游");
                                } else {
                                    titleView.setText(_title);
                                    pageTitle = _title;
                                    super.onReceivedTitle(view, _title);
                                }
                            }

                        }

                    }

                    // Stores the callback and returns true, which leaves onActivityResult to
                    // answer it later.
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                     FileChooserParams fileChooserParams) {
                        uploadFiles = filePathCallback;
                        openFileChooseProcess();
                        return true;
                    }

                    // Older picker hook with a single URI; it is answered through uploadFile.
                    @Override
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        uploadFile = uploadMsg;
                        openFileChooseProcess();
                    }
                });

                // Every download the page triggers goes to downloadBySystem; the size and user
                // agent are not used.
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl, String userAgent,
                                                String contentDisposition, String mimetype, long contentLength) {
                        downloadBySystem(downloadUrl, contentDisposition,
                                mimetype);
                    }
                });
                // Loaded only after the clients and settings are installed, so the first page
                // already uses them.
                webView.loadUrl(url);
                progressView.setColor(getResources().getColor(R.color.main50));
                // A long press on an image saves it through ImgUtil when the hit-test extra is a
                // valid URL. Returning true for image hits consumes the press even when nothing is
                // saved.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                        if (hitTestResult == null) {
                            return false;
                        }
                        // 如果是图片类型或者是带有图片链接的类型
                        int type = hitTestResult.getType();
                        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            // 获取图片的路径
                            String saveImgUrl = hitTestResult.getExtra();
                            if (saveImgUrl != null && android.webkit.URLUtil.isValidUrl(saveImgUrl)) {
                                // 保存图片
                                ImgUtil.savePicture(WebActivity.this, saveImgUrl);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        // Disables the swipe layout while a drag is more horizontal than vertical;
                        // moving from (100,200) to (130,210) gives dx 30 and dy 10, so refresh is
                        // turned off.
                        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                            int dx = x - mLastX;
                            int dy = y - mLastY;
                            if (Math.abs(dx) > Math.abs(dy)) {
                                mSwipeLayout.setEnabled(false);
                            } else {
                                mSwipeLayout.setEnabled(true);
                            }
                        }
                        mLastX = x;
                        mLastY = y;
                        // Starts the timer once the bottom of the visible area reaches three
                        // quarters of the content. For example, content 1000 at scale 2 gives
                        // 2000, and three quarters of that is 1500; height 800 plus scrollY 700
                        // gives 1500, and 1500 - 1500 = 0 ≤ 1 starts it.
                        if (countDownView != null && !"video".equalsIgnoreCase(readType)) {
                            float webViewContentHeight = webView.getContentHeight() * webView.getScale();// webView的实际高度
                            float webViewCurrentHeight = (webView.getHeight() + webView.getScrollY());// 当前webView的顶部距离整个webView高度位置
                            if (webViewContentHeight * 0.75f - webViewCurrentHeight <= 1) {// 已滚动到内容的四分之三处
                                countDownView.startTimer();
                            }
                        }
                        // Returns false so the web view still receives every touch.
                        return false;
                    }
                });
                shareView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ShareUtil.showShareDialogContent(WebActivity.this, pageTitle, pageTitle, webView.getUrl());
                    }
                });
            } else {
                finish();
            }
            // The "eg" parameter swaps the contact icon for a tips view that loads that URL in the
            // same web view; contactUsView is found only when a URL was present.
            if (!TextUtils.isEmpty(egParam) && contactUsView != null) {
                contactUsView.setVisibility(View.GONE);
                TextView teacherView = (TextView) findViewById(R.id.teacher_tips);
                teacherView.setVisibility(View.VISIBLE);
                teacherView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        webView.loadUrl(egParam);
                    }
                });
            }
            if (contactUsView != null) {
                contactUsView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ContactUtil.contactUs(WebActivity.this);
                    }
                });
            }
        }
        findViewById(R.id.question_back).setOnClickListener(
                new SingleClickListener() {

                    @Override
                    public void onSingleClick(View v) {
                        finish();
                    }
                });

    }

    /**
     * Delivers the picked URI to whichever upload callback is pending and clears it, so each
     * callback is answered at most once. On OK, a missing intent or URI gives null; on cancel,
     * both callbacks get null, and any other result code leaves them pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (null != uploadFile) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFiles.onReceiveValue(result == null ? null : new Uri[]{result});
                    uploadFiles = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }
    }

    /**
     * Hides the page behind the empty view, and does nothing if the empty view was never found.
     */
    private void showError() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregisters every download receiver, so completions after the screen closes no longer reach
     * them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        for (DownloadCompleteReceiver receiver : downloadReceivers) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Back steps through the page history first and leaves the screen only when there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Restores the user and loads the saved URL on top of the load that onCreate already started.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        if (webView != null && !TextUtils.isEmpty(savedInstanceState.getString("url"))) {
            webView.loadUrl(savedInstanceState.getString("url"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves the user and a URL: the fixed-host launch URL when DBYIndex is set, else the current
     * page; without a web view, no URL is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        if (webView != null) {
            if(!TextUtils.isEmpty(DBYIndex)) {
                outState.putString("url", DBYIndex);
            } else {
                outState.putString("url", webView.getUrl());
            }
        }
        super.onSaveInstanceState(outState);

    }
}
