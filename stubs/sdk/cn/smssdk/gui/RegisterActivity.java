package cn.smssdk.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import cn.smssdk.SMSSDK;

/**
 * Stand-in for Mob SMSSDK's phone-number page (built in code): number, "获取验证码", code, "提交".
 * A wrong code keeps the page open; leaving it answers RESULT_ERROR.
 */
public class RegisterActivity extends Activity {
    private static final String COUNTRY = "86";
    private RegisterPage page;
    private boolean answered;
    public EditText phoneView;
    public EditText codeView;
    public Button sendButton;
    public Button submitButton;
    public TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = RegisterPage.current;
        if (page == null) {
            finish();
            return;
        }
        page.activity = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("手机号登录");
        title.setTextSize(20);
        phoneView = new EditText(this);
        phoneView.setHint("请输入手机号");
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        sendButton = new Button(this);
        sendButton.setText("获取验证码");
        codeView = new EditText(this);
        codeView.setHint("请输入验证码");
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        submitButton = new Button(this);
        submitButton.setText("提交");
        messageView = new TextView(this);
        root.addView(title);
        root.addView(phoneView);
        root.addView(sendButton);
        root.addView(codeView);
        root.addView(submitButton);
        root.addView(messageView);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sendButton.setOnClickListener(v -> {
            String phone = phoneView.getText().toString().trim();
            if (page.sendMessageHandler != null && page.sendMessageHandler.onSendMessage(COUNTRY, phone)) {
                return;
            }
            if (phone.length() != 11) {
                messageView.setText("手机号格式不正确");
                return;
            }
            SMSSDK.getVerificationCode(COUNTRY, phone);
            messageView.setText("验证码已发送");
        });
        submitButton.setOnClickListener(v -> {
            String phone = phoneView.getText().toString().trim();
            if (!SMSSDK.submitVerificationCode(COUNTRY, phone, codeView.getText().toString().trim())) {
                messageView.setText("验证码错误");
                return;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("phone", phone);
            data.put("country", COUNTRY);
            answer(SMSSDK.RESULT_COMPLETE, data);
            finish();
        });
    }

    private void answer(int result, Object data) {
        if (!answered && page.callback != null) {
            answered = true;
            page.callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, result, data);
        }
    }

    @Override
    public void onBackPressed() {
        answer(SMSSDK.RESULT_ERROR, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (page != null && page.activity == this) {
            page.activity = null;
        }
        super.onDestroy();
    }
}
