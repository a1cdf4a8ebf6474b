/*
 * Fills one leaderboard row from a RankRecord: the rank number or a medal image, the earned
 * amount, the share code, a background colour and an award label. The constructor looks up the
 * row's child views once and keeps them in fields. bindData then rewrites them on each call, so
 * one holder can be bound to one record after another. Two values of the record pick the award
 * label together: getChange() chooses one of five fixed tables, and getRank() chooses the entry in
 * it. The current user's own row is found by comparing share codes with UserManager.
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.RankRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.StringUtil;
import com.lorlator.pinyinjielong.R;

/**
 * Holds the views of a single ranking row; nothing is shown from a record until bindData is called
 * with it.
 */
public class RankRecordViewHolder extends BaseViewHolder {

    /**
     * Used only to read colour resources in bindData; when it is null, bindData changes nothing.
     */
    private Context mContext;
    /**
     * Shown instead of the rank text for ranks of three or below; its image is set inside the
     * award tables, and only for ranks 1, 2 and 3.
     */
    private ImageView rankImg;
    private TextView rank;
    private TextView rankId;
    private TextView point;
    private TextView award;
    /**
     * The same object as itemView, kept so the whole row's background can be coloured.
     */
    private View rootView;

    public RankRecordViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        rankImg = itemView.findViewById(R.id.rank_rank_img);
        rank = itemView.findViewById(R.id.rank_rank);
        rankId = itemView.findViewById(R.id.rank_id);
        point = itemView.findViewById(R.id.rank_point);
        award = itemView.findViewById(R.id.rank_award);
        rootView = itemView;
    }

    /**
     * Steps run in a fixed order: rank and amount text, then background and share code, then which
     * of rankImg and rank is visible, and last the award label and medal from the table that
     * getChange() selects.
     */
    public void bindData(RankRecord record) {
        // A null record or context leaves every view showing whatever it showed before.
        if (record == null || mContext == null) {
            return;
        }

        // Appending an empty string turns the rank into text; passing the int straight to
        // TextView.setText would make Android treat it as a string resource id.
        rank.setText(record.getRank()+"");
        // The record's points are divided by ParamSettingsManager.DEFAULT_CHANGE_RATE before
        // PointManager.getNoPoint formats them, and the result gets a leading 赚 and a trailing ￥.
        point.setText("赚"+ PointManager.getNoPoint(record.getPoint()/ ParamSettingsManager.DEFAULT_CHANGE_RATE)+"￥");
        // equals is called on the logged-in user's share code, so only an exact, case-sensitive
        // match counts; a match gets the highlight colour and shows the code in full.
        if (UserManager.getInstance().getShareCode().equals(record.getShareCode())) {
            rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_fff6ea));
            rankId.setText(record.getShareCode());
        } else {
            // Other users' rows alternate by rank parity: rank 4 gives 4 % 2 == 0 and a white row,
            // while rank 5 gives 1 and color_F6F6F6, so neighbouring rows differ.
            if (record.getRank()%2 == 0) {
                rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_F6F6F6));
            }
            // Only the current user's own code is shown as stored; every other code goes through
            // StringUtil.getSecretString first.
            rankId.setText(StringUtil.getSecretString(record.getShareCode()));
        }

        // Both branches set both views, so any visibility left by an earlier binding is
        // overwritten; ranks of zero or below also pass this test.
        if (record.getRank() <= 3) {
            rankImg.setVisibility(View.VISIBLE);
            rank.setVisibility(View.GONE);
        } else {
            rankImg.setVisibility(View.GONE);
            rank.setVisibility(View.VISIBLE);
        }
        // A change value other than 1 to 5 matches no branch, so the award text and medal image
        // are left as they were.
        if (record.getChange() == 1) {
            // Table for change 1: ranks 1 to 15 each have their own amount, 16 to 20 share one
            // amount, 21 to 25 share a lower one, and every other rank falls to the default.
            switch (record.getRank()) {
                // In each table only ranks 1, 2 and 3 also set the medal image, which matches the
                // rank <= 3 test that makes rankImg visible.
                case 1:
                    award.setText("奖6888￥");
                    rankImg.setImageResource(R.mipmap.jinpai);
                    break;
                case 2:
                    award.setText("奖2888￥");
                    rankImg.setImageResource(R.mipmap.yingpai);
                    break;
                case 3:
                    award.setText("奖1888￥");
                    rankImg.setImageResource(R.mipmap.tongpai);
                    break;
                // From rank 4 on only the label changes; rankImg keeps its last image but was
                // hidden by the visibility step above.
                case 4:
                    award.setText("奖588￥");
                    break;
                case 5:
                    award.setText("奖388￥");
                    break;
                case 6:
                    award.setText("奖288￥");
                    break;
                case 7:
                    award.setText("奖188￥");
                    break;
                case 8:
                    award.setText("奖168￥");
                    break;
                case 9:
                    award.setText("奖138￥");
                    break;
                case 10:
                    award.setText("奖108￥");
                    break;
                case 11:
                    award.setText("奖88￥");
                    break;
                case 12:
                    award.setText("奖78￥");
                    break;
                case 13:
                    award.setText("奖68￥");
                    break;
                case 14:
                    award.setText("奖58￥");
                    break;
                case 15:
                    award.setText("奖48￥");
                    break;
                // Ranks 16 to 20 are listed one by one, but all five give the same label.
                case 16:
                    award.setText("奖38￥");
                    break;
                case 17:
                    award.setText("奖38￥");
                    break;
                case 18:
                    award.setText("奖38￥");
                    break;
                case 19:
                    award.setText("奖38￥");
                    break;
                case 20:
                    award.setText("奖38￥");
                    break;
                // Ranks 21 to 25 likewise share one label, lower than the amount for 16 to 20.
                case 21:
                    award.setText("奖28￥");
                    break;
                case 22:
                    award.setText("奖28￥");
                    break;
                case 23:
                    award.setText("奖28￥");
                    break;
                case 24:
                    award.setText("奖28￥");
                    break;
                case 25:
                    award.setText("奖28￥");
                    break;
                // Any rank outside 1 to 25, for example 26 or 100, gets this lowest label.
                default:
                    award.setText("奖18￥");
                    break;
            }
        } else if (record.getChange() == 2) {
            // Table for change 2 keeps the same rank groups as change 1 with mostly lower amounts:
            // rank 6 gives 168 here against 288 for change 1, and the default is 8 instead of 18.
            switch (record.getRank()) {
                case 1:
                    award.setText("奖6888￥");
                    rankImg.setImageResource(R.mipmap.jinpai);
                    break;
                case 2:
                    award.setText("奖2588￥");
                    rankImg.setImageResource(R.mipmap.yingpai);
                    break;
                case 3:
                    award.setText("奖1388￥");
                    rankImg.setImageResource(R.mipmap.tongpai);
                    break;
                case 4:
                    award.setText("奖588￥");
                    break;
                case 5:
                    award.setText("奖388￥");
                    break;
                case 6:
                    award.setText("奖168￥");
                    break;
                case 7:
                    award.setText("奖148￥");
                    break;
                case 8:
                    award.setText("奖128￥");
                    break;
                case 9:
                    award.setText("奖108￥");
                    break;
                case 10:
                    award.setText("奖88￥");
                    break;
                case 11:
                    award.setText("奖78￥");
                    break;
                case 12:
                    award.setText("奖68￥");
                    break;
                case 13:
                    award.setText("奖58￥");
                    break;
                case 14:
                    award.setText("奖48￥");
                    break;
                case 15:
                    award.setText("奖38￥");
                    break;
                case 16:
                    award.setText("奖28￥");
                    break;
                case 17:
                    award.setText("奖28￥");
                    break;
                case 18:
                    award.setText("奖28￥");
                    break;
                case 19:
                    award.setText("奖28￥");
                    break;
                case 20:
                    award.setText("奖28￥");
                    break;
                case 21:
                    award.setText("奖18￥");
                    break;
                case 22:
                    award.setText("奖18￥");
                    break;
                case 23:
                    award.setText("奖18￥");
                    break;
                case 24:
                    award.setText("奖18￥");
                    break;
                case 25:
                    award.setText("奖18￥");
                    break;
                default:
                    award.setText("奖8￥");
                    break;
            }
        } else if (record.getChange() == 3) {
            // Table for change 3 uses amounts ending in 6, and ranks 16 through 25 all share one
            // label, so its grouping differs from changes 1 and 2.
            switch (record.getRank()) {
                case 1:
                    award.setText("奖6666￥");
                    rankImg.setImageResource(R.mipmap.jinpai);
                    break;
                case 2:
                    award.setText("奖2666￥");
                    rankImg.setImageResource(R.mipmap.yingpai);
                    break;
                case 3:
                    award.setText("奖1666￥");
                    rankImg.setImageResource(R.mipmap.tongpai);
                    break;
                case 4:
                    award.setText("奖566￥");
                    break;
                case 5:
                    award.setText("奖366￥");
                    break;
                case 6:
                    award.setText("奖156￥");
                    break;
                case 7:
                    award.setText("奖136￥");
                    break;
                case 8:
                    award.setText("奖116￥");
                    break;
                case 9:
                    award.setText("奖96￥");
                    break;
                case 10:
                    award.setText("奖76￥");
                    break;
                case 11:
                    award.setText("奖66￥");
                    break;
                case 12:
                    award.setText("奖56￥");
                    break;
                case 13:
                    award.setText("奖46￥");
                    break;
                case 14:
                    award.setText("奖36￥");
                    break;
                case 15:
                    award.setText("奖26￥");
                    break;
                case 16:
                    award.setText("奖16￥");
                    break;
                case 17:
                    award.setText("奖16￥");
                    break;
                case 18:
                    award.setText("奖16￥");
                    break;
                case 19:
                    award.setText("奖16￥");
                    break;
                case 20:
                    award.setText("奖16￥");
                    break;
                // Unlike changes 1 and 2, ranks 21 to 25 here keep the same amount as ranks 16 to
                // 20.
                case 21:
                    award.setText("奖16￥");
                    break;
                case 22:
                    award.setText("奖16￥");
                    break;
                case 23:
                    award.setText("奖16￥");
                    break;
                case 24:
                    award.setText("奖16￥");
                    break;
                case 25:
                    award.setText("奖16￥");
                    break;
                default:
                    award.setText("奖6￥");
                    break;
            }
        } else if (record.getChange() == 4) {
            // Table for change 4 writes decimal amounts as literal text, so no number formatting
            // is involved: rank 1 gives 88.8, ranks 4 to 10 run 28.8, 18.8, then 14.8 down to
            // 10.8, and ranks 11 to 15 run 5.8 down to 1.8.
            switch (record.getRank()) {
                case 1:
                    award.setText("奖88.8￥");
                    rankImg.setImageResource(R.mipmap.jinpai);
                    break;
                case 2:
                    award.setText("奖58.8￥");
                    rankImg.setImageResource(R.mipmap.yingpai);
                    break;
                case 3:
                    award.setText("奖38.8￥");
                    rankImg.setImageResource(R.mipmap.tongpai);
                    break;
                case 4:
                    award.setText("奖28.8￥");
                    break;
                case 5:
                    award.setText("奖18.8￥");
                    break;
                case 6:
                    award.setText("奖14.8￥");
                    break;
                case 7:
                    award.setText("奖13.8￥");
                    break;
                case 8:
                    award.setText("奖12.8￥");
                    break;
                case 9:
                    award.setText("奖11.8￥");
                    break;
                case 10:
                    award.setText("奖10.8￥");
                    break;
                case 11:
                    award.setText("奖5.8￥");
                    break;
                case 12:
                    award.setText("奖4.8￥");
                    break;
                case 13:
                    award.setText("奖3.8￥");
                    break;
                case 14:
                    award.setText("奖2.8￥");
                    break;
                case 15:
                    award.setText("奖1.8￥");
                    break;
                // From rank 16 upward, and for the default, every rank gets the same 0.8 label.
                case 16:
                    award.setText("奖0.8￥");
                    break;
                case 17:
                    award.setText("奖0.8￥");
                    break;
                case 18:
                    award.setText("奖0.8￥");
                    break;
                case 19:
                    award.setText("奖0.8￥");
                    break;
                case 20:
                    award.setText("奖0.8￥");
                    break;
                case 21:
                    award.setText("奖0.8￥");
                    break;
                case 22:
                    award.setText("奖0.8￥");
                    break;
                case 23:
                    award.setText("奖0.8￥");
                    break;
                case 24:
                    award.setText("奖0.8￥");
                    break;
                case 25:
                    award.setText("奖0.8￥");
                    break;
                default:
                    award.setText("奖0.8￥");
                    break;
            }
        } else if (record.getChange() == 5) {
            // Table for change 5 has the shape of change 4 with amounts ending in .6: ranks 4 to
            // 10 fall by one each from 16.6 to 10.6, and ranks 11 to 15 fall by one each from 5.6.
            switch (record.getRank()) {
                case 1:
                    award.setText("奖66.6￥");
                    rankImg.setImageResource(R.mipmap.jinpai);
                    break;
                case 2:
                    award.setText("奖46.6￥");
                    rankImg.setImageResource(R.mipmap.yingpai);
                    break;
                case 3:
                    award.setText("奖26.6￥");
                    rankImg.setImageResource(R.mipmap.tongpai);
                    break;
                case 4:
                    award.setText("奖16.6￥");
                    break;
                case 5:
                    award.setText("奖15.6￥");
                    break;
                case 6:
                    award.setText("奖14.6￥");
                    break;
                case 7:
                    award.setText("奖13.6￥");
                    break;
                case 8:
                    award.setText("奖12.6￥");
                    break;
                case 9:
                    award.setText("奖11.6￥");
                    break;
                case 10:
                    award.setText("奖10.6￥");
                    break;
                case 11:
                    award.setText("奖5.6￥");
                    break;
                case 12:
                    award.setText("奖4.6￥");
                    break;
                case 13:
                    award.setText("奖3.6￥");
                    break;
                case 14:
                    award.setText("奖2.6￥");
                    break;
                case 15:
                    award.setText("奖1.6￥");
                    break;
                // Rank 16, every later case and the default all show 0.6.
                case 16:
                    award.setText("奖0.6￥");
                    break;
                case 17:
                    award.setText("奖0.6￥");
                    break;
                case 18:
                    award.setText("奖0.6￥");
                    break;
                case 19:
                    award.setText("奖0.6￥");
                    break;
                case 20:
                    award.setText("奖0.6￥");
                    break;
                case 21:
                    award.setText("奖0.6￥");
                    break;
                case 22:
                    award.setText("奖0.6￥");
                    break;
                case 23:
                    award.setText("奖0.6￥");
                    break;
                case 24:
                    award.setText("奖0.6￥");
                    break;
                case 25:
                    award.setText("奖0.6￥");
                    break;
                default:
                    award.setText("奖0.6￥");
                    break;
            }
        }
    }
}
