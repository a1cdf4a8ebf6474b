/*
 * Fills one survey row with its title, a note line, the reward and the review period, and makes a
 * tap on the row open the survey link in the app's WebActivity through UriUtil.
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlator.chengyusuji.bean.Survey;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.pinyinjielong.R;

import java.net.URLEncoder;

public class SurveyViewHolder extends BaseViewHolder {
    private Context mContext;
    private TextView title;
    private TextView person;
    private TextView point;
    private TextView howLong;
    private View rootview;

    public SurveyViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        title = itemView.findViewById(R.id.task_title);
        person = itemView.findViewById(R.id.task_person);
        point = itemView.findViewById(R.id.task_point);
        howLong = itemView.findViewById(R.id.howLong);
        rootview = itemView;
    }

    public void bindData(Survey survey) {
        if (survey == null || mContext == null) {
            return;
        }

        title.setText(survey.getTitle());
        // An empty or null note gets a fixed warning; a note containing "<br />" is replaced by a
        // short fixed line; any other note is rendered as HTML.
        if (TextUtils.isEmpty(survey.getNote())) {
            person.setText("请认真作答，一经发现有违规情节，将扣除所有奖励");
        } else {
            if (survey.getNote().contains("<br />")) {
                person.setText("尽快完成调查，拿奖励");
            } else {
                person.setText(Html.fromHtml(survey.getNote()));
            }
        }
        point.setText(mContext.getString(R.string.get_point,PointManager.getInstance().getString(survey.getMoney())));
        // A period of 0 shows 实时审核; any other value, for example 3, shows "3天审核".
        if (survey.getPeriod() == 0) {
          howLong.setText("实时审核");
        } else {
            howLong.setText(survey.getPeriod()+"天审核");
        }
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is URL-encoded so that its own ? and & characters stay inside the url
                // parameter of the app-scheme address.
                UriUtil.gotoUri(mContext, mContext.getString(R.string.app_scheme) + "://WebActivity?url=" + URLEncoder.encode(survey.getLink()), null, null, 3);
            }
        });
    }
}
