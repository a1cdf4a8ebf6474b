/*
 * Fills one row of a point-record list and, when the row's status is not 1, wires two actions that
 * look up another user's phone number on the server. bindData sets the date, amount and
 * explanation text, then either clears the listeners or installs them. Both listeners call
 * HttpUtil.postCashPointUser with a query built by SqlQueryBuilder and act in the callback only
 * when a user comes back. A click sends an SMS share to that phone through ShareUtil, while a long
 * press copies the phone number.
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class StudentViewHolder extends BaseViewHolder {
    private Context mContext;
    private TextView date;
    private TextView explain;
    private TextView cash;
    private TextView studentUp;
    private View mView;

    public StudentViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        date = itemView.findViewById(R.id.record_date);
        explain = itemView.findViewById(R.id.record_explain);
        cash = itemView.findViewById(R.id.record_cash);
        studentUp = itemView.findViewById(R.id.student_up);
        mView = itemView;
    }

    public void bindData(PointRecord record) {
        if (record == null || mContext == null) {
            return;
        }

        date.setText(record.getCreatedAt());
        // Change points are divided by DEFAULT_CHANGE_RATE, formatted by PointManager.getString,
        // and shown with a leading plus sign and a trailing ￥.
        cash.setText("+" + PointManager.getString(record.getChangePoint()/ ParamSettingsManager.DEFAULT_CHANGE_RATE)+"￥");
        // For change type 70 each colon in the explanation becomes "ID:"; for every other type
        // each colon is removed, since replace acts on all occurrences.
        if (record.getChange() == 70) {
            explain.setText(record.getExplain().replace(":","ID:"));
        } else {
            explain.setText(record.getExplain().replace(":",""));
        }
        // Status 1 hides studentUp and sets both listeners to null; the null matters because the
        // same row view may have had listeners from an earlier binding.
        if (record.getStatus() == 1) {
            studentUp.setVisibility(View.GONE);
            mView.setOnClickListener(null);
            mView.setOnLongClickListener(null);
        } else {
            studentUp.setVisibility(View.VISIBLE);
            mView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Looks up the user whose shareCode equals record.getCurrent(), asking only
                    // for the phone column, only among users that have one, and for at most one
                    // row.
                    HttpUtil.postCashPointUser(new SqlQueryBuilder("axlz_CashPointUser")
                            .select("phone")
                            .addWhereEqualTo("shareCode", record.getCurrent())
                            .addWhereExists("phone")
                            .limit(1)
                            .build(), new HttpUtil.CashPointUserCallback() {
                        @Override
                        public void done(List<CashPointUser> cashPointUserList, Exception e) {
                            // An error, a null or empty list, or a null first entry means no
                            // message is sent.
                            if (e == null && cashPointUserList != null && cashPointUserList.size() > 0 && cashPointUserList.get(0) != null) {
                                CashPointUser cashPointUser = cashPointUserList.get(0);
                                // When the current user's balance is above 10, every "89.3" in the
                                // share text is replaced by that balance divided by
                                // DEFAULT_CHANGE_RATE; otherwise the text is sent unchanged, and
                                // both versions get the same closing line.
                                if (UserManager.getInstance().getCashPointUser().getAllPoint() > 10) {
                                    ShareUtil.shareSMSShortUrl(mContext,ParamSettingsManager.getInstance().getShareHx().replace("89.3", PointManager.getNoPoint(UserManager.getInstance().getCashPointUser().getAllPoint()/ParamSettingsManager.DEFAULT_CHANGE_RATE))+"\n 记得去提现1元哦!!!",
                                            ParamSettingsManager.getInstance().getShareUrl(),cashPointUser.getPhone());
                                } else {
                                    ShareUtil.shareSMSShortUrl(mContext,ParamSettingsManager.getInstance().getShareHx()+"\n 记得去提现1元哦!!!",
                                            ParamSettingsManager.getInstance().getShareUrl(),cashPointUser.getPhone());
                                }
                            }
                        }
                    });
                }
            });
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The share code searched here is the explanation with the explain_get_student
                    // and explain_student_award strings removed, not getCurrent() as in the click
                    // handler.
                    HttpUtil.postCashPointUser(new SqlQueryBuilder("axlz_CashPointUser")
                            .addWhereEqualTo("shareCode", record.getExplain().replace(mContext.getString(R.string.explain_get_student),"").replace(mContext.getString(R.string.explain_student_award),""))
                            .limit(1)
                            .build(), new HttpUtil.CashPointUserCallback() {
                        @Override
                        public void done(List<CashPointUser> cashPointUserList, Exception e) {
                            if (e == null && cashPointUserList != null && cashPointUserList.size() > 0 && cashPointUserList.get(0) != null) {
                                CashPointUser cashPointUser = cashPointUserList.get(0);
                                ShareUtil.copy(mContext,cashPointUser.getPhone());
                            }
                        }
                    });
                    // Returning true consumes the long press, so Android does not also fire the
                    // click listener afterwards.
                    return true;
                }
            });
        }
    }
}
