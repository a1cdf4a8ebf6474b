/*
 * Routes action keywords and links from the UI to where they lead. gotoUri sends each keyword to a
 * manager's show, a share or contact helper, an in-app scheme Intent, or openBrowser for web
 * links. It then records a one-time click reward. openBrowser checks web links against a whitelist
 * read once from ParamSettingsManager; it sends matches back through gotoUri as an in-app web page
 * link and hands the rest to an external browser. getGameTo picks a game keyword from the date and
 * the user's share code, and gotoUri re-enters itself with that keyword. Static fields hold the
 * cached whitelist and the click history across calls.
 */
package com.lorlator.chengyusuji.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.Event.UpdateAppEvent;
import com.lorlator.chengyusuji.activity.MainActivity;
import com.lorlator.chengyusuji.activity.StudentRuleActivity;
import com.lorlator.chengyusuji.manager.BBTManager;
import com.lorlator.chengyusuji.manager.DYManager;
import com.lorlator.chengyusuji.manager.IBXManager;
import com.lorlator.chengyusuji.manager.MGYManager;
import com.lorlator.chengyusuji.manager.MRZDManager;
import com.lorlator.chengyusuji.manager.PDManager;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.TJManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.manager.XSWManager;
import com.lorlator.chengyusuji.manager.XWManager;
import com.lorlator.chengyusuji.manager.XZBManager;
import com.lorlator.chengyusuji.manager.YHLManager;
import com.lorlator.chengyusuji.manager.YXManager;
import com.lorlator.chengyusuji.manager.ZQLManager;
import com.lorlator.pinyinjielong.R;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class UriUtil {
    /**
     * Offsets passed as fromFlag to getGameTo, so different entry points give the same user
     * different games on the same day; nested calls from gotoUri use FROM_TASK.
     */
    public static final int FROM_INDEX = 0;
    public static final int FROM_TODAY = 1;
    public static final int FROM_SIGN = 2;
    public static final int FROM_TASK = 3;

    /**
     * Returns true when the package manager has info for the package. The GET_UNINSTALLED_PACKAGES
     * flag also counts apps that were uninstalled but kept their data. An empty name returns false
     * without a lookup.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Process-lifetime history of click-point keys already rewarded, appended with no separator,
     * so gotoUri pays each key at most once until the process restarts.
     */
    public static StringBuilder clickUrl = new StringBuilder("");
    public static StringBuilder searchUrl = new StringBuilder("");
    public static StringBuilder readUrl = new StringBuilder("");
    public static int floatIndex = 0;
    public static int readIndex = 0;

    /**
     * Example: day of year 100, share code 23, fromFlag 3 gives 126 % 10 = 6. If the game-pass
     * setting contains "6", the value becomes 7 and the method returns "mgxq"; otherwise 6 matches
     * no branch and it returns "yhl".
     */
    public static String getGameTo(int fromFlag) {
        Calendar calendar = Calendar.getInstance();
        String baseNumber = String.valueOf((calendar.get(Calendar.DAY_OF_YEAR) + UserManager.getInstance().getShareCodeLong() + fromFlag) % 10);
        // The pass setting is tested as a plain substring, and the value is bumped only once, so
        // the bumped value can itself be in the pass list. A 9 wraps to 0.
        if (ParamSettingsManager.getInstance().getGamePass().contains(baseNumber)) {
            try {
                baseNumber = String.valueOf((Integer.valueOf(baseNumber) + 1) % 10);
            } catch (Exception e) {

            }
        }

        // Only 1 to 5, 7 and 8 have their own keyword. 0, 6 and 9 fall through to "yhl", as would
        // a negative remainder if the sum were negative.
        if ("8".equals(baseNumber)) {
            baseNumber = "yxw";
        } else if ("7".equals(baseNumber)) {
            baseNumber = "mgxq";
        } else if ("5".equals(baseNumber)) {
            baseNumber = "tj";
        } else if ("4".equals(baseNumber)) {
            baseNumber = "pcdd";
        } else if ("3".equals(baseNumber)) {
            baseNumber = "xianw";
        } else if ("2".equals(baseNumber)) {
            baseNumber = "dy";
        } else if ("1".equals(baseNumber)) {
            baseNumber = "ibx";
        } else {
            baseNumber = "yhl";
        }

        return baseNumber;

    }


    /**
     * Whitelist cache, loaded from the "|"-separated setting on first use and kept for the rest of
     * the process.
     */
    public static String[] goodUrls = null;

    //白名单网址在应用内打开，否则交给浏览器
    public static void openBrowser(final Context context, final String url) {

        try {
            if (goodUrls == null || goodUrls.length == 0) {
                // An empty setting splits into one empty entry, which matchesGoodUrl always
                // rejects. Because the array length is then 1, the setting is not read again.
                goodUrls = ParamSettingsManager.getInstance().getGoodWebUrl().split("\\|");
            }
            if (goodUrls != null && goodUrls.length > 0) {
                for (int i = 0; i < goodUrls.length; i++) {
                    String goodUrl = goodUrls[i];
                    if (matchesGoodUrl(url, goodUrl)) {
                        // The target is URL-encoded so it survives as the url query parameter of
                        // the app-scheme link. gotoUri's scheme branch then opens it.
                        String urlAff = context.getString(R.string.app_scheme) + "://WebActivity?url=" + URLEncoder.encode(url);
                        gotoUri(context, urlAff, null, null, FROM_TASK);
                        return;
                    }
                }
            }


            // Aims first at the stock browser by explicit class name. If that class is absent,
            // startActivity throws and control moves to the fallback list below.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception ignored) {
            try {
                String[] packageNames = new String[]{"com.android.browser" // android自带的browser
                        , "com.tencent.mtt" // QQ浏览器
                        , "com.UCMobile" // UC浏览器
                        , "com.uc.browser" // UC浏览器
                        , "com.oupeng.browser" // 欧朋浏览器
                        , "com.oupeng.mini.android" // 欧朋浏览器mini版
                        , "com.qihoo.contents" // 360浏览器
                        , "com.qihoo.browser" // 360安全浏览器
                        , "sogou.mobile.explorer" // 搜狗浏览器
                        , "org.mozilla.firefox"//火狐瀏覽器
                        , "com.ijinshan.browser_fast" // 猎豹
                };
                Intent intent = null;
                // 只使用找到的第一个已安装的浏览器
                for (String packageName : packageNames) {
                    if (checkApkExist(context, packageName)) {
                        String className = null;
                        try {
                            Intent intentB = context.getApplicationContext().getPackageManager()
                                    .getLaunchIntentForPackage(packageName);
                            ComponentName componentName = intentB.resolveActivity(context.getApplicationContext().getPackageManager());
                            className = componentName.getClassName();
                        } catch (Exception ignored1) {

                        }
                        if (className != null) {

                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setClassName(packageName, className);
                        }
                        break;
                    }
                }

                // With no explicit component, the system picks whichever app handles ACTION_VIEW
                // for the URL. Failures here are swallowed, so nothing opens.
                if (intent == null) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                }

                context.startActivity(intent);

            } catch (Exception ignored1) {

            }

        }

    }

    private static boolean matchesGoodUrl(String url, String goodUrl) {
        if (url == null || goodUrl == null) {
            return false;
        }
        String entry = goodUrl.trim().toLowerCase(Locale.ROOT);
        int schemeEnd = entry.indexOf("://");
        if (schemeEnd >= 0) {
            entry = entry.substring(schemeEnd + 3);
        }
        // Leading dots are stripped so ".example.com" behaves the same as "example.com".
        while (entry.startsWith(".")) {
            entry = entry.substring(1);
        }
        if (entry.isEmpty()) {
            return false;
        }
        int slash = entry.indexOf('/');
        String entryHost = slash >= 0 ? entry.substring(0, slash) : entry;
        String entryPath = slash >= 0 ? entry.substring(slash) : "";
        int colon = entryHost.indexOf(':');
        if (colon >= 0) {
            entryHost = entryHost.substring(0, colon);
        }
        if (entryHost.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The host must equal the entry host or be a subdomain of it; the "." prefix keeps
        // "xexample.com" from matching "example.com".
        if (!host.equals(entryHost) && !host.endsWith("." + entryHost)) {
            return false;
        }
        String path = uri.getEncodedPath();
        if (path == null) {
            path = "";
        }
        // Both sides are lowercased before the prefix test; an entry without a path has entryPath
        // "", which matches every path on that host.
        return path.toLowerCase(Locale.ROOT).startsWith(entryPath);
    }

    //总是交给浏览器打开
    public static void openTrueBrowser(final Context context, final String url) {

        // Uses the same browser fallback chain as openBrowser but skips the whitelist, so even
        // whitelisted links leave the app.
        try {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception ignored) {
            try {
                String[] packageNames = new String[]{"com.android.browser" // android自带的browser
                        , "com.tencent.mtt" // QQ浏览器
                        , "com.UCMobile" // UC浏览器
                        , "com.uc.browser" // UC浏览器
                        , "com.oupeng.browser" // 欧朋浏览器
                        , "com.oupeng.mini.android" // 欧朋浏览器mini版
                        , "com.qihoo.contents" // 360浏览器
                        , "com.qihoo.browser" // 360安全浏览器
                        , "sogou.mobile.explorer" // 搜狗浏览器
                        , "org.mozilla.firefox"//火狐瀏覽器
                        , "com.ijinshan.browser_fast" // 猎豹
                };
                Intent intent = null;
                // 只使用找到的第一个已安装的浏览器
                for (String packageName : packageNames) {
                    if (checkApkExist(context, packageName)) {
                        String className = null;
                        try {
                            Intent intentB = context.getApplicationContext().getPackageManager()
                                    .getLaunchIntentForPackage(packageName);
                            ComponentName componentName = intentB.resolveActivity(context.getApplicationContext().getPackageManager());
                            className = componentName.getClassName();
                        } catch (Exception ignored1) {

                        }
                        if (className != null) {

                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setClassName(packageName, className);
                        }
                        break;
                    }
                }

                if (intent == null) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                }

                context.startActivity(intent);

            } catch (Exception ignored1) {

            }

        }

    }

    /**
     * Dispatches one keyword or link; textText and progressBar are never read. Empty input does
     * nothing. Any exception in the dispatch or in the reward step is swallowed, which also skips
     * the reward.
     */
    public static void gotoUri(Context context, final String url, final View textText, final View progressBar, final int fromFlag) {
        if (TextUtils.isEmpty(url))
            return;
        // For "exit", the context must be an Activity; it is finished and then the process ends.
        if (url.equalsIgnoreCase("exit")) {
            ((Activity) context).finish();
            System.exit(0);
        }
        try {
            // Order matters. Exact "xsw" is tested before the "xs" prefix, which otherwise
            // swallows it. Prefix tests are case-sensitive, while equalsIgnoreCase tests are not.
            if (url.equalsIgnoreCase("xsw")) {
                XSWManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("pw")) {
                // 无需跳转
            } else if (url.startsWith("zql")) {
                ZQLManager.getInstance().show(context);
            } else if (url.startsWith("mrzd")) {
                MRZDManager.getInstance().show(context);
            } else if (url.startsWith("xs")) {
                // 无需跳转
            } else if (url.startsWith("pcdd")) {
                PDManager.getInstance().show(context);
            } else if (url.startsWith("mgxq")) {
                MGYManager.getInstance().show(context);
            } else if (url.startsWith("bbt")) {
                BBTManager.getInstance().show(context);
            } else if (url.startsWith("xianw")) {
                XWManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("tj")) {
                TJManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("yhl")) {
                YHLManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("yxw")) {
                YXManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("dy")) {
                DYManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("xzb")) {
                XZBManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("ttVideo")) {// 无需跳转
            } else if (url.equalsIgnoreCase("ibx")) {
                IBXManager.getInstance().show(context);
            } else if (url.equalsIgnoreCase("ttRewardNoLimit") || url.equalsIgnoreCase("txReward") || url.equalsIgnoreCase("ttTiao") || url.equalsIgnoreCase("ttReward")) {// 无需跳转
            } else if (url.equalsIgnoreCase("share")) {
                ShareUtil.showShareDialog((Activity) context);
            } else if (url.equalsIgnoreCase("shareWxF")) {
                context.startActivity(new Intent(context, StudentRuleActivity.class));
            } else if (url.equalsIgnoreCase("shareWxT")) {
                ShareUtil.shareWx((Activity) context, -2);
            } else if (url.startsWith("game")) {
                // "game3" parses 3 and re-enters with the keyword from getGameTo(3). A suffix that
                // isn't a number throws, and the catch below turns that into a silent no-op.
                int from = Integer.valueOf(url.replace("game", ""));
                gotoUri(context, getGameTo(from), null, null, FROM_TASK);
            } else if (url.equalsIgnoreCase("contactWork")) {
                ContactUtil.contactWork(context);
            } else if (url.equalsIgnoreCase("contactUs")) {
                ContactUtil.contactUs(context);
            } else if (url.equalsIgnoreCase("joinQQGroup")) {
                ContactUtil.joinQQGroup(context, ParamSettingsManager.getInstance().getQqQun());
            } else if (url.equalsIgnoreCase("showPayStudentTips")) {
                UIUtils.showPayStudentTips(context);
            } else if (url.equalsIgnoreCase("readPoint")) {

                // "readPoint" becomes "<app_scheme>://readPoint" and opens whichever in-app screen
                // handles that link.
                Uri uri = Uri.parse(context.getString(R.string.app_scheme) + "://" + url);
                Intent intent = new Intent(null, uri);
                context.startActivity(intent);

            } else if (url.equalsIgnoreCase("readPointVideo")) {
                // Returns before click accounting, so this key never earns a click point.
                return;

            } else if (url.startsWith("ALIPAY:")) {
                AliPayUtil.gotoAliPayUrl(context, url.replace("ALIPAY:", ""));
            } else if (url.equalsIgnoreCase("updateApp")) {
                EventBus.getDefault().post(new UpdateAppEvent());
                if (!CashPointApplication.isIsMainActivity()) {
                    context.startActivity(new Intent(context, MainActivity.class));
                }
            } else if (url.startsWith(context.getString(R.string.app_scheme) + "://")) {
                // Task-list links are blocked when StatUtil.hasNoPackage is true and
                // TimeUtil.isBigDay holds for the account's creation time against the configured
                // threshold. The user gets the configured tip instead, and contact is opened when
                // the tip mentions customer service. The early return skips click accounting.
                if ((url.contains("tasks.example") || url.contains("TaskListActivity")) && StatUtil.hasNoPackage(context) && TimeUtil.isBigDay(UserManager.getInstance().getCashPointUser().getCreatedAt(), ParamSettingsManager.getInstance().getNoPackageTipsTime())) {
                    UIUtils.showToast(ParamSettingsManager.getInstance().getNoPackageTips());
                    if (ParamSettingsManager.getInstance().getNoPackageTips().contains("客服")) {
                        ContactUtil.contactUs(context);
                    }
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(null, uri);
                context.startActivity(intent);
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                // Web links go through the whitelist check, so a matching link comes back here as
                // an app-scheme link.
                openBrowser(context, url);

            } else if (url.startsWith("clearCache")) {
                CacheUtil.clearAllCache(context);
            } else if (url.startsWith("clearApk")) {
                ApkCacheUtil.clearAllCache(context);
            } else {
                // Any keyword not handled above shows a "only in the latest version" toast and
                // posts an update event.
                UIUtils.showToast("该功能只在最新版本开放");
                EventBus.getDefault().post(new UpdateAppEvent());
            }
            // The configured click list is also tested as a substring, so a key counts if it
            // appears anywhere in that setting.
            if (ParamSettingsManager.getInstance().getClickPoint().contains(url)) {
                //只有第一次点击该数据才增加点击次数
                if (!clickUrl.toString().contains(url)
                        && !"ww".equals(url)) {
                    // Keys listed in BEST_CLICK_GET_URL earn the BEST_CLICK_GET amount; all other
                    // listed keys earn CLICK_GET.
                    if (ParamSettingsManager.BEST_CLICK_GET_URL.contains(url)) {
                        PointManager.addClickPoint(ParamSettingsManager.BEST_CLICK_GET);
                    } else {
                        PointManager.addClickPoint(ParamSettingsManager.CLICK_GET);
                    }
                    clickUrl.append(url);
                }
            }

        } catch (Exception ignored) {

        }
    }

}
