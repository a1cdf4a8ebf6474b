/*
 * Binds a PointRecord to a history row: date, label, amount, status text and colour, and an
 * optional failure reason. Records with change code 16 or 21 take one path, where the label comes
 * from the task number and the amount depends on status and code. Every other record takes a
 * second path that masks part of explain and shows the absolute amount. Both paths map status 0, 1
 * and 2 to text and colour, and show the reason view only for status 2 with non-empty tips. A tap
 * on the row acts only on failed records with change code -1, -2 or -3.
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.StringUtil;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import org.json.JSONObject;

public class PointRecordViewHolder extends BaseViewHolder {

    private TextView date, explain, cash, status, tips;
    private Context mContext;
    private View rootView;

    public PointRecordViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        date = itemView.findViewById(R.id.record_date);
        explain = itemView.findViewById(R.id.record_explain);
        cash = itemView.findViewById(R.id.record_cash);
        status = itemView.findViewById(R.id.record_status);
        tips = itemView.findViewById(R.id.record_tips);
        rootView = itemView;
    }

    public void bindData(final PointRecord data) {
        if (data == null || mContext == null)
            return;
        date.setText(data.getCreatedAt());

        if (data.getChange() == 16 || data.getChange() == 21) {

            // A task number other than -1, -2 or -3 clears the explain text.
            if (data.getTaskNum() == -1) {
                explain.setText("红包套现");
            } else if (data.getTaskNum() == -2) {
                explain.setText("扫码消费");
            } else if (data.getTaskNum() == -3) {
                explain.setText(data.getExplain());
            } else {
                explain.setText("");
            }

            // Status 1 shows the absolute converted change with a '+', so a negative stored change
            // still reads as a gain.
            if (1 == data.getStatus()) {
                cash.setText("+" + PointManager.getString(Math.abs(data.getChangePoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE)));
            } else if (data.getChange() == 16) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getExplain());
                    // Multiplying and then dividing by the same rate shows the "point" field
                    // itself, up to double rounding. A missing or non-numeric "point" throws and
                    // clears the amount text.
                    double miniProgramPrice = Double.valueOf(jsonObject.optString("point")) * ParamSettingsManager.DEFAULT_CHANGE_RATE;
                    cash.setText("+" + PointManager.getString(miniProgramPrice / ParamSettingsManager.DEFAULT_CHANGE_RATE));
                } catch (Exception e) {
                    cash.setText("");
                }
            } else if (data.getChange() == 21) {
                // An unsettled code 21 record shows the absolute converted current value, marked
                // as approximate.
                cash.setText("约+" + PointManager.getString(Math.abs(data.getCurrent() / ParamSettingsManager.DEFAULT_CHANGE_RATE)));
            }

            // Every branch sets the visibility of tips, so a recycled row never keeps the reason
            // view from an earlier record.
            switch (data.getStatus()) {
                case 0:
                    status.setText("等待到账中");
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e61ab3ff));
                    tips.setVisibility(View.GONE);
                    break;
                case 1:
                    status.setText("已到账");
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e616da93));
                    tips.setVisibility(View.GONE);
                    break;
                case 2:
                    status.setText("到账失败");
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e6d74247));
                    if (!TextUtils.isEmpty(data.getTips())) {
                        tips.setVisibility(View.VISIBLE);
                        tips.setText("原因：" + data.getTips());
                    } else {
                        tips.setVisibility(View.GONE);
                    }
                    break;
                default:
                    status.setText(R.string.status_check);
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e61ab3ff));
                    tips.setVisibility(View.GONE);
                    break;
            }
        } else {
            try {
                // Example: explain "Card:6222333(note)" gives start 12, then tips "Card:6222333"
                // and end 4, so the text shows "Card" followed by getSecretString(":6222333"); the
                // masked part includes the ':'. Without a ':', end is -1 and substring throws, so
                // the catch shows the raw explain, as it does for a null explain.
                int start = data.getExplain().indexOf("(");
                // the part after ':' is masked; anything from '(' on is dropped
                if (start == -1) {
                    String tips = data.getExplain();
                    int end = tips.indexOf(":");
                    explain.setText(tips.substring(0, end) + StringUtil.getSecretString(tips.substring(end, tips.length())));
                } else {
                    String tips = data.getExplain().substring(0, start);
                    int end = tips.indexOf(":");
                    explain.setText(tips.substring(0, end) + StringUtil.getSecretString(tips.substring(end, tips.length())));
                }
            } catch (Exception e) {
                explain.setText(data.getExplain());
            }

            // On this path the amount is always unsigned through Math.abs, with the currency mark
            // appended.
            cash.setText(PointManager.getString(Math.abs(data.getChangePoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE)) + "￥");

            // Here status 0 shows status_check, as the default case does; the code 16/21 path has
            // its own waiting text.
            switch (data.getStatus()) {
                case 0:
                    status.setText(R.string.status_check);
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e61ab3ff));
                    tips.setVisibility(View.GONE);
                    break;
                case 1:
                    // A current value of -1 makes a settled record show the cumulative-success
                    // text instead of status_ok.
                    if (data.getCurrent() == -1)
                        status.setText("累计提现成功");
                    else
                        status.setText(R.string.status_ok);
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e616da93));
                    tips.setVisibility(View.GONE);
                    break;
                case 2:
                    status.setText(R.string.status_fail);
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e6d74247));
                    if (!TextUtils.isEmpty(data.getTips())) {
                        tips.setVisibility(View.VISIBLE);
                        tips.setText("原因：" + data.getTips());
                    } else {
                        tips.setVisibility(View.GONE);
                    }
                    break;
                default:
                    status.setText(R.string.status_check);
                    status.setTextColor(mContext.getResources().getColor(R.color.color_e61ab3ff));
                    tips.setVisibility(View.GONE);
                    break;
            }
        }


        if (rootView != null)
            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (data != null && data.getStatus() == 2) {
                        // A failed -2 or -1 record opens a fixed info page through UriUtil. A
                        // failed -3 record shows a toast and asks ContactUtil to join the group id
                        // held by ParamSettingsManager.
                        if (data.getChange() == -2) {
                            UriUtil.gotoUri(mContext, "http://app.example/info/460.html", null, null, 3);
                        } else if (data.getChange() == -1) {
                            UriUtil.gotoUri(mContext, "http://app.example/info/461.html", null, null, 3);
                        } else if (data.getChange() == -3) {
                            UIUtils.showToast("QQ提现要进群收红包");
                            ContactUtil.joinQQGroup(mContext, ParamSettingsManager.getInstance().getQqQun());
                        }
                    }
                }
            });
    }
}
