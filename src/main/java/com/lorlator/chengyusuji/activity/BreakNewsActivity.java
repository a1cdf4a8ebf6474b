package com.lorlator.chengyusuji.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.StatUtil;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

/**
 * A feedback form with two fields, an app name and content. Both text watchers switch the upload
 * button background between the "ok" and "no" drawables, depending on whether both fields are
 * filled. Upload requires only non-empty content. It records "bl:" + app name + "|" + content
 * through StatUtil, shows a toast, hides the keyboard and finishes. Other controls: back finishes,
 * a white-tinted contact icon calls ContactUtil, and a tips link opens a page through UriUtil. The
 * user is saved and restored under "User".
 */
public class BreakNewsActivity extends Activity {

    /**
     * Both fields are read by each watcher and by the upload click handler.
     */
    private EditText appName, content;
    private Button upload;

    @TargetApi(Build.VERSION_CODES.KITKAT)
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
        // The user is restored before super.onCreate so it is already in UserManager during
        // recreation.
        if (savedInstanceState != null) {
            CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (savedUser != null)
                UserManager.getInstance().setCashPointUser(savedUser);
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);

        setContentView(R.layout.fragment_break_news);
        findViewById(R.id.question_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BreakNewsActivity.this.finish();
            }
        });
        ImageView mContactUs = (ImageView) findViewById(R.id.contact_us);
        // mutate keeps the tint from changing other users of the same drawable resource; wrap
        // prepares it for DrawableCompat tinting.
        Drawable drawable = mContactUs.getDrawable().mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, getResources()
                .getColor(R.color.white));
        mContactUs.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(BreakNewsActivity.this);
            }
        });
        appName = (EditText) findViewById(R.id.feedback_appname);
        // This watcher is registered before content and upload are assigned. That works because
        // the callback reads the fields only when text later changes.
        appName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the look changes. For example, filled content with an empty app name still
                // shows the "no" background.
                if (!TextUtils.isEmpty(content.getText().toString()) && !TextUtils.isEmpty(appName.getText().toString())) {
                    upload.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
                } else {
                    upload.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);

                }
            }
        });
        // This watcher repeats the app-name check, so editing either field updates the button.
        content = (EditText) findViewById(R.id.feedback_content);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(content.getText().toString()) && !TextUtils.isEmpty(appName.getText().toString())) {
                    upload.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
                } else {
                    upload.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);

                }
            }
        });
        // Assigned last; the watchers above touch upload only after typing, when it is already
        // set.
        upload = (Button) findViewById(R.id.feedback_upload);
        upload.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only content is checked, so an empty app name still submits. Content "x" with no
                // name records "bl:|x".
                if (!TextUtils.isEmpty(content.getText().toString())) {
                    StatUtil.insertStat("bl:" + appName.getText().toString()+"|"+content.getText().toString());
                    UIUtils.showLongToast("谢谢您的爆料，大家一起抵制骗子平台吧");
                    // getCurrentFocus can return null when nothing has focus. The empty catch
                    // swallows the resulting exception so that finish still runs.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    BreakNewsActivity.this.finish();
                } else {
                    UIUtils.showToast("请先输入内容再提交");
                }
            }
        });
        findViewById(R.id.tips_click).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UriUtil.gotoUri(BreakNewsActivity.this, "http://app-info.example/infos/2.html", null, null, 3);
            }
        });
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is non-null here because the platform calls this only with saved state.
        CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (savedUser != null)
            UserManager.getInstance().setCashPointUser(savedUser);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under "User", the key that onCreate and onRestoreInstanceState read back.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }


}
