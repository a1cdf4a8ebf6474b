/*
 * Shows the task web page in a full-screen WebView and links it to native features. initView
 * builds the WebView in code, adds it to the root layout, configures it, and loads the address
 * that mergeUrl assembles from SDK config and device values; a taskId extra selects the task route
 * instead of home. Only the task host is loaded inside the WebView, and other links go to an
 * external browser. A file picker on the page starts a gallery pick, and onActivityResult returns
 * its result through mFilePathCallback. The nested JSInterface gives page scripts save, close,
 * scan and browser calls under the name app.
 */
package com.daldebex.xiaozhuanbang.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.daldebex.xiaozhuanbang.R;
import com.daldebex.xiaozhuanbang.XZBSdk;
import com.daldebex.xiaozhuanbang.base.YSBBaseActivity;
import com.daldebex.xiaozhuanbang.utils.ImageDownloadUtils;
import com.daldebex.xiaozhuanbang.utils.XZBUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述         : web页
 */
public class XZBWebActivity extends YSBBaseActivity {

    private WebView                   mWebView;
    private LinearLayout              mRootLayout;
    /**
     * Pending callback from the page's file chooser; it is set in onShowFileChooser and answered
     * in onActivityResult, or answered at once with null when no image or video type is accepted.
     */
    private ValueCallback<Uri[]>      mFilePathCallback;
    /**
     * Request code that onActivityResult matches to know a result belongs to the gallery pick
     * started by the file chooser.
     */
    private final static int REQUEST_CODE = 111;


    /**
     *
     * @param type 1:home页  2:task任务页
     * @param taskId 任务id，仅task任务页使用
     * @return
     */
    private String mergeUrl(int type,int taskId) throws UnsupportedEncodingException {
        // The query follows the # so it sits in the URL fragment, which a browser does not send in
        // the request; the page's own script has to read these values. Only nickname and
        // headimgurl are URL-encoded in UTF-8, with null turned into an empty value; every other
        // value is appended as returned.
        StringBuffer urlBuffer = new StringBuffer("https://sdk.webtask.example/#/");
        urlBuffer.append("?");
        urlBuffer.append("media_id=");
        urlBuffer.append(XZBSdk.getInstance().getConfig().getMediaId());
        urlBuffer.append("&") ;

        urlBuffer.append("media_userid=");
        urlBuffer.append( XZBSdk.getInstance().getConfig().getMediaUserId());
        urlBuffer.append("&") ;

        urlBuffer.append("media_sign=");
        // The signature is computed by XZBUtils.createSign from media id, media user id and app
        // key, passed in that order.
        urlBuffer.append( XZBUtils.createSign(XZBSdk.getInstance().getConfig().getMediaId(),
                XZBSdk.getInstance().getConfig().getMediaUserId()
                ,  XZBSdk.getInstance().getConfig().getAppKey()));
        urlBuffer.append("&") ;

        urlBuffer.append("nickname=");
        // encode can throw UnsupportedEncodingException, which mergeUrl declares and initView
        // rethrows as a RuntimeException.
        urlBuffer.append(XZBSdk.getInstance().getConfig().getMediaUserNickName() == null ? "" : URLEncoder.encode(XZBSdk.getInstance().getConfig().getMediaUserNickName(), "UTF-8"));
        urlBuffer.append("&") ;

        urlBuffer.append("headimgurl=");
        urlBuffer.append(XZBSdk.getInstance().getConfig().getMediaUserHeadImageUrl() == null ? "" : URLEncoder.encode(XZBSdk.getInstance().getConfig().getMediaUserHeadImageUrl(),"UTF-8"));

        urlBuffer.append("&") ;
        urlBuffer.append("imei=");
        urlBuffer.append( XZBUtils.getIMEI());
        urlBuffer.append("&") ;

        urlBuffer.append("oaid=");
        urlBuffer.append(XZBSdk.getInstance().getConfig().getOAID());
        urlBuffer.append("&") ;

        urlBuffer.append("system_version=");
        urlBuffer.append(XZBUtils.getSystemVersion());
        urlBuffer.append("&") ;

        urlBuffer.append("system_version_int=");
        urlBuffer.append(XZBUtils.getSystemVersionCode());
        urlBuffer.append("&") ;

        urlBuffer.append("device_brand=");
        urlBuffer.append(XZBUtils.getDeviceBrand());
        urlBuffer.append("&") ;

        urlBuffer.append("device_type=");
        urlBuffer.append(XZBUtils.getDeviceType());
        urlBuffer.append("&") ;

        urlBuffer.append("device_name=");
        // device_name is always sent as an empty value.
        urlBuffer.append("");
        urlBuffer.append("&") ;

        urlBuffer.append("root=");
        // The root and emulator flags travel as the strings "1" or "0".
        urlBuffer.append(XZBUtils.isRoot()? "1":"0");
        urlBuffer.append("&") ;

        urlBuffer.append("emulator=");
        urlBuffer.append(XZBUtils.isEmulator()? "1":"0");
        urlBuffer.append("&") ;

        // Any type other than 1 takes the task route, but only type 2 adds task_id. With type 2
        // and taskId 5 the tail is route_name=task&task_id=5&head=1, and with type 1 it is
        // route_name=home&head=1.
        if(type == 1){
            urlBuffer.append("route_name=");
            urlBuffer.append("home");
        }else {
            urlBuffer.append("route_name=");
            urlBuffer.append("task");
        }
        if(type == 2){
            urlBuffer.append("&") ;
            urlBuffer.append("task_id=");
            urlBuffer.append(taskId);
        }
        urlBuffer.append("&") ;
        urlBuffer.append("head=");
        urlBuffer.append("1");

        return urlBuffer.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xzbweb;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // The light status bar flag exists only from API 23, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mRootLayout =(LinearLayout) findViewById(R.id.xzb_root_layout);
        // The WebView is created in code with the application context and sized to match its
        // parent, so the layout file only supplies the container found above.
        mWebView =new WebView(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        mRootLayout.addView(mWebView);

        // Page scripts reach JSInterface as the object app, for example app.close(). The settings
        // below apply to the page loaded at the end of initView.
        mWebView.addJavascriptInterface(new JSInterface(), "app");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().getAllowUniversalAccessFromFileURLs();
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        mWebView.getSettings().setUseWideViewPort(true);

        // 5.0以上按兼容模式加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 证书错误时按默认处理（取消加载）
             * @param view
             * @param handler
             * @param error
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
               // The superclass implementation cancels the load, so a page with a certificate
               // error is not shown.
               super.onReceivedSslError(view, handler, error);
            }

            /**
             * 原生接口只给任务站的页面：其他网址交给系统浏览器打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only an exact host match stays in the WebView, because returning false lets it
                // load normally. Subdomains and every other host go to browser(), and returning
                // true stops the WebView from loading them.
                if ("sdk.webtask.example".equals(Uri.parse(url).getHost())) {
                    return false;
                }
                new JSInterface().browser(url);
                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept so onActivityResult can answer the page once the gallery pick finishes.
                mFilePathCallback = filePathCallback;

                boolean  useImage = false;
                boolean useVideo = false;
                for (int i = 0; fileChooserParams.getAcceptTypes().length >i; i++) {
                    if(fileChooserParams.getAcceptTypes()[i].contains("image/*")){
                        useImage = true;
                        break;
                    }

                    if(fileChooserParams.getAcceptTypes()[i].contains("video/*")){
                        useVideo = true;
                        break;
                    }
                }


                if(useImage){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    XZBWebActivity.this.startActivityForResult(intent, XZBWebActivity.REQUEST_CODE);
                }

                if(useVideo){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    XZBWebActivity.this.startActivityForResult(intent, XZBWebActivity.REQUEST_CODE);
                }

                // When neither type matched, the page is answered with null at once so its chooser
                // is not left waiting.
                if(!useImage && !useVideo){
                    filePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }

                // Returning true tells the WebView that this code handles the chooser request.
                return true;
            }
        });

        int taskId = getIntent().getIntExtra("taskId",0);

        String url = null;
        try {
            // The presence of the taskId extra, not its value, selects type 2. Without the extra,
            // type 1 is used and the default taskId of 0 never reaches the URL.
            url = mergeUrl(getIntent().hasExtra("taskId") ? 2 : 1, taskId);
            mWebView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code that carries a data URI delivers a one-element
        // array. A cancel, another request code or a missing URI delivers null.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                return;
            }

            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
            }
        } else {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loads a blank page and clears history first. The WebView is then detached from the
            // root layout before destroy, and the field is nulled so onKeyDown stops using it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ViewGroup parent = mRootLayout;
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first. Only when it cannot go back does the key fall
        // through to the default activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面调用的原生接口
     */
    class JSInterface{

        @JavascriptInterface
        public void saveImage(String url){
            //下载图片后保存到相册
            ImageDownloadUtils.download(url, new ImageDownloadUtils.DownloadCallback() {
                @Override
                public void downloadFinish(String filePath,String imageName) {
                    // The download callback may not run on the main thread, so the gallery save is
                    // posted to the UI thread.
                    XZBWebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //保存到相册
                            if (ContextCompat.checkSelfPermission(XZBWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                XZBUtils.saveImageToGallery(bitmap,imageName);
                            }
                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public void close(){
            XZBWebActivity.this.finish();
        }

        @JavascriptInterface
        public void openWxScan(){
            PackageManager manager = getPackageManager();
            // getLaunchIntentForPackage returns null when that package has no launch activity or
            // is not installed, and the toast reports this case.
            Intent intent = manager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                android.widget.Toast.makeText(XZBWebActivity.this, "未安装微信无法使用该功能", Toast.LENGTH_SHORT).show();
                return;
            }

            // A boolean extra is added to the launch intent. A failure to start is caught and
            // shown as a toast, so the page call does not throw.
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);

            try {
                XZBWebActivity.this.startActivity(intent);
            } catch (Exception ignored) {
                android.widget.Toast.makeText(XZBWebActivity.this, "跳转失败", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void browser(String url){
            //使用系统浏览器打开链接
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);

            // resolveActivity returns null when no app can view the URI, and the call then does
            // nothing rather than letting startActivity throw. The chooser lets the user pick a
            // browser each time.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }

        }
    }


}
