package com.obtaria.sdk.view.webview.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way bridge in the DSBridge manner. The page calls native methods through
 * window._dsbridge.call("namespace.method", '{"data":arg}') and gets '{"code":0,"data":result}'
 * back (code -1 when there is no such method); native calls the page's registered handlers through
 * window._handleMessageFromNative({method, callbackId, data: JSON array of the arguments}).
 */
public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private int callID = 0;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /**
     * Remote debugging of the pages stays off.
     */
    public static void a() {
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * Calls the page's handler method with args (callHandler).
     */
    public void a(String method, Object[] args) {
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", ++callID);
            info.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            return;
        }
        final String script = "window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Makes object's @JavascriptInterface methods taking one Object callable from the page under
     * namespace (null: no namespace) (addJavascriptObject).
     */
    public void a(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    final class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                int dot = methodName.lastIndexOf('.');
                Object api = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
                String name = methodName.substring(dot + 1);
                if (api == null) {
                    return ret.toString();
                }
                Object arg = argStr == null ? null : new JSONObject(argStr).opt("data");
                for (Method method : api.getClass().getMethods()) {
                    if (method.getName().equals(name) && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0] == Object.class
                            && method.isAnnotationPresent(JavascriptInterface.class)) {
                        Object result = method.invoke(api, arg == JSONObject.NULL ? null : arg);
                        ret.put("code", 0);
                        ret.put("data", result == null ? JSONObject.NULL : result);
                        break;
                    }
                }
            } catch (Exception e) {
                try {
                    ret.put("code", -1);
                } catch (JSONException ignored) {
                }
            }
            return ret.toString();
        }
    }
}
