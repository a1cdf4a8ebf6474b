/*
 * Fills one row of a points history list from a PointRecord: the update date, a converted amount
 * and a label chosen by the record's change code. The amount is the record's change points divided
 * by ParamSettingsManager.DEFAULT_CHANGE_RATE and formatted by PointManager.getString. The label
 * comes from a switch on getChange(): some codes map to fixed text, and others build the text from
 * the record's explain string, its tips string or both. Each bindData call writes the views again,
 * so a recycled row shows the record it was last bound to.
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.pinyinjielong.R;

import org.json.JSONObject;

/**
 * Holds three text views that are looked up once in the constructor; bindData is the only method
 * that writes to them.
 */
public class AllPointRecordViewHolder extends BaseViewHolder {

    private TextView date, explain, cash;
    private Context mContext;

    public AllPointRecordViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        date = itemView.findViewById(R.id.record_date);
        explain = itemView.findViewById(R.id.record_explain);
        cash = itemView.findViewById(R.id.record_cash);
    }

    /**
     * Any exception from the record, such as a null field or malformed JSON, is swallowed and the
     * label is cleared.
     */
    public void bindData(PointRecord data) {
        try {
            if (data == null && mContext == null)
                return;

            // Shows the update time, while PointRecordViewHolder shows the creation time.
            date.setText(data.getUpdatedAt());

            // Only strictly positive changes get a leading '+'. Zero and negative changes go
            // through the same conversion with no prefix.
            if (data.getChangePoint() > 0) {
                cash.setText("+" + PointManager.getString(data.getChangePoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE));
            } else {
                cash.setText(PointManager.getString(data.getChangePoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE));
            }

            // Negative codes and most low codes map to fixed labels. Higher codes mostly join a
            // fixed prefix to tips or reuse explain, and any code not listed falls to default.
            switch (data.getChange()) {
                case -1:
                    explain.setText("微信红包提现");
                    break;
                case -2:
                    explain.setText("支付宝红包提现");
                    break;
                case -3:
                    explain.setText("QQ红包提现");
                    break;
                case 2:
                    explain.setText("旧模式徒弟收益");
                    break;
                case 3:
                    explain.setText("拜师红包");
                    break;
                case 4:
                    explain.setText("有米积分任务");
                    break;
                case 7:
                    explain.setText("高额积分任务");
                    break;
                case 8:
                    explain.setText("广告条");
                    break;
                case 9:
                    explain.setText("中亿积分任务");
                    break;
                case 10:
                    explain.setText("史上最简单广告");
                    break;
                case 11:
                    explain.setText("视频广告");
                    break;
                case 12:
                    explain.setText("新手奖励");
                    break;
                case 13:
                    explain.setText("签到红包");
                    break;

                case 14:
                    // explain must hold a JSON object here. A non-JSON string throws
                    // JSONException, which the outer catch handles by clearing the label, while
                    // the date and amount stay set. An object without "title" shows the fixed
                    // fallback text.
                    JSONObject object = new JSONObject(data.getExplain());
                    explain.setText(object.optString("title", "答题有零花"));
                    break;
                case 16:
                    explain.setText("支付宝红包套现");
                    break;
                case 17:
                    explain.setText("逛一逛红包");
                    break;
                case 18:
                    explain.setText("搜索有零花");
                    break;
                case 19:
                    explain.setText("阅读有零花");
                    break;
                case 20:
                    explain.setText("旧模式徒弟收益");
                    break;
                case 21:
                    // Shows explain unchanged, as code 80 does.
                    explain.setText(data.getExplain());
                    break;

                // the part of the explanation before ':' plus the count from the tips
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    // Example: explain "Task:abc" with tips 3 gives "Task（第3次）". A null explain
                    // throws, and the catch clears the label.
                    explain.setText(data.getExplain().split(":")[0] + "（第" + data.getTips() + "次）");
                    break;
                case 50:
                    // Keeps only the text before the first ':'. An explain without ':' is shown
                    // whole.
                    explain.setText(data.getExplain().split(":")[0]);
                    break;
                case 70:
                    // Every ':' becomes "ID:", so "order:42" is shown as "orderID:42".
                    explain.setText(data.getExplain().replace(":", "ID:"));
                    break;
                case 80:
                    explain.setText(data.getExplain());
                    break;

                case 91:
                    try {
                        explain.setText("爱玩:" + data.getTips());
                    } catch (Exception e) {
                        explain.setText("爱玩:游戏有零花");
                    }
                    break;
                case 92:
                    try {
                        explain.setText("豪玩:" + data.getTips());
                    } catch (Exception e) {
                        explain.setText("豪玩:游戏有零花");
                    }
                    break;
                case 94:
                    explain.setText("我玩:" + data.getTips());
                    break;
                case 95:
                    try {
                        explain.setText("多游:" + data.getTips());
                    } catch (Exception e) {
                        explain.setText("多游:游戏有零花");
                    }
                    break;
                case 96:
                    try {
                        explain.setText("享玩:" + data.getTips());
                    } catch (Exception e) {
                        explain.setText("享玩:游戏有零花");
                    }
                    break;
                case 98:
                    try {
                        // A null tips throws on replace and falls through to the fixed label in
                        // the catch. Otherwise every "完成任务：" in tips is removed.
                        explain.setText("淘金:" + data.getTips().replace("完成任务：", ""));
                    } catch (Exception e) {
                        explain.setText("淘金:游戏有零花");
                    }
                    break;
                case 99:
                    try {
                        explain.setText("闲玩:" + data.getTips());
                    } catch (Exception e) {
                        explain.setText("闲玩:游戏有零花");
                    }
                    break;
                case 100:
                    explain.setText("游派:" + data.getTips());
                    break;
                case 101:
                    explain.setText("看视频有零花");
                    break;
                case 102:
                    // Null and empty tips both show the fixed text.
                    if (TextUtils.isEmpty(data.getTips()))
                        explain.setText("小游戏:越久奖励越多");
                    else
                        explain.setText("小游戏:" + data.getTips());
                    break;
                case 103:
                    // Shows tips as the whole label, with no prefix.
                    explain.setText(data.getTips());
                    break;
                case 105:
                    explain.setText("搜索赚:" + data.getTips());
                    break;
                case 106:
                    explain.setText("调查赚:" + data.getTips());
                    break;
                case 107:
                    explain.setText("游玩:" + data.getTips());
                    break;
                case 108:
                    // Each '(' in tips gets a label inserted after it, so "Job(12)" becomes
                    // "Job(编号:12)". A null tips throws, and the catch clears the label.
                    explain.setText("任务大厅:" + data.getTips().replace("(", "(编号:"));
                    break;
                case 109:
                    explain.setText("任务之家:" + data.getTips().replace("(", "(编号:"));
                    break;
                case 111:
                    explain.setText("任务多多:" + data.getTips());
                    break;
                case 112:
                    explain.setText("任务游吧:" + data.getTips());
                    break;
                case 113:
                    explain.setText("任务赚:" + data.getTips());
                    break;
                default:
                    // Uses tips when it is non-empty and explain otherwise, removing every ':' in
                    // either one; tips "a:b" shows "ab".
                    if (TextUtils.isEmpty(data.getTips()))
                        explain.setText(data.getExplain().replace(":", ""));
                    else
                        explain.setText(data.getTips().replace(":", ""));
                    break;
            }
        } catch (Exception e) {
            // a label that cannot be shown is cleared
            explain.setText("");
        }
    }
}
