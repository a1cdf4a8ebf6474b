/*
 * Obtains the user's phone number and delivers it to an OnPhoneOKListener by choosing among an
 * IP-based relation lookup, SecVerify one-tap verification exchanged for a number by a server
 * call, and an SMS code page. getPhone is the entry point and may query axlz_Relation rows by
 * device IP before falling back to Verify. Verify runs SecVerify only when the quick-setting phone
 * type is neither 1 nor 3 and preVerify has already succeeded; otherwise, and on most SecVerify
 * failures, it falls back to userCodeCheck. The successful paths store the number and a
 * path-specific integer (1, 3 or 4) in SharedPreferencesManager.
 */
package com.lorlator.chengyusuji.util;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.gui.RegisterPage;

import com.mob.MobSDK;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.tools.utils.DeviceHelper;
import com.lorlator.chengyusuji.activity.PhoneLoginActivity;
import com.lorlator.chengyusuji.bean.Relation;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.HashMap;
import java.util.List;

public class PhoneUtil {

    /**
     * Starts false, is set only by the preVerify callbacks, and is read by Verify to decide
     * whether SecVerify can be attempted.
     */
    public static boolean isPreVerifyDone;

    /**
     * Receives the resolved number; the failure branches in userCodeCheck pass an empty string
     * instead.
     */
    public interface OnPhoneOKListener {
        public void onPhone(String phone);
    }

    /**
     * Routes to SecVerify or to the SMS page; the callbacks below either finish the flow or
     * re-enter userCodeCheck.
     */
    private static void Verify(Context context, OnPhoneOKListener listener) {
        // Types 1 and 3 always skip one-tap verification and go straight to the SMS page.
        if (ParamSettingsManager.getInstance().getQuickSettingPhoneType() == 1
                || ParamSettingsManager.getInstance().getQuickSettingPhoneType() == 3) {
            userCodeCheck(context, listener);
        } else if (!isPreVerifyDone) {
            userCodeCheck(context, listener);
            return;
        } else {
            // Settings must be applied before verify() so that the login screen uses the
            // type-specific layout from customizeUi.
            SecVerify.setUiSettings(customizeUi());
            SecVerify.verify(new VerifyCallback() {
                @Override
                public void onUserCanceled() {
                }

                @Override
                public void onOtherLogin() {
                    if (ParamSettingsManager.getInstance().getQuickSettingPhoneType() != 4) {
                        userCodeCheck(context, listener);
                    }
                }

                @Override
                public void onFailure(VerifyException e) {
                    userCodeCheck(context, listener);
                }

                @Override
                public void onComplete(final VerifyResult result) {
                    // A null result also falls back to the SMS page.
                    if (result != null && result instanceof VerifyResult) {
                        // The token exchange runs in doBackground off the main thread;
                        // onPostExecute then runs on the UI thread, where the listener and the
                        // page may be shown.
                        new AsyncTask<Long, Long, String>() {
                            protected String doInBackground(Long... times) {
                                HashMap<String, String> params = new HashMap();
                                params.put("opToken", result.getOpToken());
                                params.put("operator", result.getOperator());
                                params.put("token", result.getToken());
                                params.put("md5", DeviceHelper.getInstance(MobSDK.getContext()).getSignMD5());
                                String rs = "";
                                // Any request exception leaves rs empty, which onPostExecute
                                // treats the same as an empty response.
                                try {
                                    rs = HttpUtil.requestPost("https://auth.example/xlz/api/tools/auth_newsign.php", params);
                                } catch (Exception e) {
                                }
                                return rs;
                            }

                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                if (TextUtils.isEmpty(s)) {
                                    userCodeCheck(context, listener);
                                } else {
                                    // The response is trimmed and accepted only if it passes
                                    // isChinaPhoneLegal; any other body, such as an error message,
                                    // leads to the SMS page.
                                    s = s.trim();
                                    if (CashPointUtil.isChinaPhoneLegal(s)) {
                                        //免密登录 方式4
                                        SharedPreferencesManager.getInstance().putString("new211f98ac7a60a285", s);
                                        // The number is saved before the listener runs, and the
                                        // path marker 4 is written after it.
                                        listener.onPhone(s);
                                        SharedPreferencesManager.getInstance().putInt("fc5186829be7eb2c", 4);
                                    } else {
                                        userCodeCheck(context, listener);//否则就走验证码
                                    }
                                }
                            }
                        }.execute(0l, 0l, 0l);
                    } else {
                        userCodeCheck(context, listener);
                    }
                }
            });
        }
    }

    /**
     * Both variants pre-check the agreement checkbox and show the back icon; type 4 only un-hides
     * the switch-account entry, while the others give it the code-login label.
     */
    private static UiSettings customizeUi() {
        if (ParamSettingsManager.getInstance().getQuickSettingPhoneType() == 4) {
            return new UiSettings.Builder()
                    .setCheckboxDefaultState(true)
                    .setSwitchAccHidden(false)
                    .setNavCloseImgId(R.mipmap.sec_verify_demo_back)//设置导航栏返回图标
                    .setNavCloseImgHidden(false)
                    .setLoginBtnTextId("一键登录")
                    .build();
        } else {
            return new UiSettings.Builder()
                    .setCheckboxDefaultState(true)
                    .setSwitchAccText("验证码方式登录")
                    .setNavCloseImgId(R.mipmap.sec_verify_demo_back)//设置导航栏返回图标
                    .setNavCloseImgHidden(false)//设置导航栏不隐藏
                    .setLoginBtnTextId("一键登录")
                    .build();
        }
    }

    /**
     * Entry point: tries to reuse a phone already linked to this device's IP before falling back
     * to Verify.
     */
    public static void getPhone(Context context, OnPhoneOKListener listener) {
        // Types 2 and 3 skip the IP lookup; types up to 1, and from 4 upward, try it first.
        if (ParamSettingsManager.getInstance().getQuickSettingPhoneType() > 1 && ParamSettingsManager.getInstance().getQuickSettingPhoneType() < 4) {
            Verify(context, listener);
        } else {
            String ip = CashPointUtil.getIP();
            // getIP reports a missing address with the sentinel "ipNull", and in that case the
            // lookup is skipped.
            if ("ipNull".equals(ip)) {
                Verify(context, listener);
                return;
            } else {
                // A limit of 2 is enough to tell exactly one match from several; for example, two
                // rows for the same IP are ambiguous and go to Verify.
                int paramLimit = 2;
                SqlQueryBuilder queryBuilder = new SqlQueryBuilder("axlz_Relation").addWhereEqualTo("ip", ip).addWhereEqualTo("status", 0).limit(paramLimit);
                HttpUtil.postRelationList(queryBuilder.build(), new HttpUtil.RelationCallback() {
                    public void done(List<Relation> relations, Exception e) {
                        // A request error, a null list or an empty list all fall back to Verify.
                        if (e != null || relations == null || relations.size() <= 0) {
                            Verify(context, listener);
                            return;
                        }
                        if (relations.size() == 1) {
                            Relation relation = relations.get(0);
                            if (!TextUtils.isEmpty(relation.phone)) {
                                // A single match with a phone opens the code-login screen
                                // prefilled with that number and records path marker 1.
                                PhoneLoginActivity.openActivity(context, listener, relation.phone);//跳转到手机验证码登录
                                SharedPreferencesManager.getInstance().putInt("fc5186829be7eb2c", 1);
                            } else {
                                Verify(context, listener);
                            }
                        } else {
                            Verify(context, listener);
                        }
                    }
                });
            }
        }
    }


    /**
     * Should run before getPhone so that Verify can use SecVerify; until it completes, Verify uses
     * the SMS page.
     */
    public static void preVerify() {
        // Caps the pre-verification at 5000 ms, after which onFailure clears the flag.
        SecVerify.setTimeOut(5000);
        SecVerify.setDebugMode(false);
        SecVerify.preVerify(new OperationCallback<Void>() {

            @Override
            public void onComplete(Void ret) {
                isPreVerifyDone = true;
            }

            @Override
            public void onFailure(VerifyException e) {
                isPreVerifyDone = false;
            }
        });

    }


    /**
     * Shows the SMS registration page and intercepts its send step. The handler returns false to
     * let the page continue its own code flow, and returns true after it has finished the page and
     * taken over.
     */
    static void userCodeCheck(final Context context, final OnPhoneOKListener listener) {
        RegisterPage page = new RegisterPage();
        page.setTempCode(null);
        page.setOnSendMessageHandler(new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String country, final String phone) {
                // Only 11-character numbers are handled here; anything else is left to the page.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    // phonePass is matched with contains, so any listed substring match sends the
                    // user straight to the code-login screen.
                    if (!TextUtils.isEmpty(ParamSettingsManager.phonePass) && ParamSettingsManager.phonePass.contains(phone)) {
                        PhoneLoginActivity.openActivity(context, listener, phone);//跳转到手机验证码登录
                        page.finish();
                        return true;
                    } else {
                        // When getnoMob is 0 the page sends the code itself; any other value
                        // closes the page and checks the server relation instead.
                        if (ParamSettingsManager.getInstance().getnoMob() == 0) {
                            return false;
                        } else {
                            page.finish();
                        }
                    }
                } else {
                    return false;
                }
                // Looks up existing relation rows for this phone; the limit of 2 only needs to
                // tell zero rows from some.
                HttpUtil.postRelationList(new SqlQueryBuilder("axlz_Relation").addWhereEqualTo("phone", phone).limit(2).build(), new HttpUtil.RelationCallback() {
                    public void done(List<Relation> relations, Exception e) {
                        if (e == null) {
                            // An unknown phone gets a new relation row with status 1, share code
                            // 3000000 and the current IP, and the user then sees the retry dialog.
                            if (relations.size() == 0) {
                                Relation relation = new Relation();
                                relation.setPhone(phone);
                                relation.setStatus(1);
                                relation.setShareCode(3000000);
                                relation.setIp(CashPointUtil.getIP());
                                relation.save(new Relation.SaveCallback() {
                                    public void done(boolean result, Exception e) {
                                        // The dialog is shown whatever the save result, since the
                                        // callback ignores result and e.
                                        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(true);
                                        dialog.show();
                                        Window dialogWindow = dialog.getWindow();
                                        dialogWindow.setContentView(R.layout.access_tips_dialog_layout);
                                        TextView title = (TextView) dialogWindow.findViewById(R.id.title);
                                        title.setText(Html.fromHtml("服务器打盹了,5秒后重试即可"));
                                        TextView desc = (TextView) dialogWindow.findViewById(R.id.desc);
                                        desc.setText(Html.fromHtml("1.5秒后再试一试就可以的<br/>2.或请联系客服帮忙解决<br/>微信号:SupportDesk"));
                                        Button cancelButton = (Button) dialogWindow.findViewById(R.id.cancel);
                                        cancelButton.setText("联系客服");
                                        cancelButton.setOnClickListener(new SingleClickListener() {
                                            public void onSingleClick(View v) {
                                                ContactUtil.contactUs(context);
                                            }
                                        });
                                        final Button ok = (Button) dialogWindow.findViewById(R.id.ok);
                                        // Counts down 5000 ms in 1000 ms ticks, relabelling the ok
                                        // button each second.
                                        CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
                                            // At the end the button is enabled and re-enters
                                            // userCodeCheck, which shows a fresh SMS page before
                                            // the dialog is dismissed.
                                            public void onFinish() {
                                                ok.setEnabled(true);
                                                ok.setText("点击重试");
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        userCodeCheck(context, listener);
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }

                                            public void onTick(long millisUntilFinished) {
                                                // Integer division truncates, so 4999 ms remaining
                                                // shows 4.
                                                int seconds = (int) (millisUntilFinished / 1000);
                                                ok.setText(seconds + "秒后重试");
                                            }
                                        };
                                        timer.start();
                                    }
                                });
                            } else {
                                // A known phone goes to the code-login screen.
                                PhoneLoginActivity.openActivity(context, listener, phone);//跳转到手机验证码登录
                            }
                        } else {
                            // A lookup error ends the flow with an empty number.
                            listener.onPhone("");
                        }
                    }
                });
                // Returns true because the page has already been finished above.
                return true;
            }
        });
        page.setRegisterCallback(new EventHandler() {
            // A result of -1 with data carries a map whose "phone" entry is saved and passed on
            // with path marker 3; any other outcome reports an empty number.
            public void afterEvent(int event, int result, Object data) {
                if (result == -1 && data != null) {
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    String phone = (String) phoneMap.get("phone");
                    SharedPreferencesManager.getInstance().putString("new211f98ac7a60a285", phone);
                    listener.onPhone(phone);
                    SharedPreferencesManager.getInstance().putInt("fc5186829be7eb2c", 3);
                } else {
                    listener.onPhone("");
                }
            }
        });
        // Nothing is shown until this call, so the handlers above are registered before the user
        // can act.
        page.show(context);
    }
}
