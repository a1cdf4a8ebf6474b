/*
 * Binds an Article to a list row that shows only its title and, when the row is tapped, opens a
 * WebActivity link for it. On a tap, the row builds that link from the app scheme string,
 * URL-encodes the article URL and title into its query, and passes it to UriUtil.gotoUri. A tap on
 * a row whose article has an empty or null URL does nothing.
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.net.URLEncoder;

public class NewUserExplainViewHolder extends BaseViewHolder {

    private TextView title;
    private Context mContext;
    private View v;

    public NewUserExplainViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        title = itemView.findViewById(R.id.explain_title);
        v = itemView;
    }

    public void bindData(final Article data) {
        if (data == null || mContext == null)
            return;
        title.setText(data.getTitle());

        // The listener is replaced on every bind, so a recycled row captures the article it
        // currently shows.
        v.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    // String.valueOf turns a null title into the text "null" before encoding. The
                    // URL has already been checked to be non-empty.
                    UriUtil.gotoUri(mContext,
                            mContext.getString(R.string.app_scheme) + "://WebActivity?url=" + URLEncoder.encode(data.getUrl()) + "&title=" + URLEncoder.encode(String.valueOf(data.getTitle())), null, null, 3);
                }
            }
        });

    }
}
