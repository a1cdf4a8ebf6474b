/*
 * Collects an 11-digit phone number starting with 1, masks it for display, saves it to
 * SharedPreferences and reports it to a listener supplied by the caller. openActivity calls
 * startActivity and then stores the listener and any prefilled number in static fields.
 * startActivity returns before the new screen's onCreate runs, so those fields are set by the time
 * onCreate reads them. Typing a valid number swaps the edit box for a masked text view. The login
 * button then checks currentPhone, writes it, calls the listener and finishes.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.util.PhoneUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

public class PhoneLoginActivity extends Activity {
    private TextView tvPhone;
    private EditText etPhone;
    private Button btnLogin;

    public static void openActivity(Context context, PhoneUtil.OnPhoneOKListener onPhoneOKListener, String phoneStr) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(intent);
        myOnPhoneOKListener = onPhoneOKListener;
        myPhone = phoneStr;
    }

    /**
     * Static, so openActivity can hand them to the next instance without Intent extras; they keep
     * their values until the next openActivity call overwrites them.
     */
    public static PhoneUtil.OnPhoneOKListener myOnPhoneOKListener;
    public static String myPhone;
    /**
     * Holds the last number that passed the format check; it stays empty until then, and the login
     * button refuses to proceed while it is empty.
     */
    private String currentPhone = "";

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and fullscreen flags are set before super.onCreate and setContentView,
        // since requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ImageView ivBack = findViewById(R.id.im_back);
        Drawable drawable = ivBack.getDrawable();
        // mutate gives this view its own drawable state, so the grey tint does not change other
        // users of the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());// drawable转换
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.color_black_50));
        ivBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        tvPhone = findViewById(R.id.tv_phone);
        etPhone = findViewById(R.id.et_phone);
        btnLogin = findViewById(R.id.btn_login);
        // The edit box starts visible and the masked text hidden; afterTextChanged swaps them once
        // a valid number is typed.
        tvPhone.setVisibility(View.GONE);
        etPhone.setVisibility(View.VISIBLE);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                // The pattern needs a 1 followed by ten digits: 13812345678 matches, 1381234567
                // does not. For 13812345678 the mask keeps substring(0,3) = "138" and substring(7)
                // = "5678", giving "138****5678".
                if (str.length() == 11 && str.matches("^1\\d{10}$")) {
                    currentPhone = str;
                    String strTemp = str.substring(0, 3) + "****" + str.substring(7);

                    tvPhone.setText(strTemp);
                    etPhone.setVisibility(View.GONE);
                    tvPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        // setText goes through the TextWatcher above, so a valid myPhone fills currentPhone at
        // once and shows the masked view.
        if (!TextUtils.isEmpty(myPhone)) {
            etPhone.setText(myPhone);
        }
        btnLogin.setOnClickListener(view -> {
            // currentPhone only ever holds a string that matched the 11-digit pattern, so this
            // branch is taken only while nothing valid has been entered.
            if (TextUtils.isEmpty(currentPhone) || currentPhone.length() != 11) {
                etPhone.requestFocus();
                etPhone.setError("请输入有效的手机号");
            } else {
                // Whether or not the number is in ParamSettingsManager.phonePass, it is saved and
                // passed on only when a listener is set; with no listener nothing is stored.
                if (ParamSettingsManager.phonePass.contains(currentPhone)) {
                    if (myOnPhoneOKListener != null) {
                        SharedPreferencesManager.getInstance().putString("new211f98ac7a60a285", currentPhone);
                        myOnPhoneOKListener.onPhone(currentPhone);
                    }
                } else if (myOnPhoneOKListener != null) {
                    SharedPreferencesManager.getInstance().putString("new211f98ac7a60a285", currentPhone);
                    myOnPhoneOKListener.onPhone(currentPhone);
                }
                // The screen closes after any accepted number, including when no listener was
                // registered.
                finish();
            }
        });
    }
}
