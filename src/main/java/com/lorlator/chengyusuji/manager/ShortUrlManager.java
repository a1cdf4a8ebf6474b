/*
 * Shortens links through a remote service on a background task and caches each result in a static
 * map keyed by the long link. getShortUrl answers at once with the original link when shortening
 * is switched off or the context is null, and with the cached value when one exists; otherwise the
 * listener gets the result from onPostExecute.
 */
package com.lorlator.chengyusuji.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorlator.chengyusuji.util.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ShortUrlManager {

    private static ShortUrlManager mInstance;
    /**
     * Holds only results that differ from the original link, ignoring case, so failed lookups are
     * tried again on the next call.
     */
    private static Map<String,String> urls = new HashMap<>();



    public static ShortUrlManager getInstance() {
        if(mInstance == null){
            synchronized (ShortUrlManager.class){
                if(mInstance == null){
                    mInstance = new ShortUrlManager();
                }
            }
        }
        return mInstance;
    }

    public interface OnShortUrlListener{
        void onOk(String url);
    }


    public void getShortUrl(Context context,final String url, final OnShortUrlListener listener){
        if(!ParamSettingsManager.getInstance().getSuoOpen()){
            listener.onOk(url);
            return;
        }

        if(urls == null || context == null){
            listener.onOk(url);
            return;
        }


        if(urls.containsKey(url)){
            listener.onOk(urls.get(url));
            return;
        }

        new AsyncTask<Long, Long, String>() {
            @Override
            protected String doInBackground(Long... params) {
                // An exception or empty response falls back to the original link, so the listener
                // still receives a usable string.
                String result = url;
                try {
                    String suo = "YOUR_MRW_API_KEY";

                    result = HttpUtil.request("http://mrw.so/api.htm?url="+ URLEncoder.encode(url)+"&key=" +suo +"&expireDate=2030-10-31");
                    if(TextUtils.isEmpty(result)){
                        result = url;
                    }
                } catch (Exception e) {
                    result = url;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(TextUtils.isEmpty(s)){
                    listener.onOk(url);
                    return;
                }

                if(url.equalsIgnoreCase(s)){
                    listener.onOk(s);
                } else {
                    urls.put(url,s);
                    listener.onOk(s);
                }
            }
        }.execute(0l, 0l, 0l);

    }

}
