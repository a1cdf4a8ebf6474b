package com.lanlerix.sdk.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlerix.sdk.util.DeviceInfo;
import com.lanlerix.sdk.util.StringComparator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 任务墙页面：参数 taskId（可空，空则打开列表）、oaid；用 appId、channel(用户id) 和 appSecret 签名后打开网页
 */
public class YHLFragment extends Fragment {
    public static final String BASE_URL = "https://wall.yhl.example/";
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        webView.loadUrl(buildUrl(args == null ? null : args.getString("taskId"), args == null ? null : args.getString("oaid")));
        return webView;
    }

    /**
     * 参数按键名排序后拼接，末尾加 appSecret 取 md5 作为 sign
     */
    @SuppressWarnings("unchecked")
    static String buildUrl(String taskId, String oaid) {
        Map<String, String> params = new TreeMap<>(new StringComparator());
        params.put("appid", DeviceInfo.appId);
        params.put("userid", DeviceInfo.channel == null ? "" : DeviceInfo.channel);
        params.put("oaid", oaid == null ? "" : oaid);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (taskId != null && !taskId.isEmpty()) {
            params.put("taskid", taskId);
        }
        StringBuilder plain = new StringBuilder();
        Uri.Builder builder = Uri.parse(BASE_URL).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        plain.append("key=").append(DeviceInfo.appSecret);
        return builder.appendQueryParameter("sign", md5(plain.toString())).build().toString();
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网页可后退时后退并返回true
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
