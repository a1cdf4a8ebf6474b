package com.lorlator.chengyusuji.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.pinyinjielong.R;

/**
 * Read-to-earn links of articles. {@link #openTrue} is set while an article is read in the outside
 * browser, which GTimeService watches.
 */
public class GooglePointHelp {
    public static boolean openTrue = false;

    /** The WebActivity link that opens an article to read for its points. */
    public static String getReadUrl(Context context, Article article) {
        StringBuilder sb = new StringBuilder(context.getString(R.string.app_scheme)).append("://WebActivity?url=")
                .append(Uri.encode(article.getUrl())).append("&type=read&point=").append(article.getPoint());
        if (!TextUtils.isEmpty(article.getTitle())) sb.append("&title=").append(Uri.encode(article.getTitle()));
        if (!TextUtils.isEmpty(article.getReadType())) sb.append("&readType=").append(Uri.encode(article.getReadType()));
        if (!TextUtils.isEmpty(article.getWcVer())) sb.append("&wcVer=").append(Uri.encode(article.getWcVer()));
        return sb.toString();
    }
}
