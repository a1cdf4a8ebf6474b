/*
 * Static UI helpers for the app: string lookup and toasts through the application context,
 * keyframe animators that shake or pulse a view, a one-stream SoundPool for short effects, and
 * modal dialogs built on one shared tip layout whose buttons contact support, retry login or start
 * another install. Two static fields are shared state: isPlayingGo, which playAnimation's listener
 * flips after each slide so calls alternate direction, and soundPool, which playSound builds on
 * first use and releasePlaySound frees so a later playSound rebuilds it. On a network-error
 * message, the login-failure helpers first retry silently, up to a count kept in UserManager, and
 * only then show a dialog.
 */
package com.lorlator.chengyusuji.util;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.view.CustomClickUrlSpan;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

/**
 * 应用中UI相关工具类
 */
public class UIUtils {
    /**
     * Direction for the next playAnimation: false slides the view out to 40 dp, true slides it
     * back to 0. The animator listener flips it after a slide, so callers normally never set it.
     */
    public static boolean isPlayingGo;
    /**
     * Null until the first playSound and again after releasePlaySound; being public and static,
     * every caller shares this one instance.
     */
    public static SoundPool soundPool;

    /**
     * Resolves through the application context, so it works without an activity at hand; an
     * unknown id makes the platform throw.
     */
    public static String getString(@StringRes int resId) {
        return CashPointApplication.getApplication().getString(resId);
    }

    /**
     * 左右抖动动画
     */
    public static ObjectAnimator nope(View view) {
        // Swing width in pixels, taken from a dimension resource so it scales with screen density.
        int delta = view.getResources().getDimensionPixelOffset(com.lorlator.pinyinjielong.R.dimen.spacing_medium);

        // Peaks alternate left and right every 0.16 of the run (0.10, 0.26 … 0.90) and both ends
        // are 0, so the view finishes where it started.
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0f));

        // Returned unstarted, so the caller must call start(); over 500 ms each 0.16 swing takes
        // about 80 ms.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }

    /**
     * Slides the view horizontally and toggles between two positions: a first call with the flag
     * false moves it to 40 dp, the next moves it back to 0, and so on.
     */
    public static void playAnimation(View view) {
        int x = 0;
        // translationX below is an absolute target, so x picks the end position, not a step: 40 dp
        // out, or 0 for the resting place.
        if (!isPlayingGo)
            x = 40;
        // DisplayUtil converts 40 dp to pixels for this screen, for example 120 px at density 3.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", DisplayUtil.dip2px(CashPointApplication.getApplication(), x));
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reverses the direction once a slide finishes, so the next call moves the view
                // the other way.
                setPlayingGo(!isPlayingGo);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setPlayingGo(!isPlayingGo);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Each call loads the raw resource as a new sample and plays it once loading completes; any
     * exception is swallowed, so a bad id just plays nothing.
     */
    public static void playSound(final int resid) {
        try {
            // Built lazily with one stream, so only one effect sounds at a time.
            if (soundPool == null) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(1);
                AudioAttributes.Builder builderAttributes = new AudioAttributes.Builder();
                // The legacy music stream ties these effects to the media volume.
                builderAttributes.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(builderAttributes.build());
                soundPool = builder.build();
            }
            // load is asynchronous; playback has to wait for the load-complete callback set below.
            soundPool.load(CashPointApplication.getApplication(), resid, 1);
            // 加载完成后播放
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Half volume on both channels, priority 0, loop 0 (play once) and rate 1
                    // (normal speed).
                    soundPool.play(sampleId, 0.5f, 0.5f, 0, 0, 1);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Frees the pool and all its loaded samples; clearing the field makes the next playSound build
     * a new pool.
     */
    public static void releasePlaySound() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Also called from playAnimation's listener; setting it by hand chooses the direction of the
     * next slide.
     */
    public static void setPlayingGo(boolean playingGo) {
        isPlayingGo = playingGo;
    }

    /**
     * Displays nothing: it only reads the comment count from ParamSettingsManager. If that read
     * throws, the context is cast to Activity, finished, and the process ends with System.exit(0).
     */
    public static void showComment(Context context) {
        try {
            if (ParamSettingsManager.getInstance().getCommentNum() == 0)
                return;
            ParamSettingsManager.getInstance().getCommentNum();
        } catch (Exception e) {
            ((Activity) context).finish();
            System.exit(0);
        }
    }

    /**
     * Without the accelerator app installed, its prompt (showPayTips) takes the place of the
     * WeChat contact.
     */
    public static void showJiaSuComment(Context context) {
        showPayTips(context);
    }


    /**
     * On a network-error message with fewer than three retries so far, waits and logs in again
     * silently; any other case shows a dialog with the reason, a contact-support button and a
     * retry button.
     */
    public static void showLoginFail(final Activity activity, final String text) {
        // The count lives in UserManager across calls: with values 0, 1 and 2 this call retries
        // and stores 1, 2 and 3; at 3 it falls through to the dialog.
        int retry = UserManager.getInstance().getRetry();
        if (text.contains("请检查网络是否可用") && retry < 3) {
            try {
                // Pauses the calling thread for half a second before retrying.
                Thread.sleep(500);
            } catch (Exception e1) {
            }
            retry++;
            UserManager.getInstance().setRetry(retry);
            // The saved phone is read from preferences; an empty value means none is stored, so
            // PhoneUtil obtains one and login runs in its callback.
            String phone = SharedPreferencesManager.getInstance().getString("new211f98ac7a60a285", "");
            if (!TextUtils.isEmpty(phone)) {
                UserManager.getInstance().signOrLogin(phone);
            } else {
                PhoneUtil.getPhone(activity, new PhoneUtil.OnPhoneOKListener() {
                    @Override
                    public void onPhone(String phone) {
                        UserManager.getInstance().signOrLogin(phone);
                    }
                });
            }
        } else {
            // Full-window translucent theme with no title; touches outside don't close it, but the
            // back key does.
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();
            Window window = dialog.getWindow();
            // Shared tip layout providing the title, desc, cancel and ok views every dialog here
            // fills in; content is set after show(), once the window exists.
            window.setContentView(com.lorlator.pinyinjielong.R.layout.access_tips_dialog_layout);
            ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.title)).setText(Html.fromHtml("登录失败"));
            ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.desc)).setText(Html.fromHtml("原因:" + text + "<br/>请联系客服帮忙解决<br/>微信号:demo_service"));
            // The cancel-id button is relabelled to contact support and leaves the dialog open.
            Button button = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.cancel);
            button.setText("联系客服");
            button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ContactUtil.contactUs(activity);
                }
            });

            // Retry dismisses first, then logs in again by the same phone lookup as the silent
            // branch, without changing the retry count.
            Button okButton = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.ok);
            okButton.setText("点击重试");
            okButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dialog.dismiss();
                    String phone = SharedPreferencesManager.getInstance().getString("new211f98ac7a60a285", "");
                    if (!TextUtils.isEmpty(phone)) {
                        UserManager.getInstance().signOrLogin(phone);
                    } else {
                        PhoneUtil.getPhone(activity, new PhoneUtil.OnPhoneOKListener() {
                            @Override
                            public void onPhone(String phone) {
                                UserManager.getInstance().signOrLogin(phone);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same silent-retry rule as showLoginFail, but the dialog's retry button calls
     * CashPointUtil.dataChange with a null second argument instead of logging in.
     */
    public static void showLoginFailData(final Activity activity, final String text) {
        int retry = UserManager.getInstance().getRetry();
        if (text.contains("请检查网络是否可用") && retry < 3) {
            try {
                Thread.sleep(500);
            } catch (Exception e1) {
            }
            retry++;
            UserManager.getInstance().setRetry(retry);
            String phone = SharedPreferencesManager.getInstance().getString("new211f98ac7a60a285", "");
            if (!TextUtils.isEmpty(phone)) {
                UserManager.getInstance().signOrLogin(phone);
            } else {
                PhoneUtil.getPhone(activity, new PhoneUtil.OnPhoneOKListener() {
                    @Override
                    public void onPhone(String phone) {
                        UserManager.getInstance().signOrLogin(phone);
                    }
                });
            }
        } else {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(com.lorlator.pinyinjielong.R.layout.access_tips_dialog_layout);
            ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.title)).setText(Html.fromHtml("登录失败"));
            ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.desc)).setText(Html.fromHtml("原因:" + text + "<br/>请联系客服帮忙解决<br/>微信号:demo_service"));
            Button button = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.cancel);
            button.setText("联系客服");
            button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ContactUtil.contactUs(activity);
                }
            });

            Button okButton = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.ok);
            okButton.setText("点击重试");
            okButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dialog.dismiss();
                    CashPointUtil.dataChange(activity, null);
                }
            });
        }
    }

    /**
     * Shows the device id and OAID from CashPointUtil; retry asks CashPointUtil.retryParam again
     * and, once its callback fires, logs in with the given account, ignoring the oaid passed back.
     */
    public static void showOAIDFail(final Context context, final String account) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(com.lorlator.pinyinjielong.R.layout.access_tips_dialog_layout);
        ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.title)).setText(Html.fromHtml("温馨提示"));
        ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.desc)).setText(Html.fromHtml("设备号:" + CashPointUtil.getImei() + "<br/>OAID:" + CashPointUtil.getOAID()));
        Button button = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.cancel);
        button.setText("联系客服");
        button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ContactUtil.contactUs(context);
            }
        });
        Button okButton = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.ok);
        okButton.setText("点击重试");
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
                CashPointUtil.retryParam(context, new CashPointUtil.OnOAIDOK() {
                    @Override
                    public void ok(String oaid) {
                        UserManager.getInstance().signOrLogin(account);
                    }
                });
            }
        });
    }

    /**
     * Any exception, such as the one Toast raises on a thread without a Looper, is swallowed, so
     * the call shows nothing and reports no error.
     */
    public static void showToast(String text) {
        try {
            Toast.makeText(CashPointApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * resId must name a string resource; a bad id is swallowed like any other exception.
     */
    public static void showToast(@StringRes int resId) {
        try {
            Toast.makeText(CashPointApplication.getApplication(), resId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Same as showToast(String) but shown for the long duration.
     */
    public static void showLongToast(String text) {
        try {
            Toast.makeText(CashPointApplication.getApplication(), text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Long-duration form of the resource-id toast, with the same silent failure.
     */
    public static void showLongToast(@StringRes int resId) {
        try {
            Toast.makeText(CashPointApplication.getApplication(), resId, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Intended for a background thread: the toast is shown on the main thread, and the call
     * returns at once.
     */
    public static void showUIToast(String text) {
        // A new main-looper Handler on each call; the posted lambda captures text, which is why it
        // must stay effectively final.
        new Handler(Looper.getMainLooper()).post(() -> showToast(text));
    }

    /**
     * Shows a centred custom toast with the earned amount, plays the coin sound and, for large
     * amounts, refreshes points; zero or negative amounts return before anything happens.
     */
    public static void showUserCenterTrafficEarnToast(double earnNum) {
        if (earnNum <= 0)
            return;
        try {
            Context context = CashPointApplication.getApplication();
            Toast toast = new Toast(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(com.lorlator.pinyinjielong.R.layout.earn_point_layout, null);
            ((TextView) view.findViewById(com.lorlator.pinyinjielong.R.id.earn_num)).setText("+" + PointManager.getString(earnNum / ParamSettingsManager.DEFAULT_CHANGE_RATE) + " ￥");
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            // Goes through the shared SoundPool, so it builds the pool if it is not yet there.
            playSound(com.lorlator.pinyinjielong.R.raw.coin);
            // The threshold is on the raw earnNum before division, so 30 or more triggers a points
            // refresh and 29.9 does not.
            if (earnNum >= 30) {
                PointManager.getInstance().updatePointsFromBmob(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a count query on axlz_PointRecord for this user's share code, change equal to 70,
     * changePoint above 0, status 1 and createdAt after the first day of the current month, then
     * shows the result in a dialog.
     */
    public static void showPayStudentTips(final Context context) {
        String dateString = TimeUtil.getDateString(TimeUtil.getMonthFirstDayDate());
        String sql = new SqlQueryBuilder("axlz_PointRecord").addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong()).addWhereEqualTo("change", 70).addWhereGreaterThan("changePoint", 0).addWhereEqualTo("status", 1).count("objectId").addWhereGreaterThan("createdAt", dateString).build();
        HttpUtil.count(sql, new HttpUtil.CountListener() {
            @Override
            public void done(Integer count, Exception e) {
                // The dialog is built whether or not e is set, and count is put into the HTML as
                // it is; exceptions while building it, for example from a context that can no
                // longer host a window, are swallowed.
                try {
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(com.lorlator.pinyinjielong.R.layout.access_tips_dialog_layout);
                    ((ImageView) window.findViewById(com.lorlator.pinyinjielong.R.id.imageViewIcon)).setImageResource(com.lorlator.pinyinjielong.R.mipmap.zuiqianxian);
                    ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.title)).setText("合伙人补贴计划");
                    ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.desc)).setText(Html.fromHtml("根据月底最后提现徒弟人数<br/><font color=\"#ff7c08\">联系客服可申请对应补贴哦</font><br/>您本月提现徒弟为 <font color=\"#ff7c08\">" + count + "</font> 个人"));
                    Button button = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.cancel);
                    button.setText("联系客服");
                    button.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // Contacts support, then closes the dialog.
                            ContactUtil.contactUs(context);
                            dialog.dismiss();
                        }
                    });

                    Button okButton = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.ok);
                    okButton.setText("明白了");
                    okButton.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Promotion dialog: "ok" starts ApkUtil.installWebZhuan and closes it, "cancel" contacts
     * support and closes it. Everything sits in a try, so a context that can't show a dialog
     * leaves no trace.
     */
    public static void showPayTips(final Context context) {
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(com.lorlator.pinyinjielong.R.layout.access_tips_dialog_layout);
            ((ImageView) window.findViewById(com.lorlator.pinyinjielong.R.id.imageViewIcon)).setImageResource(com.lorlator.pinyinjielong.R.mipmap.zuiqianxian);
            ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.title)).setText("小额加速提现，加速有零花");
            ((TextView) window.findViewById(com.lorlator.pinyinjielong.R.id.desc)).setText(Html.fromHtml("手赚最前线不仅可以<font color=\"#ff7c08\">加速提现</font>到账<br/>而且能让您<font color=\"#ff7c08\">安心赚</font>更多钱哦～"));
            Button button = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.cancel);
            button.setText("联系客服");
            button.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ContactUtil.contactUs(context);
                    dialog.dismiss();
                }
            });

            Button okButton = (Button) window.findViewById(com.lorlator.pinyinjielong.R.id.ok);
            okButton.setText("马上加速");
            okButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ApkUtil.installWebZhuan(context);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Default shake of ±3 degrees.
     */
    public static ObjectAnimator tada(View view) {
        return tada(view, 1f);
    }

    /**
     * Pulse-and-wobble: scale dips to 0.9 for the first 20 %, holds 1.1 from 30 % to 90 %, then
     * returns to 1, while rotation swings ±3 × shakeFactor degrees, so a factor of 2 gives ±6°.
     */
    public static ObjectAnimator tada(View view, float shakeFactor) {

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        // Rotation is 0 at both ends, so the view ends upright whatever shakeFactor is.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f * shakeFactor),
                Keyframe.ofFloat(.2f, -3f * shakeFactor),
                Keyframe.ofFloat(.3f, 3f * shakeFactor),
                Keyframe.ofFloat(.4f, -3f * shakeFactor),
                Keyframe.ofFloat(.5f, 3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor),
                Keyframe.ofFloat(.7f, 3f * shakeFactor),
                Keyframe.ofFloat(.8f, -3f * shakeFactor),
                Keyframe.ofFloat(.9f, 3f * shakeFactor),
                Keyframe.ofFloat(1f, 0f)
        );
        // One animator drives all three properties, keeping scale and rotation in step over 1000
        // ms; it is returned unstarted.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate).setDuration(1000);
    }

    /**
     * Shown until the user agrees: only "ok" sets the stored flag, so after "cancel" or the back key
     * the dialog appears again on the next call. An invalid activity returns
     * without touching the flag.
     */
    public static void showYingDialog(final Context context) {
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
        // Once this stored flag is true the dialog never appears again.
        boolean isShowed = preferencesManager.getBoolean("9492296c0776e64b", false);
        if (isShowed)
            return;
        // Checked before any dialog is built, since showing one on an invalid activity would fail.
        if (!CashPointUtil.isValidActivity(context))
            return;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.yinshi_dialog);
        TextView title = (window.findViewById(R.id.title));
        TextView text = (window.findViewById(R.id.desc));
        // On API 24 and up the two-argument fromHtml with legacy mode is used; older versions fall
        // back to the single-argument form with the same text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml("请您务必阅读、充分理解“用户协议”和“隐私政策”各条款，我们重视用户的隐私，为了更好服务您，我们可能会收集和使用您的相关信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。<br/>你可阅读<a href=\"http://docs.example/localget/163.html&title=" + "用户协议" + "\">《用户协议》</a>和<a href=\"http://docs.example/localget/166.html&title=" + "隐私政策" + "\">《隐私政策》</a>了解详细信息。如你同意，请点击“同意”开始接受我们的服务。", Html.FROM_HTML_MODE_LEGACY));
        } else {
            text.setText(Html.fromHtml("请您务必阅读、充分理解“用户协议”和“隐私政策”各条款，我们重视用户的隐私，为了更好服务您，我们可能会收集和使用您的相关信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。<br/>你可阅读<a href=\"http://docs.example/localget/163.html&title=" + "用户协议" + "\">《用户协议》</a>和<a href=\"http://docs.example/localget/166.html&title=" + "隐私政策" + "\">《隐私政策》</a>了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"));
        }
        // Set before the text is read back: a TextView with a movement method keeps its text as a
        // Spannable, which the check below needs.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text1 = text.getText();
        if (text1 instanceof Spannable) {
            int end = text1.length();
            Spannable content = (Spannable) text.getText();
            URLSpan[] urlSpans = content.getSpans(0, end, URLSpan.class);
            // The copy keeps the characters; clearSpans then removes every span, formatting
            // included, so only the link spans added below remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text1);
            style.clearSpans();// should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                // Each link gets a CustomClickUrlSpan with the same URL over the same range, so
                // link clicks go through that class instead of the default URL handling.
                CustomClickUrlSpan myURLSpan = new CustomClickUrlSpan(urlSpan.getURL());
                style.setSpan(myURLSpan, content.getSpanStart(urlSpan), content.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Puts the rebuilt text back; the movement method set above keeps the new spans
            // clickable.
            text.setText(style);
        }

        final TextView cancel = (window.findViewById(R.id.cancel));
        final TextView ok = (window.findViewById(R.id.ok));
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The flag is written before dismissing, so a later call returns at once.
                SharedPreferencesManager.getInstance().putBoolean("9492296c0776e64b", true);
                dialog.dismiss();
            }
        });

    }
}
