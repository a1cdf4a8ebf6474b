package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

/**
 * Draws no layout of its own. On create it opens a full-screen translucent dialog whose five texts
 * come from ParamSettingsManager's alipay dialog string. Each of the three buttons dismisses the
 * dialog, opens AliPayListActivity and finishes this activity: cancel passes "from" = "pay", ok
 * passes "qrcode", and back passes no extra. The CashPointUser is saved and restored under "User",
 * as in the other activities.
 */
public class BackActivity extends Activity {

    // Dialog texts come as "title|desc|ok|cancel|back"
    private void showGotoNewUser() {
        // On an invalid activity the method returns without a dialog, and this activity is not
        // finished.
        if (!CashPointUtil.isValidActivity(this)) return;
        String alipayDialog = ParamSettingsManager.getInstance().getAlipayDialog();
        // split takes a regex, so the bar must be escaped. Trailing empty parts are dropped:
        // "a|b|c|d|" gives four parts. Fewer than five parts throw ArrayIndexOutOfBoundsException
        // at the first missing index, such as [3] for "a|b|c".
        String[] alipayDialogs = alipayDialog.split("\\|");
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Touching outside does not close the dialog, so one of the three buttons is the only way
        // forward.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.alipay_dialog);
        ImageView topImg = (ImageView) window.findViewById(R.id.topImg);
        topImg.setImageResource(R.mipmap.alipay_circle);
        TextView title = (TextView) window.findViewById(R.id.title);
        title.setText(alipayDialogs[0]);
        TextView desc = (TextView) window.findViewById(R.id.desc);

        // Only the description is parsed as HTML; the other four texts are shown as plain text.
        desc.setText(Html.fromHtml(alipayDialogs[1]));

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel);
        cancelBtn.setText(alipayDialogs[3]);
        cancelBtn.setTextColor(getResources().getColor(R.color.color_5E9AE4));
        // SingleClickListener is used for each button, so the click goes through onSingleClick
        // rather than onClick.
        cancelBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(BackActivity.this, AliPayListActivity.class);
                // "pay" makes AliPayListActivity run its delayed ALIPAY_GET_RED step.
                intent.putExtra("from", "pay");
                startActivity(intent);
                finish();
            }
        });
        TextView confirmBtn = (TextView) window.findViewById(R.id.ok);
        confirmBtn.setText(alipayDialogs[2]);
        confirmBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(BackActivity.this, AliPayListActivity.class);
                // "qrcode" makes AliPayListActivity run its delayed QR step and open fragment page
                // 1.
                intent.putExtra("from", "qrcode");
                startActivity(intent);
                finish();
            }
        });
        // The separator and the back button are made visible here; only this dialog uses the fifth
        // text.
        window.findViewById(R.id.back_line).setVisibility(View.VISIBLE);

        TextView back = (TextView) window.findViewById(R.id.back);
        back.setTextColor(getResources().getColor(R.color.color_949494));
        back.setVisibility(View.VISIBLE);
        back.setText(alipayDialogs[4]);
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                // finish only schedules the teardown, so starting the next activity after it still
                // works. With no "from" extra, AliPayListActivity schedules no follow-up.
                finish();
                Intent intent = new Intent(BackActivity.this, AliPayListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user is restored before super.onCreate so it is already present during recreation.
        if (savedInstanceState != null) {
            CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (savedUser != null)
                UserManager.getInstance().setCashPointUser(savedUser);
        }
        super.onCreate(savedInstanceState);

        // Runs on every create, recreation included, so a restored instance shows the dialog
        // again.
        showGotoNewUser();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser savedUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (savedUser != null)
            UserManager.getInstance().setCashPointUser(savedUser);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
