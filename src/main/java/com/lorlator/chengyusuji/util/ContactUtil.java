/*
 * Opens chats with QQ or WeChat contacts through Android intents. contactQQ and contactWechat copy
 * the contact to the clipboard and show a toast before they launch the app. contactUs and
 * contactWork read the configured contact way and targets from ParamSettingsManager's singleton: 1
 * opens a QQ chat, 2 goes through contactWechat, and any other value opens a QQ group through
 * joinQQGroup. A launch that fails shows a toast saying the app is not installed, and any
 * exception in contactUs or contactWork falls back to WeChat.
 */
package com.lorlator.chengyusuji.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.pinyinjielong.R;

import java.util.Calendar;

public class ContactUtil {
    /**
     * 复制QQ号并打开QQ聊天
     */
    public static void contactQQ(Context context, String contact) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", contact);
        // The clipboard is written before the launch is tried, so the number stays copied even
        // when QQ cannot be opened.
        clipboard.setPrimaryClip(clip);
        UIUtils.showToast(context.getString(R.string.code_copy, contact));
        try {
            // QQ's chat URI; the number is placed as the uin value.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contact;//uin是发送过去的qq号码
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            UIUtils.showToast("检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }

    /**
     * 按配置的联系方式联系客服
     */
    public static void contactUs(Context context) {
        try {
            if (ParamSettingsManager.getInstance().getContactWay() == 1) {
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                String tip = "";
                // The rest note covers 21:00 through 08:59 plus the hours 12 and 13; for example,
                // hour 8 or 13 sets it, while hour 9 or 14 leaves it empty.
                if (hour >= 21 || hour <= 8 || hour == 12 || hour == 13) {
                    tip = "客服可能在休息，您可以给她留言哦";
                }
                UIUtils.showToast(tip);

                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ParamSettingsManager
                        .getInstance().getQq();//uin是发送过去的qq号码
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (ParamSettingsManager.getInstance().getContactWay() == 2) {
                contactWechat(context, ParamSettingsManager.getInstance().getWechat());
            } else {
                joinQQGroup(context, ParamSettingsManager.getInstance().getQqQun());
            }
        } catch (Exception e) {
            // Reached for any exception above, including a QQ chat for option 1 that cannot be
            // started, so the user is still sent to WeChat.
            contactWechat(context, ParamSettingsManager.getInstance().getWechat());
        }
    }

    /**
     * 复制微信号并打开微信
     */
    public static void contactWechat(Context context, String contact) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String tip = "";
        if (hour >= 21 || hour <= 8 || hour == 12 || hour == 13) {
            // Same quiet-hour check as contactUs, but the note begins with a newline because it is
            // appended to the copy message.
            tip = "\n客服可能在休息，您可以给她留言哦";
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", contact);
        clipboard.setPrimaryClip(clip);
        UIUtils.showToast(context.getString(R.string.wechat_copy, contact) + tip);
        try {
            //跳转微信
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Starts WeChat's launcher activity by its explicit component; FLAG_ACTIVITY_NEW_TASK
            // allows the start from a context that is not an activity.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            UIUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * 按配置的联系方式联系工作号
     */
    public static void contactWork(Context context) {
        // Follows contactUs but uses the work QQ and WeChat values, and shows no quiet-hour note
        // for the QQ option.
        try {
            if (ParamSettingsManager.getInstance().getContactWay() == 1) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ParamSettingsManager
                        .getInstance().getQqWork();//uin是发送过去的qq号码
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (ParamSettingsManager.getInstance().getContactWay() == 2) {
                contactWechat(context, ParamSettingsManager.getInstance().getWechatWork());
            } else {
                joinQQGroup(context, ParamSettingsManager.getInstance().getQqQun());
            }
        } catch (Exception e) {
            contactWechat(context, ParamSettingsManager.getInstance().getWechatWork());
        }
    }

    public static void joinQQGroup(Context context, String qqGroup) {
        Intent intent = new Intent();
        // The group key is appended as the k value at the end of a percent-encoded URL carried
        // inside the mqqopensdkapi URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" + ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroup));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UIUtils.showToast("检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }


}
