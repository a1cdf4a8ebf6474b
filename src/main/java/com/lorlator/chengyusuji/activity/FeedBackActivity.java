/*
 * Shows a feedback screen with a tinted status bar, a back button, a contact icon and a text box.
 * The submit button's background changes as the text turns empty or non-empty. Submitting
 * non-empty text records it through StatUtil.insertStat with an "fb:" prefix, shows a thanks
 * toast, tries to hide the keyboard and finishes. The current CashPointUser from UserManager is
 * written to the saved state under "User". On recreation it is put back into UserManager, both in
 * onCreate and in onRestoreInstanceState.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

public class FeedBackActivity extends Activity {
    private EditText content;
    private Button upload;
    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, keeping the other window flags, and then
     * applies the changed attributes to the window.
     */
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
        // Puts the saved user back into UserManager before super.onCreate and the rest of setup
        // run. A null bundle means a fresh start, and a null user leaves UserManager as it is.
        if(savedInstanceState!=null)
        {
            CashPointUser user= (CashPointUser) savedInstanceState.getSerializable("User");
            if(user!=null){
                UserManager.getInstance().setCashPointUser(user);
            }
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        // Runs after the status bar has been made translucent, then colours the bar area with
        // R.color.main.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);
        setContentView(R.layout.fragment_feedback);
        View back= findViewById(R.id.question_back);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        ImageView imageView=findViewById(R.id.contact_us);
        // mutate() gives this icon its own drawable state, so the white tint applied through the
        // compat wrapper does not carry over to other views sharing the same drawable.
        Drawable wrappedDrawable = DrawableCompat.wrap(imageView.getDrawable().mutate());
        int colorReset = getResources().getColor(R.color.white);
        DrawableCompat.setTint(wrappedDrawable, colorReset);
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(FeedBackActivity.this);
            }
        });
        content = (EditText) findViewById(R.id.feedback_content);
        // The watcher uses upload, which is assigned further down. This works because
        // afterTextChanged only fires on later edits, after onCreate has set the field.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes and the button stays clickable, so the click handler
                // repeats the empty check.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    upload.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);
                } else {
                    upload.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
                }
            }
        });

        upload = (Button) findViewById(R.id.feedback_upload);
        upload.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!TextUtils.isEmpty(content.getText().toString())) {
                    // For the text "hello", the recorded string is "fb:hello".
                    StatUtil.insertStat("fb:"+content.getText().toString());
                    UIUtils.showLongToast("谢谢您的反馈，小郎游会努力变得更好的");
                    // getCurrentFocus can return null or the call can throw. The exception is
                    // swallowed so that finish() below still runs.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(FeedBackActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }catch (Exception e){

                    }

                    finish();
                } else {
                    UIUtils.showToast("请先输入内容再提交");
                }
            }
        });
    }

    /**
     * Runs after onCreate and sets the user again from the same bundle before the default restore.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser user= (CashPointUser) savedInstanceState.getSerializable("User");
        if(user!=null){
            UserManager.getInstance().setCashPointUser(user);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Stores the current user, which may be null, under the key that onCreate and
     * onRestoreInstanceState read. Both of them skip a null value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User",UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
