/*
 * Lets the current user enter another user's numeric share code and, after a chain of server
 * checks, saves a point record linking the current user to a teacher code. Before any UI is shown,
 * onCreate closes the screen when the user's retain value is 2 or more, or when the device IMEI
 * has a given prefix. A click on the upload button parses the input and starts uploadTeacher,
 * which runs three queries in nested callbacks and only then writes the record. Each failure path
 * shows a toast and hides the shared loading dialog. On success a red-packet dialog appears, and
 * its button closes both the dialog and the activity.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class TeacherActivity extends AppCompatActivity{

    private EditText etTeacherNum;
    private Button btnUploadTeacher;

    /**
     * Created lazily by showLoadDialog and reused for the whole upload chain; closeLoadDialog also
     * handles the case where it is still null.
     */
    private LoadDialog loadDialog;

    /**
     * Puts the saved user back into the UserManager singleton only when the bundle holds one, so a
     * missing entry never overwrites a user that is already set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser user = (CashPointUser) savedInstanceState.getSerializable("User");
        if (user != null)
            UserManager.getInstance().setCashPointUser(user);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the singleton's user under the key "User" so that onCreate and
        // onRestoreInstanceState can read it back; the same key must be used in all three places.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The user is restored here, before super.onCreate and before the retain check below, so
        // that the check reads the saved user rather than whatever the singleton holds after the
        // process is recreated.
        if (savedInstanceState != null) {
            CashPointUser user = (CashPointUser) savedInstanceState.getSerializable("User");
            if (user != null)
                UserManager.getInstance().setCashPointUser(user);
        }
        super.onCreate(savedInstanceState);
        // Users whose retain value is 2 or above, and devices whose IMEI starts with the prefix
        // below, never see this screen: finish is called and return skips setContentView and all
        // listener wiring.
        if (UserManager.getInstance().getCashPointUser().getRetain() >= 2) {
            finish();
            return;
        } else {
            String no = CashPointUtil.getImei();
            if (no.startsWith("86516602")) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_teacher);
        // Adds FLAG_TRANSLUCENT_STATUS so the layout runs under the status bar, then
        // SystemBarTintManager paints a tinted view there in the main colour.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(R.color.main);
        etTeacherNum = (EditText) findViewById(R.id.et_teacher_num);
        btnUploadTeacher = (Button) findViewById(R.id.btn_upload_teacher);
        findViewById(R.id.img_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        final ImageView imgContact = (ImageView) findViewById(R.id.contact_us);
        // mutate gives this ImageView its own drawable state before tinting, so the white tint
        // does not spread to other views that share the same drawable resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(imgContact.getDrawable().mutate());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.white));
        imgContact.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(TeacherActivity.this);
            }
        });

        btnUploadTeacher.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Empty input shows the blank-content toast. Input that is not a number or is out
                // of int range, such as "12a" or "99999999999", makes Integer.valueOf throw
                // NumberFormatException, which is caught below to show an ID error.
                if (etTeacherNum == null || TextUtils.isEmpty(etTeacherNum.getText())) {
                    UIUtils.showToast(R.string.blank_content);
                    return;
                }
                try {
                    uploadTeacher(Integer.valueOf(etTeacherNum.getText().toString()));
                } catch (NumberFormatException e) {
                    UIUtils.showToast("请输入正确ID~");
                }
            }
        });
    }

    /**
     * Sets or clears only the translucent-status bit; with on=false, flags & ~bits removes that
     * bit and leaves every other flag unchanged. setAttributes is needed because changes to the
     * params object take effect only once it is passed back to the window.
     */
    private void setTranslucentStatus(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;

        win.setAttributes(winParams);
    }

    private void showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, false, getString(R.string.xrecycle_loading));
        }

        // The isShowing guard stops a second call during a running request from calling show again
        // on the same dialog.
        if (!loadDialog.isShowing())
            loadDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every end of the
     * upload chain can call it without checking first.
     */
    final void closeLoadDialog() {
        if (loadDialog != null) {
            if (loadDialog.isShowing())
                loadDialog.dismiss();
        }
    }

    /**
     * Returns early when CashPointUtil.isValidActivity rejects this activity, because the save
     * callback that calls this method can arrive after the user has left the screen.
     */
    final void showRedPacketDialog(final int juniorCode) {
        if (!CashPointUtil.isValidActivity(this))
            return;

        final Dialog dialog = new Dialog(TeacherActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        // Touching outside does not close the dialog, so the open button is the intended way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.red_packet);

        Button btnOpen = (Button) window.findViewById(R.id.btn_open_packet);
        TextView tvYourTeacher = (TextView) window.findViewById(R.id.tv_your_teacher);
        // The teacher code passed in fills the placeholder in the your_teacher string.
        tvYourTeacher.setText(getString(R.string.your_teacher, juniorCode));

        btnOpen.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed before finish so its window is not left attached to a
                // finished activity.
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Each step starts only inside the previous step's callback. For input 1234, the chain first
     * rejects the user's own share code, then looks for an existing change=70 record between the
     * two codes, then loads user 1234's phone and imei, then looks for a change=3 record of the
     * current user. Only after all of these does it save a new change=70 record.
     */
    private void uploadTeacher(final int juniorCode) {
        // Entering one's own share code is rejected before any network call or dialog.
        if (UserManager.getInstance().getShareCodeLong() == juniorCode) {
            UIUtils.showToast(R.string.not_self);
            return;
        }

        showLoadDialog();
        // Looks for a change=70 record whose shareCode is the current user and whose current is
        // the entered code. A hit means the entered user is already recorded under the current
        // user, so the link is refused.
        SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                .select("objectId")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("current", juniorCode)
                .addWhereEqualTo("change", 70)
                .limit(1);

        HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> objects, Exception e) {
                if (e != null) {
                    closeLoadDialog();
                    UIUtils.showToast("网络异常，请稍后再试");
                } else if (objects != null && objects.size() > 0) {
                    closeLoadDialog();
                    UIUtils.showToast(R.string.not_your_student);
                } else {
                    // Loads only the phone and imei of the user whose shareCode equals the entered
                    // code; an empty list means there is no such user and gives the wrong-ID
                    // toast.
                    SqlQueryBuilder builder = new SqlQueryBuilder("axlz_CashPointUser")
                            .select("phone", "imei").addWhereEqualTo("shareCode", juniorCode).limit(1);
                    HttpUtil.postCashPointUser(builder.build(), new HttpUtil.CashPointUserCallback() {
                        @Override
                        public void done(List<CashPointUser> objects, Exception e) {
                            if (e != null || objects == null || objects.size() <= 0) {
                                UIUtils.showToast(e != null ? "网络异常，请稍后再试" : "师傅ID不存在，请输入正确ID~");
                                closeLoadDialog();
                                return;
                            } else {
                                final CashPointUser teacherUser = objects.get(0);
                                // A found user with no phone is refused before the imei check.
                                if (TextUtils.isEmpty(teacherUser.getPhone())) {
                                    UIUtils.showToast(R.string.teacher_no_imsi);
                                    closeLoadDialog();
                                    return;
                                }
                                // Read now and stored later in the record's tips field as text;
                                // 101 is used when the preference is absent.
                                final long giftPoints = SharedPreferencesManager.getInstance().getLong("54a1b23a411ddda4", 101);
                                // The chain goes on only when the value from ParamSettingsManager
                                // equals the teacher's stored imei; the same value is passed to
                                // getTeacherNum further down.
                                final String imei = ParamSettingsManager.getInstance().getTeacherImei(teacherUser.getImei());
                                if (!teacherUser.getImei().equals(imei)) {
                                    UIUtils.showToast(R.string.teacher_no_imei);
                                    closeLoadDialog();
                                    return;
                                }

                                // Checks whether the current user already has any change=3 record;
                                // if one exists, the screen simply closes with no new record and
                                // no toast.
                                SqlQueryBuilder builder = new SqlQueryBuilder("axlz_PointRecord")
                                        .select("objectId")
                                        .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                        .addWhereEqualTo("change", 3).limit(1);

                                HttpUtil.postPointRecord(builder.build(), new HttpUtil.PointRecordCallback() {
                                    @Override
                                    public void done(List<PointRecord> objects, Exception e) {
                                        if (e != null) {
                                            UIUtils.showToast("网络异常，请稍后再试");
                                            closeLoadDialog();
                                        } else if (objects != null && objects.size() > 0 && objects.get(0) != null) {
                                            finish();
                                            closeLoadDialog();
                                        } else {
                                            // The share code written into the record comes from
                                            // getTeacherNum, not directly from the entered code,
                                            // and the red packet shows this value. If the code is
                                            // in the no-share-code setting, the chain ends with no
                                            // message.
                                            final int teacherCode = UserManager.getInstance().getTeacherNum(imei, juniorCode);
                                            if (ParamSettingsManager.getInstance().getNoShareCode().contains(teacherCode + "")) {
                                                closeLoadDialog();
                                                return;
                                            }
                                            // shareCode holds the teacher code and current holds
                                            // the current user's code, the same fields the first
                                            // query searches with change=70. changePoint stays 0,
                                            // type carries the configured student award, and tips
                                            // carries the gift points.
                                            PointRecord pointRecord = new PointRecord();
                                            pointRecord.setCurrent(UserManager.getInstance().getShareCodeLong());
                                            pointRecord.setChangePoint(0);
                                            pointRecord.setChange(70);
                                            pointRecord.setShareCode(teacherCode);
                                            pointRecord.setType(ParamSettingsManager.getInstance().getStudentAwards());
                                            pointRecord.setExplain(getString(R.string.explain_get_student)+UserManager.getInstance().getShareCodeLong());
                                            pointRecord.setStatus(0);
                                            pointRecord.setTaskNum(0);
                                            pointRecord.setTips(giftPoints+"");
                                            // The loading dialog is closed whether the save
                                            // succeeds or fails; only success shows the red
                                            // packet, whose button then finishes the activity.
                                            pointRecord.save(new PointRecord.SaveListener() {
                                                @Override
                                                public void done(String objectId, Exception e) {
                                                    if (e == null)
                                                    {
                                                        UIUtils.showToast(R.string.success_upload_teacher);
                                                        showRedPacketDialog(teacherCode);
                                                    } else {
                                                        UIUtils.showToast("网络异常，请稍后再试");
                                                    }
                                                    closeLoadDialog();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}
