/*
 * Hosts the task web page inside a fragment that is kept as one shared instance. getInstance
 * creates the fragment once with a top margin argument. initView applies that margin to the
 * WebView, configures it, keeps navigation inside the WebView only for the task host, and loads
 * the task page. File pickers on the page accept only images, and onActivityResult returns the
 * result through mFilePathCallback. The nested JSInterface, registered as qxs, gives page scripts
 * device and media parameters as JSON, image saving and an external browser. onKeyBack lets the
 * host route back presses into the WebView history.
 */
package com.daldebex.xiaozhuanbang.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.daldebex.xiaozhuanbang.LimitHorizontalScrollWebView;
import com.daldebex.xiaozhuanbang.R;
import com.daldebex.xiaozhuanbang.base.YSBBaseFragment;
import com.daldebex.xiaozhuanbang.utils.ImageDownloadUtils;
import com.daldebex.xiaozhuanbang.utils.XZBUtils;
import com.daldebex.xiaozhuanbang.utils.callback.KeyBackCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述         : web页
 */
public class XZBWebFragment extends YSBBaseFragment implements KeyBackCallback{

    /**
     * Holds the one instance that getInstance returns; being static, it outlives any single attach
     * of the fragment.
     */
    private static XZBWebFragment mWebFragment;
    private final static int REQUEST_CODE = 111;
    private ValueCallback<Uri[]>                mFilePathCallback;
    private LimitHorizontalScrollWebView        mWebView;

    /**
     * Private so that instances come only from getInstance.
     */
    @SuppressLint("ValidFragment")
    private XZBWebFragment() {

    }

    /**
     * Only the first call creates the fragment and stores topMargin in its arguments. Later calls
     * return that same instance, and their topMargin is ignored.
     */
    public synchronized static XZBWebFragment getInstance(int topMargin) {
        if (mWebFragment == null) {
            synchronized (XZBWebFragment.class) {
                if (mWebFragment == null) {
                    mWebFragment = new XZBWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("topMargin",topMargin);
                    mWebFragment.setArguments(bundle);
                }
            }
        }
        return mWebFragment;
    }

    private void setFragmentTopMargin(int topMargin) {
        // The cast requires the WebView's parent in the layout to be a LinearLayout; with any
        // other parent it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mWebView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xzb_fragment_web;
    }

    @Override
    protected void initView(View convertView) {
        mWebView = (LimitHorizontalScrollWebView) convertView.findViewById(R.id.ysb_fragment_web_view);

        // Arguments are set by getInstance, and a missing topMargin key gives a margin of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int topMargin = bundle.getInt("topMargin", 0);
            setFragmentTopMargin(topMargin);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSInterface as the object qxs.
        mWebView.addJavascriptInterface(new JSInterface(), "qxs");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Unlike the activity, media on this page waits for a user gesture before playing.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 证书错误时按默认处理（取消加载）
             * @param view
             * @param handler
             * @param error
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            /**
             * 原生接口只给任务站的页面：其他网址交给系统浏览器打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only an exact host match loads inside the WebView. Subdomains and any other host
                // go to openSystemBrowser, and returning true stops the WebView from loading them.
                if ("sdk.webtask.example".equals(Uri.parse(url).getHost())) {
                    return false;
                }
                new JSInterface().openSystemBrowser(url);
                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                boolean  useImage = false;
                for (int i = 0; fileChooserParams.getAcceptTypes().length >i; i++) {
                    if(fileChooserParams.getAcceptTypes()[i].contains("image/*")){
                        useImage = true;
                        break;
                    }
                }

                if(useImage){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    XZBWebFragment.this.startActivityForResult(intent, XZBWebFragment.REQUEST_CODE);
                } else {
                    filePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }

                return true;
            }
        });

        // No query parameters are appended here. getNativeParam gives the page device and media
        // values when it asks for them.
        mWebView.loadUrl("https://sdk.webtask.example/#/");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for this request code with a data URI reaches the callback as a one-element
        // array. A non-OK result or a different request code gives null.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data.getData() == null) {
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


    /**
     * 页面调用的原生接口
     */
    class JSInterface{
        /**
         * 返回设备与媒体参数的json字符串
         * @return
         */
        @JavascriptInterface
        public String getNativeParam(){
            //构建json对象
            JSONObject paramJson = new JSONObject();
            // root and emulator go in as JSON booleans, not the "1"/"0" strings used in the
            // activity's URL. If any put throws JSONException, the partial object is dropped and
            // the page receives an empty string.
            try {
                paramJson.put("imei", XZBUtils.getIMEI());
                paramJson.put("uuid", XZBUtils.getUUID());
                paramJson.put("oaid", XZBUtils.getOAID());
                paramJson.put("media_id", XZBUtils.getMediaId());

                paramJson.put("media_userid", XZBUtils.getMediaUserId());
                paramJson.put("root", XZBUtils.isRoot());
                paramJson.put("emulator", XZBUtils.isEmulator());
                paramJson.put("net", XZBUtils.currentNet());
                paramJson.put("device_brand", XZBUtils.getDeviceBrand());
                paramJson.put("device_type", XZBUtils.getDeviceType());
                paramJson.put("system_version", XZBUtils.getSystemVersion());
                paramJson.put("system_version_int", XZBUtils.getSystemVersionCode());

                //昵称
                paramJson.put("nickname", XZBUtils.getMediaUserNickName());
                //头像
                paramJson.put("headimgurl", XZBUtils.getMediaUserHeadImageUrl());
                return paramJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 下载图片并保存到相册
         * @param url 图片地址
         * @param message 保存后的提示文字
         */
        @JavascriptInterface
        public void saveImage(String url,String message) {
            //下载图片后保存到相册
            ImageDownloadUtils.download(url, new ImageDownloadUtils.DownloadCallback() {
                @Override
                public void downloadFinish(String filePath, String imageName) {
                    // The download can finish after the fragment has detached. A null activity
                    // ends the save here, before any context is needed.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //保存到相册
                            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                XZBUtils.saveImageToGallery(bitmap, imageName);

                                // The page's message is shown only after a save, and only when the
                                // message is non-null and non-empty. Without permission there is
                                // neither a save nor a toast.
                                if (message != null && !"".equals(message)) {
                                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                }
            });
        }

        /**
         * 需要使用系统浏览器打开网页
         * @param url
         */
        @JavascriptInterface
        public void openSystemBrowser(String url){
            //使用系统浏览器打开链接
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // requireContext throws IllegalStateException if the fragment is not attached, so a
            // call made while detached fails instead of opening a browser. resolveActivity skips
            // the chooser when no app can view the URI.
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                requireContext().startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
        }


    }

    /**
     * The fragment registers no listeners; all wiring happens in initView.
     */
    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyBack(int keyCode) {
        // Returns true when the press was used to go back in the WebView history. false tells the
        // caller to handle back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
