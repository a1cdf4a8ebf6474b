/*
 * Binds an Article to a news list row: title, thumbnail, reward amount, read count and a share
 * button. Tapping the row opens the read link that GooglePointHelp.getReadUrl builds for the
 * article, but only when the article has a URL. Tapping share opens ShareUtil's dialog with the
 * article's title, description and URL. The reward is the article's points divided by
 * ParamSettingsManager.DEFAULT_CHANGE_RATE and formatted by PointManager.getString. Both listeners
 * are set again on each bind, so a recycled row acts on the article it now shows.
 */
package com.lorlator.chengyusuji.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.chengyusuji.manager.GooglePointHelp;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.GlideRoundTransform;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

public class NewsViewHolder extends BaseViewHolder {

    private TextView title, point, share, readNum;
    private ImageView img;
    private Context mContext;
    private View v;

    public NewsViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        title = itemView.findViewById(R.id.news_title);
        img = itemView.findViewById(R.id.news_img);
        point = itemView.findViewById(R.id.news_points);
        share = itemView.findViewById(R.id.news_share);
        readNum = itemView.findViewById(R.id.news_num);
        v = itemView;
    }

    public void bindData(final Article data) {
        if (data == null || mContext == null)
            return;
        title.setText(data.getTitle());

        v.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    UriUtil.gotoUri(mContext, GooglePointHelp.getReadUrl(mContext, data), null, null, 3);
                }
            }
        });

        point.setText("¥ " + PointManager.getString(data.getPoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE) + "￥");

        // Glide loads the article image into img through a GlideRoundTransform built with 5. A new
        // into() call on the same ImageView replaces any earlier load for that view.
        Glide.with(mContext).load(data.getImg()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 5))).into(img);

        share.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The cast requires mContext to be an Activity. Any other Context throws
                // ClassCastException when share is tapped.
                ShareUtil.showShareDialogContent((Activity) mContext, data.getTitle(), data.getDesc(), data.getUrl());
            }
        });

        // The shown count adds the current cash point user's retain value to the article's read
        // number; 120 reads with a retain of 30 shows 150.
        readNum.setText(String.valueOf(data.getReadNum() + UserManager.getInstance().getCashPointUser().getRetain()));

    }
}
