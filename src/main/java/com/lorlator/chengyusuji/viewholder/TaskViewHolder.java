/*
 * Fills one task row from a Task and a status code, and opens TaskActivity for that task when the
 * row is tapped. The status decides both the person line and the review label. Status -2 shows how
 * many people finished the task; 0, 1 and 2 show fixed coloured review states; any other value
 * shows the task's own howLong text. Glide loads the icon from task.getIcon().
 */
package com.lorlator.chengyusuji.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlator.chengyusuji.activity.TaskActivity;
import com.lorlator.chengyusuji.bean.Task;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

public class TaskViewHolder extends BaseViewHolder {
    private Context mContext;
    private TextView title;
    private TextView person;
    private TextView point;
    private TextView howLong;
    private ImageView icon;
    private View rootview;

    public TaskViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        title = itemView.findViewById(R.id.task_title);
        person = itemView.findViewById(R.id.task_person);
        point = itemView.findViewById(R.id.task_point);
        howLong = itemView.findViewById(R.id.howLong);
        icon = itemView.findViewById(R.id.task_icon);
        rootview = itemView;
    }

    public void bindData(Task task, int status) {
        if (task == null || mContext == null) {
            return;
        }

        // The title is parsed as HTML, so its tags are rendered rather than shown as text.
        title.setText(Html.fromHtml(task.getTitle()));
        // Points are divided by DEFAULT_CHANGE_RATE, then formatted into the get_point string
        // resource.
        point.setText(mContext.getString(R.string.get_point,PointManager.getInstance().getString(task.getPoint()/ ParamSettingsManager.DEFAULT_CHANGE_RATE)));
        // Only status -2 shows the finished count, so a person value of 12 shows "12人已完成"; every
        // other status shows the task's tips.
        if (status == -2) {
            person.setText(String.valueOf(task.getPerson()+"人已完成"));
        } else {
            person.setText(task.getTips());
        }

        // Every case sets the person text colour, so a binding with status 2 and its
        // color_e6d74247 cannot leave that colour behind for the next binding.
        switch (status) {
            case 0:
                howLong.setText(Html.fromHtml("<font color=\"#1ab3ff\">排队审核中</font>"));
                person.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));
                break;
            case 1:
                howLong.setText(Html.fromHtml("<font color=\"#16da93\">审核成功</font>"));
                person.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));

                break;
            case 2:
                howLong.setText(Html.fromHtml("<font color=\"#d74247\">审核失败</font>"));
                person.setTextColor(mContext.getResources().getColor(R.color.color_e6d74247));
                break;
            // Reached for -2 and for every status other than 0, 1 and 2, and shows the task's
            // howLong as HTML.
            default:
                howLong.setText(Html.fromHtml(task.getHowLong()));
                person.setTextColor(mContext.getResources().getColor(R.color.module_1_text_2));
                break;
        }
        Glide.with(mContext).load(task.getIcon()).into(icon);
        // The task is passed whole as the "task" extra, which requires Task to be Parcelable or
        // Serializable for putExtra to accept it.
        rootview.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(mContext, TaskActivity.class);
                intent.putExtra("task", task);
                mContext.startActivity(intent);
            }
        });
    }
}
