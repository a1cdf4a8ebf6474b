package com.yj.zbsdk.module;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yj.zbsdk.module.zb.ZB_ChatOfficialActivity;

/**
 * The hall's 客服 (online service), shown only when ConfigManager.hasService, as the service room of
 * the message list is: the chat with the platform's service (ZB_ChatOfficialActivity).
 */
public class OnLineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ZB_ChatOfficialActivity.class));
        finish();
    }
}
