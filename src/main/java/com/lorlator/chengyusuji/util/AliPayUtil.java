/*
 * Hands off to the Alipay app through alipayqr intent URIs built from ParamSettingsManager values,
 * or to a caller-supplied intent URI. Every launch helper catches any failure to parse or start
 * the intent, treats it as the target app being absent, and opens an install dialog, Alipay's or
 * Taobao's. gotoGetRed allows one red-packet launch per calendar day, using a timestamp in
 * SharedPreferencesManager. An MD5 hex helper is also included.
 */
package com.lorlator.chengyusuji.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

public class AliPayUtil {
    /**
     * Result codes returned by gotoGetRed.
     */
    public static final int ALIPAY_SUCCESS = 0;
    public static final int ALIPAY_HAS_GET = 1;
    public static final int ALIPAY_NOT_INSTALL = 2;


    /**
     * url is appended without encoding, unlike gotoPayCashPoint; _t carries the current millis, so
     * each URI differs. Returns true as soon as startActivity does not throw.
     */
    public static boolean gotoAliPayUrl(Context context, String url) {
        try {
            Intent intent = Intent.parseUri("intent://platformapi/startapp?saId=10000007&" +
                    "clientVersion=10.1.55.6000&qrcode=" + url + "&_t=" + System.currentTimeMillis() + "#Intent;" +
                    "scheme=alipayqr;package=com.eg.android.AlipayGphone;end", Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            showInstallDialog(context);
            return false;
        }
    }

    public static int gotoGetRed(Context context, boolean ignoreToday) {
        try {
            // Time of the last successful launch; the default 0 is the epoch, so the first call
            // never counts as the same day.
            Date one = new Date(SharedPreferencesManager.getInstance().getLong("447367fc4a214292", 0L));
            Date two = new Date(System.currentTimeMillis());
            boolean isSame = TimeUtil.isSameDay(one, two);
            // ignoreToday lets a caller launch again on a day already used.
            if (isSame && !ignoreToday) {
                return ALIPAY_HAS_GET;
            }
            String code = ParamSettingsManager.getInstance().getAlipayRedList();
            // The config string holds several codes separated by "|", escaped because split takes
            // a regex. One code is chosen uniformly, so "a|b|c" gives index 0, 1 or 2.
            String[] redcodeUrlArray = code.split("\\|");
            int index = new Random().nextInt(redcodeUrlArray.length);
            Intent intent = Intent.parseUri("intent://platformapi/startapp?saId=10000007&" +
                    "clientVersion=10.1.55.6000&qrcode=" + redcodeUrlArray[index] + "&_t=" + System.currentTimeMillis() + "#Intent;" +
                    "scheme=alipayqr;package=com.eg.android.AlipayGphone;end", Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            context.startActivity(intent);
            // The timestamp is written only after startActivity succeeds, so a failed launch does
            // not use up the day.
            SharedPreferencesManager.getInstance().putLong("447367fc4a214292", System.currentTimeMillis());
            return ALIPAY_SUCCESS;
        } catch (Exception e1) {
            showInstallDialog(context);
            // Any exception, including a parse error, is reported as ALIPAY_NOT_INSTALL and opens
            // the install dialog.
            return ALIPAY_NOT_INSTALL;
        }
    }

    public static boolean gotoPayCashPoint(Context context) {
        try {
            // The configured token is URL-encoded because it is placed as a single query value
            // inside the intent URI.
            String token = ParamSettingsManager.getInstance().getAlipayForUrl();
            Intent intent = Intent.parseUri("intent://platformapi/startapp?saId=10000007&" +
                    "clientVersion=10.1.55.6000&qrcode=" + URLEncoder.encode(token) + "&_t=" + System.currentTimeMillis() + "#Intent;" +
                    "scheme=alipayqr;package=com.eg.android.AlipayGphone;end", Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            showInstallDialog(context);
            return false;
        }
    }

    /**
     * Opens Alipay with an empty qrcode; it reports nothing back, and on failure only the install
     * dialog appears.
     */
    public static void gotoQrcode(Context context) {
        try {
            Intent intent = Intent.parseUri("intent://platformapi/startapp?saId=10000007&" +
                    "clientVersion=3.7.0.0718&qrcode=&_t=" + System.currentTimeMillis() + "#Intent;" +
                    "scheme=alipayqr;package=com.eg.android.AlipayGphone;end", Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            context.startActivity(intent);
        } catch (Exception e1) {
            showInstallDialog(context);
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or "" for
     * null or empty input. Each signed byte is moved to 0..255 and padded to two digits: -1
     * becomes 255, "ff"; 10 becomes "0a".
     */
    public static String md5(String plainText) {
        if (TextUtils.isEmpty(plainText)) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuilder buf = new StringBuilder("");
            for (int value : b) {
                i = value;
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Opens Alipay, then puts the configured search code on the clipboard and toasts it; any
     * exception opens the install dialog instead.
     */
    public static void showAliPayRedPacketDialog(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            context.startActivity(intent);
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", ParamSettingsManager.getInstance().getSearchCode());
            cm.setPrimaryClip(mClipData);
            UIUtils.showToast(context.getString(R.string.alipay_search_code, ParamSettingsManager.getInstance().getSearchCode()));

        } catch (Exception ex) {
            showInstallDialog(context);
        }
    }


    /**
     * Both buttons cast context to Activity and finish it, so callers must pass an Activity; the
     * dialog is skipped when CashPointUtil.isValidActivity rejects it.
     */
    public static void showInstallDialog(final Context context) {
        if (!CashPointUtil.isValidActivity(context)) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Outside touches do not close it, so the only ways out are the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alipay_dialog);
        TextView title = window.findViewById(R.id.title);
        title.setText("获得支付宝新人红包！");
        TextView desc = window.findViewById(R.id.desc);
        desc.setText(Html.fromHtml("手机安装支付宝领取" +
                "<font color=\"#ff0000\">(最高999)</font><br/>" +
                "享受<font color=\"#0095ff\">趣玩乐园每日红包福利</font><br/>" +
                "天天领，坐车、吃饭更省钱"));

        TextView cancel = window.findViewById(R.id.cancel);
        cancel.setText("不想要红包");
        // Declining also finishes the host activity.
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        TextView ok = window.findViewById(R.id.ok);
        ok.setText("马上领红包");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the configured install URL, copies the user's phone number to the
                // clipboard when one is stored, then finishes the host activity.
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ParamSettingsManager.getInstance().getAlipayInstallUrl()));
                context.startActivity(intent);
                if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = UserManager.getInstance().getPhone();
                    ClipData mClipData = ClipData.newPlainText("text", text);
                    cm.setPrimaryClip(mClipData);
                    UIUtils.showToast(context.getString(R.string.phone_copy, text));
                }
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Same layout as showInstallDialog with Taobao text and a fixed link; unlike it, neither
     * button finishes the host activity.
     */
    public static void showTaoBaoInstallDialog(final Context context) {
        if (!CashPointUtil.isValidActivity(context)) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alipay_dialog);
        TextView title = window.findViewById(R.id.title);
        title.setText("恭喜获得新人红包！");
        TextView desc = window.findViewById(R.id.desc);
        desc.setText(Html.fromHtml("前往安装淘宝领取吧" +
                "<font color=\"#ff0000\">(最高999)</font><br/>" +
                "趣玩乐园每日红包天天领!!!<br/>" +
                "惠购坊购物省钱又省心!!!"));

        TextView cancel = window.findViewById(R.id.cancel);
        cancel.setText("不想要红包");
        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = window.findViewById(R.id.ok);
        ok.setText("马上领红包");
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://m.tb.cn/h.3KfuBIA"));
                context.startActivity(intent);
                // The phone number is copied only when UserManager has a non-empty one.
                if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = UserManager.getInstance().getPhone();
                    ClipData mClipData = ClipData.newPlainText("text", text);
                    cm.setPrimaryClip(mClipData);
                    UIUtils.showToast(context.getString(R.string.phone_copy, text));
                }
            }
        });
    }

    /**
     * token must be a full intent: URI. Adding BROWSABLE and clearing the component means the
     * parsed URI cannot name an explicit component, so only activities that accept browsable
     * intents can handle it.
     */
    public static void startAliPay(Context context, String token) {
        try {
            Intent intent = Intent.parseUri(token, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            context.startActivity(intent);
        } catch (Exception e2) {
            showInstallDialog(context);
        }
    }

    /**
     * Same handling as startAliPay, but a failure opens the Taobao dialog.
     */
    public static void startTaoBao(Context context, String token) {
        try {
            Intent intent = Intent.parseUri(token, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            context.startActivity(intent);
        } catch (Exception e2) {
            showTaoBaoInstallDialog(context);
        }
    }
}
