/*
 * A text span that, when tapped with a non-empty url, opens the app's WebActivity route through
 * UriUtil with the url as its query value, and draws the linked text in a fixed blue with no
 * underline.
 */
package com.lorlator.chengyusuji.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorlator.chengyusuji.util.UriUtil;

/**
 * @Description 可以点击跳转的文字
 */
public class CustomClickUrlSpan extends ClickableSpan {
    private String url;

    public CustomClickUrlSpan(String url){
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null or empty url makes a tap do nothing.
        if(!TextUtils.isEmpty(url)){
            UriUtil.gotoUri(widget.getContext(), "xiaolang://WebActivity?url=" + url, null, null, 0);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#589FF8"));
        ds.setUnderlineText(false);
    }
}
