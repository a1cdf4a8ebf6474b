/*
 * Builds the app's invite sharing flows: WeChat webpage, image and text shares, SMS, clipboard
 * copies, a rendered poster image with a QR code, and randomly picked promo image dialogs read
 * from JSON settings. Most paths first turn a link into a short URL through ShortUrlManager and
 * finish the work in its asynchronous callback. The poster is cached in the external cache
 * directory under the name from getFileName; OpenImg and shareWxImg render it through
 * createShareImg when that file is missing, and createShareImg calls them again once the image is
 * saved. One static loading dialog is shared by every path: showLoadDialog creates or reuses it,
 * and closeLoadDialog dismisses it and clears it.
 */
package com.lorlator.chengyusuji.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.activity.ImgActivity;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.ShortUrlManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareUtil {
    /**
     * Created lazily by whichever activity first asks for it, and reused until closeLoadDialog or
     * a failed show sets it back to null.
     */
    private static LoadDialog loadDialog;

    /**
     * Values for createShareImg's type argument: after the poster is rendered, TYPE_WX sends it to
     * WeChat and TYPE_OPEN opens it in ImgActivity.
     */
    public static int TYPE_WX = 0;
    public static int TYPE_OPEN = 2;
    private static int currentQQShareType = -1;

    /**
     * scene is only passed along on this path, so it has no effect on the image that is shown.
     */
    public static void OpenImg(Activity activity, int scene) {
        // The file name includes the background URL hash, the IMEI value and the app version, so a
        // change to any of them makes the file look missing and forces a new render.
        File file = new File(CashPointApplication.getApplication().getExternalCacheDir(), getFileName(activity));
        if (!file.exists()) {
            createShareImg(activity, scene, TYPE_OPEN);
        } else {
            Intent intent = new Intent(activity, ImgActivity.class);
            intent.putExtra("img", file.getPath());
            activity.startActivity(intent);
        }

    }


    /**
     * Every path, failures included, leaves loadDialog null, so the next showLoadDialog builds a
     * fresh dialog; when the dialog's activity is finishing, dismiss is skipped and the reference
     * is only dropped.
     */
    public static void closeLoadDialog() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                Context activity = loadDialog.getContext();
                if (activity != null && activity instanceof Activity) {
                    if (((Activity) activity).isFinishing()) {
                        loadDialog = null;
                        return;
                    }
                }
                loadDialog.dismiss();
                loadDialog = null;
            }
            loadDialog = null;
        } catch (Exception e) {
            loadDialog = null;
        }
    }

    /**
     * Replaces the current clip with content as plain text under the label "text", then shows a
     * confirmation toast.
     */
    public static void copy(final Context context, String content) {

        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
        UIUtils.showToast(R.string.copy_ok);
    }

    /**
     * Shortens link asynchronously and copies only the short URL once it arrives; content takes no
     * part in what is copied.
     */
    public static void copyShortUrl(final Context context, final String content, String link) {
        ShortUrlManager.getInstance().getShortUrl(context, link, new ShortUrlManager.OnShortUrlListener() {
            @Override
            public void onOk(String shortUrl) {
                copy(context, shortUrl);
            }
        });

    }

    /**
     * Loads the configured background with Glide, draws the share layout over it with a QR code of
     * the short share URL, saves it under getFileName, then hands off to shareWxImg or OpenImg
     * depending on type. The method returns before any of this runs.
     */
    private static void createShareImg(final Activity activity, final int scene, final int type) {
        // With no background configured, both types fall back to the plain-text WeChat share in
        // shareWxUrl, including TYPE_OPEN requests.
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getShareBg())) {
            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (type == TYPE_WX) {
                        shareWxUrl(activity, scene);
                    }
                }

                @Override
                public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                    // The inflated view is not attached to any window here; it is passed to
                    // ImageUtils.sharePic along with explicit dimensions.
                    final View layout = LayoutInflater.from(activity).inflate(R.layout.share_img_layout, null);
                    layout.setBackgroundDrawable(resource);
                    final ImageView qrcodeView = layout.findViewById(R.id.share_qrcode);
                    // The file is written only after both the background load and the short URL
                    // lookup have finished.
                    ShortUrlManager.getInstance().getShortUrl(activity, ParamSettingsManager.getInstance().getShareUrl(), new ShortUrlManager.OnShortUrlListener() {

                        @Override
                        public void onOk(String shortUrl) {
                            // The QR bitmap encodes the short URL at 480x480 pixels.
                            Bitmap codeBitmap = QRCodeUtil.createQRCodeBitmap(shortUrl, 480, 480);
                            qrcodeView.setBackgroundDrawable(new BitmapDrawable(codeBitmap));
                            WindowManager wm1 = activity.getWindowManager();
                            DisplayMetrics dm1 = new DisplayMetrics();
                            wm1.getDefaultDisplay().getMetrics(dm1);
                            // The screen size in pixels becomes the poster size; for example, a
                            // 1080x2340 display produces a request for a 1080x2340 image.
                            int width = dm1.widthPixels, height = dm1.heightPixels;
                            ImageUtils.sharePic(layout, width, height, getFileName(activity));
                            // This is the same file name the callee checks, so once the file is on
                            // disk the callee takes its send or open branch instead of rendering
                            // again.
                            if (type == TYPE_WX) {
                                shareWxImg(activity, scene);
                            } else if (type == TYPE_OPEN) {
                                OpenImg(activity, scene);
                            }
                        }
                    });
                }


            };
            Glide.with(activity).load(ParamSettingsManager.getInstance().getShareBg()).into(simpleTarget);
        } else {
            shareWxUrl(activity, scene);
        }
    }

    /**
     * Builds the title, a newline, then the description with every "%s" replaced by the user's
     * share code; title "Join", description "Code %s" and code "AB12" give "Join\nCode AB12".
     */
    public static String getContent() {
        return ParamSettingsManager.getInstance().getShareTitle() + "\n" + ParamSettingsManager.getInstance().getShareDesc().replace("%s", UserManager.getInstance().getShareCode());
    }

    /**
     * Joins three values with no separator: the String hash of the background URL (which can be
     * negative), the IMEI value and the local version.
     */
    public static String getFileName(Context context) {
        return ParamSettingsManager.getInstance().getShareBg().hashCode() + CashPointUtil.getImei() + CashPointUtil.getLocalVersion(context);
    }

    /**
     * Fills the share dialog's marquee banner from a ranking JSON array cached in shared
     * preferences.
     */
    private static void initNotice(Window window, Context context) {
        final LinearLayout inviteGame = window.findViewById(R.id.student_notice);
        final SimpleMarqueeView<Spanned> simpleMarqueeView = window.findViewById(R.id.marqueeView);
        final ImageView iconSpeaker = window.findViewById(R.id.redSpeaker);
        MarqueeFactory<TextView, Spanned> factory = new SimpleMF(context);
        DrawableCompat.setTint(DrawableCompat.wrap(iconSpeaker.getDrawable().mutate()), context.getResources().getColor(R.color.color_EC8A37));
        // Time the ranking was cached, in milliseconds; the default 0 makes the cache look stale.
        // When it is stale, the banner's visibility is left as the layout sets it.
        long sumChange = SharedPreferencesManager.getInstance().getLong("grsTime", 0);
        // the cached ranking is only shown within one hour
        if (System.currentTimeMillis() - sumChange <= 3600000L) {
            String change = SharedPreferencesManager.getInstance().getString("gameRankShare", "");
            if (!TextUtils.isEmpty(change)) {
                try {
                    JSONArray jsonArray = new JSONArray(change);
                    List<Spanned> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry becomes an HTML line holding the masked shareCode and a red
                        // amount: the absolute value of _sumChangePoint divided by
                        // DEFAULT_CHANGE_RATE, so -500 and 500 produce the same text.
                        list.add(Html.fromHtml("师傅" + StringUtil.getSecretString(jsonArray.optJSONObject(i).optString("shareCode")) + "，本月收徒弟已赚 <font color=\"#ff0000\">" + PointManager.getString(Math.abs(jsonArray.optJSONObject(i).optDouble("_sumChangePoint")) / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥</font>"));
                    }

                    // The banner is made visible only after the factory has its data and the
                    // flipping has started.
                    factory.setData(list);
                    simpleMarqueeView.setMarqueeFactory(factory);
                    simpleMarqueeView.startFlipping();
                    inviteGame.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Reached when the string is not a JSON array, or when an element is not an
                    // object (optJSONObject returns null); the banner is then hidden.
                    inviteGame.setVisibility(View.GONE);
                }
            } else {
                inviteGame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading dialog before building the message; it stays up until closeLoadDialog is
     * called. A WeChat message is built only for TYPE_WX.
     */
    private static void shareContent(Activity activity, int scene, String title, String desc, String url, int type) {
        showLoadDialog(activity);
        if (TYPE_WX == type) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            // The icon resource is scaled to a 150x150 thumbnail, and the full-size source is
            // recycled right away because only the scaled copy is used after that.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.zuiqianxian);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            thumb.recycle();
            msg.thumbData = CashPointUtil.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // WeChat scenes 0 (chat) and 1 (timeline) pass through with localized transaction
            // labels; -1 maps to 0 and any other value maps to 1, both with fixed labels. For
            // example, scene 5 sends req.scene 1 with transaction "timelines" plus the current
            // milliseconds, and the time suffix keeps each transaction distinct.
            if (scene == 0) {
                req.transaction = String.valueOf(UIUtils.getString(R.string.explain_share_friends) + System.currentTimeMillis());
                req.scene = scene;
            } else if (scene == 1) {
                req.transaction = String.valueOf(UIUtils.getString(R.string.explain_share_timeline) + System.currentTimeMillis());
                req.scene = scene;
            } else if (scene == -1) {
                req.transaction = "friends" + System.currentTimeMillis();
                req.scene = 0;
            } else {
                req.transaction = "timelines" + System.currentTimeMillis();
                req.scene = 1;
            }
            req.message = msg;
            WXUtil.getWXAPI(activity).sendReq(req);
        }
    }

    /**
     * Shortens url first, then calls shareContent with the short URL in place of the original.
     */
    public static void shareContentShortUrl(final Activity activity, final int scene,
                                            final String title, final String desc, String url, final int type) {
        ShortUrlManager.getInstance().getShortUrl(activity, url, new
                ShortUrlManager.OnShortUrlListener() {
                    @Override
                    public void onOk(String shortUrl) {
                        shareContent(activity, scene, title, desc, shortUrl, type);
                    }
                });
    }

    /**
     * Opens the SMS composer through a smsto: URI; the body is title, a newline, desc and a fixed
     * suffix. An empty phoneNumber gives "smsto:" with no recipient, so the user picks one.
     */
    private static void shareSMS(Context context, String title, String desc, String phoneNumber) {
        String url = title + "\n" + desc;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", url + " 点击看看吧");
        context.startActivity(intent);
    }

    /**
     * The short URL is passed in the desc slot, so the SMS body becomes title, a newline, the
     * short URL and the suffix.
     */
    public static void shareSMSShortUrl(final Context context, final String title,
                                        String url, final String phoneNumber) {
        ShortUrlManager.getInstance().getShortUrl(context, url, new
                ShortUrlManager.OnShortUrlListener() {
                    @Override
                    public void onOk(String shortUrl) {
                        shareSMS(context, title, shortUrl, phoneNumber);
                    }
                });
    }

    /**
     * Casts context to Activity, so a caller that passes a non-Activity context gets a
     * ClassCastException.
     */
    public static void shareWx(Context context, int scene) {
        shareWxUrl((Activity) context, scene);
    }

    /**
     * Sends the cached poster as a WeChat image message. If the file is missing, it renders the
     * poster first, and createShareImg calls back here afterwards.
     */
    public static void shareWxImg(final Activity activity, final int scene) {
        File file = new File(CashPointApplication.getApplication().getExternalCacheDir(), getFileName(activity));
        if (!file.exists()) {
            createShareImg(activity, scene, TYPE_WX);
        } else {
            showLoadDialog(activity);
            // The bitmap is recycled only after both the WXImageObject and the 150x150 thumbnail
            // have been built from it.
            Bitmap bitmap32 = BitmapFactory.decodeFile(file.getPath());
            WXImageObject weChatImageObject = new WXImageObject(bitmap32);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = weChatImageObject;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap32, 150, 150, true);
            msg.thumbData = CashPointUtil.bmpToByteArray(thumbBmp, true);
            bitmap32.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses the same scene mapping as shareContent: 0 and 1 pass through, -1 becomes 0, and
            // anything else becomes 1.
            if (scene == 0) {
                req.transaction = UIUtils.getString(R.string.explain_share_friends) + System.currentTimeMillis();
                req.scene = scene;
            } else if (scene == 1) {
                req.transaction = UIUtils.getString(R.string.explain_share_timeline) + System.currentTimeMillis();
                req.scene = scene;
            } else if (scene == -1) {
                req.transaction = "friends" + System.currentTimeMillis();
                req.scene = 0;
            } else {
                req.transaction = "timelines" + System.currentTimeMillis();
                req.scene = 1;
            }
            req.message = msg;
            WXUtil.getWXAPI(activity).sendReq(req);
        }
    }

    /**
     * Starts WeChat's share activity directly by explicit component rather than through a chooser,
     * sending plain text. The text is the description with the share code filled in, then the
     * short URL, then the title, all joined with no separators; description "Code %s ", code
     * "AB12", short URL "u" and title "T" give "Code AB12 uT".
     */
    public static void shareWxUrl(final Activity activity, final int scene) {
        ShortUrlManager.getInstance().getShortUrl(activity, ParamSettingsManager.getInstance().getShareUrl(), new ShortUrlManager.OnShortUrlListener() {
            @Override
            public void onOk(String shortUrl) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, ParamSettingsManager.getInstance().getShareDesc().replace("%s", UserManager.getInstance().getShareCode()) + shortUrl + ParamSettingsManager.getInstance().getShareTitle());

                activity.startActivity(intent);
            }

        });
    }


    /**
     * Picks one random entry from the pay-goto JSON array and shows its image as a tappable
     * dialog. Any parsing or view error is swallowed by the surrounding catch, so bad config
     * simply means no dialog appears.
     */
    public static void showGotoDialog(final Activity activity) {
        if (TextUtils.isEmpty(ParamSettingsManager.getInstance().getPayGoTo())) {
            return;
        }
        try {
            JSONArray goTo = new JSONArray(ParamSettingsManager.getInstance().getPayGoTo());
            // An empty array returns here, before Random.nextInt, which throws for a bound of 0.
            if (goTo.length() <= 0) {
                return;
            }
            Random random = new Random();
            // The index falls in [0, length); with 3 entries it is 0, 1 or 2.
            int index = random.nextInt(goTo.length());
            final JSONObject jsonObject = goTo.getJSONObject(index);
            // The activity check comes after parsing, so the dialog is built only for a usable
            // activity.
            if (!CashPointUtil.isValidActivity(activity)) {
                return;
            }
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.img_dialog);

            final ImageView imageView = (ImageView) window.findViewById(R.id.image);

            // The dialog is shown only once the image arrives; on a failed load it is dismissed
            // without ever having appeared.
            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    dialog.show();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dialog.dismiss();
                }
            };

            Glide.with(activity).load(jsonObject.opt("img")).into(simpleTarget);

            imageView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A tap opens the entry's url, credits its "point" value
                    // (ParamSettingsManager.CLICK_GET when absent) and closes the dialog.
                    UriUtil.gotoUri(activity, jsonObject.optString("url"), null, null, 3);
                    PointManager.addClickPoint(jsonObject.optDouble("point", ParamSettingsManager.CLICK_GET));
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Shows the shared dialog with the share_record text. An existing instance is reused as is,
     * even if another activity or a different text created it. An exception during creation or
     * show drops the reference.
     */
    public static void showLoadDialog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (null == loadDialog) {
                    loadDialog = new LoadDialog(activity, true, activity.getString(R.string.share_record));
                }
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
        } catch (Exception e) {
            loadDialog = null;
        }
    }

    /**
     * Same random-pick dialog as showGotoDialog, driven by the open-goto config, with extra rules
     * for the close button, for showing the dialog and for crediting points.
     */
    public static void showOpenDialog(final Activity activity) {
        if (TextUtils.isEmpty(ParamSettingsManager.getInstance().getOpenGoTo())) {
            return;
        }
        try {
            JSONArray goTo = new JSONArray(ParamSettingsManager.getInstance().getOpenGoTo());
            if (goTo.length() <= 0) {
                return;
            }
            Random random = new Random();
            int index = random.nextInt(goTo.length());
            final JSONObject jsonObject = goTo.getJSONObject(index);
            if (!CashPointUtil.isValidActivity(activity)) {
                return;
            }
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.img_dialog);

            // The close button gets a listener only when getNotVideo is true; that listener writes
            // false to a preference flag before dismissing.
            if (ParamSettingsManager.getInstance().getNotVideo()) {
                window.findViewById(R.id.close).setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        SharedPreferencesManager.getInstance().putBoolean("db5ae9425e4ef85a", false);
                        dialog.dismiss();
                    }
                });
            }

            final ImageView imageView = (ImageView) window.findViewById(R.id.image);

            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    // While ParamSettingsManager.isShowTeacher is set, the image still loads into
                    // the view but the dialog is never shown.
                    if (!ParamSettingsManager.isShowTeacher) {
                        dialog.show();
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dialog.dismiss();
                }
            };

            Glide.with(activity).load(jsonObject.opt("img")).into(simpleTarget);

            imageView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    UriUtil.gotoUri(activity, jsonObject.optString("url"), null, null, 3);
                    // URLs starting with "tt" still open, but they earn no click points.
                    if (!jsonObject.optString("url").startsWith("tt")) {
                        PointManager.addClickPoint(jsonObject.optDouble("point", ParamSettingsManager.CLICK_GET));
                    }
                    // Records a click time under a preference key: the server time multiplied by
                    // 1000 (5 becomes 5000), or the local clock in milliseconds if the request
                    // failed. The callback is asynchronous, so the dialog is dismissed before it
                    // runs.
                    HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
                        @Override
                        public void done(Long serverTime, Exception e) {
                            if (e == null) {
                                SharedPreferencesManager.getInstance().putLong("a19017931b3cfa66", serverTime * 1000);
                            } else {
                                SharedPreferencesManager.getInstance().putLong("a19017931b3cfa66", System.currentTimeMillis());
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Shows the invite share dialog with the ranking banner, the user's invite code and rule text;
     * each button starts one share path and closes the dialog. The dialog is shown before its
     * content view is set.
     */
    public static void showShareDialog(final Activity activity) {
        if (!CashPointUtil.isValidActivity(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_dialog);
        initNotice(window, activity);

        TextView inviteText1 = window.findViewById(R.id.text_invite_1);
        RelativeLayout customeLayoutInviteCode = window.findViewById(R.id.custome_layout_invite_code);
        customeLayoutInviteCode.setVisibility(View.VISIBLE);
        LinearLayout custome = window.findViewById(R.id.custome_invite);
        custome.setVisibility(View.VISIBLE);
        try {
            // Shows the third "|"-separated field of the student rule as HTML, so "a|b|c" shows
            // "c". With fewer than three fields, the ArrayIndexOutOfBoundsException is caught and
            // the layout's own text stays.
            inviteText1.setText(Html.fromHtml(ParamSettingsManager.getInstance().getStudentRule().split("\\|")[2]));
        } catch (Exception e) {
        }
        ((TextView) window.findViewById(R.id.custome_text_invite_code)).setText(UserManager.getInstance().getShareCode());

        window.findViewById(R.id.share_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.share_wechat).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Scene 0 sends the configured text share to a chat, and scene 1 on the timeline
                // button below sends it to the timeline; neither uses the poster.
                shareWx(activity, 0);
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.share_by_qrcode).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // TYPE_OPEN goes into the scene slot; OpenImg only passes scene along, so the
                // poster opens as usual.
                OpenImg(activity, TYPE_OPEN);
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.share_timeline).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareWx(activity, 1);
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.share_sms).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // getContent becomes the SMS title, and the empty number lets the user choose the
                // recipient.
                shareSMSShortUrl(activity, ShareUtil.getContent(), ParamSettingsManager.getInstance().getShareUrl(), "");
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.share_link).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Copies only the short form of the configured share URL; getContent is not part
                // of the clipboard text.
                copyShortUrl(activity, ShareUtil.getContent(), ParamSettingsManager.getInstance().getShareUrl());
                dialog.dismiss();
            }
        });
    }

    /**
     * Same share layout, driven by the caller's title, desc and url instead of the configured
     * invite text. There is no ranking banner or invite code here, and the QR button is hidden
     * because the poster path encodes only the configured share URL.
     */
    public static void showShareDialogContent(final Activity activity, final String title, final String desc, final String url) {
        if (!CashPointUtil.isValidActivity(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_dialog);


        window.findViewById(R.id.share_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.share_wechat).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Shortens url, then sends a WeChat webpage message to scene 0 with the given
                // title and description.
                shareContentShortUrl(activity, 0, title, desc, url, TYPE_WX);
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.share_timeline).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareContentShortUrl(activity, 1, title, desc, url, TYPE_WX);
                dialog.dismiss();
            }
        });
        // Hidden, so this dialog offers no poster option.
        window.findViewById(R.id.share_by_qrcode).setVisibility(View.GONE);
        window.findViewById(R.id.share_sms).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The SMS body carries the title and the short form of url; desc is not included.
                shareSMSShortUrl(activity, title, url, "");
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.share_link).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the short form of url reaches the clipboard; title does not.
                copyShortUrl(activity, title, url);
                dialog.dismiss();
            }
        });
    }

    /**
     * Behaves like showLoadDialog(Activity), but tip is used only when a new dialog is created, so
     * a dialog that already exists keeps its earlier text.
     */
    public static void showLoadDialog(Activity activity, String tip) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (null == loadDialog) {
                    loadDialog = new LoadDialog(activity, true, tip);
                }
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
        } catch (Exception e) {
            loadDialog = null;
        }
    }
}
