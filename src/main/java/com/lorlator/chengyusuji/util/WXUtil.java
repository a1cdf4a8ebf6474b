/*
 * Helpers for WeChat login and payment records. They build an IWXAPI from the configured app id
 * and send an auth request. They mark a PointRecord as paid, retrying on update failure, and
 * compute uppercase MD5 signatures over sorted parameters.
 */
package com.lorlator.chengyusuji.util;

import android.app.Activity;

import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class WXUtil {

    public static IWXAPI getWXAPI(Activity activity) {

        // The app id is the first "|"-separated field of the share key; each call creates and
        // registers a new API instance.
        String appId = ParamSettingsManager.getInstance().getShareKey().split("\\|")[0];
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        return api;
    }


    public static void doFail(String tips, PointRecord record) {
        record.setTips(tips);
    }

    public static void loginWX(Activity activity) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.transaction = "login";
        // The current time in milliseconds, as a string, serves as the request state.
        req.state = System.currentTimeMillis() + "";


        getWXAPI(activity).sendReq(req);
    }

    public static void doSuccess(final String tips,final PointRecord record) {
        record.setTips(tips);
        record.setStatus(1);
        // On a failed update, taskNum is decremented and the update is retried while taskNum stays
        // at or above -5. Starting from 0, that allows up to six retries; each retry also resets
        // tips and status.
        record.update(new PointRecord.UpdateListener() {
            @Override
            public void done(Exception e) {
                if (e == null) {
                    UIUtils.showToast("付款成功");
                } else {
                    record.setTaskNum(record.getTaskNum() - 1);
                    if (record.getTaskNum() >= -5) {
                        doSuccess(tips, record);
                    }
                }
            }
        });
    }

    public static String MD5(String content, String charset) {
        byte[] btInput = null;
        String resultString = "";
        try {
            // 获得MD5摘要算法的MessageDigest对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(content.getBytes(charset));
            // 获得摘要
            btInput = mdInst.digest();
            StringBuffer md5Buf = new StringBuffer("");
            int digital;
            for (int i = 0; i < btInput.length; i++) {
                // Java bytes are signed, so adding 256 maps them to 0 to 255. Padding keeps two
                // hex digits per byte: -1 gives "ff" and 10 gives "0a". Any exception returns "".
                digital = btInput[i];
                if (digital < 0) {
                    digital += 256;
                }
                if (digital < 16) {
                    md5Buf.append("0");
                }
                md5Buf.append(Integer.toHexString(digital));
            }
            resultString = md5Buf.toString();
        } catch (Exception e) {
        }
        return resultString;

    }

    /**
     * Keys must be Strings or the cast fails. The map's sort order fixes the field order. Example:
     * {a=1, b=""} with key K is hashed as "a=1&key=K", so empty and null values are left out.
     */
    public static String createSign(String characterEncoding,
                                    SortedMap<Object, Object> parameters, String key) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        StringBuffer sbKey = new StringBuffer();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)) {
                sb.append(k + "=" + v + "&");
                sbKey.append(k + "=" + v + "&");
            }
        }
        sbKey.append("key=" + key);
        // 算出摘要
        String sign = MD5(sbKey.toString(), characterEncoding).toUpperCase();

        return sign;
    }
}
