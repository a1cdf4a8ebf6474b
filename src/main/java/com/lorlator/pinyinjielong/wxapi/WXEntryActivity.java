package com.lorlator.pinyinjielong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorlator.chengyusuji.Event.WXLoginEvent;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.util.Constants;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.WXUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The screen the WeChat SDK calls back with WeChat's answer to a request of WXUtil. A granted
 * sign-in's code is turned into the WeChat account through WeChat's OAuth endpoints, with the app
 * id and secret of the share key ("appId|secret"); its openid, nickname and head image are kept for
 * WelcomeGuideActivity and the screens that bind WeChat, and WXLoginEvent(true) tells them. A
 * cancelled or denied sign-in, or a code WeChat refuses, posts WXLoginEvent(false). Then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String OAUTH_URL = "http://api.weixin.qq.com/sns/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXUtil.getWXAPI(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!WXUtil.getWXAPI(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            answer(null);
        } else {
            final String code = ((SendAuth.Resp) resp).code;
            new Thread(() -> {
                JSONObject user = fetchUser(code);
                HttpUtil.runOnMain(() -> answer(user));
            }).start();
        }
    }

    /** The WeChat account the code grants, null when WeChat refuses it. */
    private static JSONObject fetchUser(String code) {
        try {
            String[] key = ParamSettingsManager.getInstance().getShareKey().split("\\|");
            JSONObject token = get(OAUTH_URL + "oauth2/access_token?appid=" + key[0] + "&secret="
                    + (key.length > 1 ? key[1] : "") + "&code=" + code + "&grant_type=authorization_code");
            return get(OAUTH_URL + "userinfo?access_token=" + token.getString("access_token")
                    + "&openid=" + token.getString("openid"));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject get(String url) throws Exception {
        JSONObject json = new JSONObject(HttpUtil.request(url));
        if (json.optInt("errcode", 0) != 0) {
            throw new Exception(json.optString("errmsg"));
        }
        return json;
    }

    private void answer(JSONObject user) {
        if (user != null) {
            SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
            prefs.putString(Constants.SHAREDPREFERENCES_KEY_WX_OPENID, user.optString("openid"));
            prefs.putString(Constants.SHAREDPREFERENCES_KEY_WX_NICKNAME, user.optString("nickname"));
            prefs.putString(Constants.SHAREDPREFERENCES_KEY_WX_HEADIMGURL, user.optString("headimgurl"));
        }
        EventBus.getDefault().post(new WXLoginEvent(user != null));
        finish();
    }
}
