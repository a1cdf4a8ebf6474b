/*
 * Lists Survey items in a RecyclerView, each inflated from the survey layout and filled by
 * SurveyViewHolder. setData keeps the caller's list and redraws everything. The count, type,
 * create and bind methods all read from that list by position. A null item is shown with the
 * compat layout and skipped when binding.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.Survey;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.SurveyViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_COMPAT = 0;
    private List<Survey> mTaskList;
    private LayoutInflater mInflater;
    private Context mContext;

    public SurveyAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public Survey getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first non-null setData, so getItem is never reached while the list
        // is unset.
        return (mTaskList == null || mTaskList.isEmpty()) ? 0 : mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Survey wallpaper = getItem(position);
        // Type 1 means a real Survey and type 0 a null slot. onCreateViewHolder uses these two
        // numbers to choose between the survey layout and the compat layout.
        return wallpaper != null ? VIEW_TYPE_CONTENT : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Survey task = getItem(position);
        // Stops here for null slots, whose compat holder has no survey fields to fill.
        if (task == null) {
            return;
        }

        if (holder instanceof SurveyViewHolder) {
            ((SurveyViewHolder) holder).bindData(task);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View v;
        switch (viewType) {
            case VIEW_TYPE_CONTENT:
                v = mInflater.inflate(R.layout.fragment_survey, parent, false);
                h = new SurveyViewHolder(mContext, v);
                break;
            default:
                v = mInflater.inflate(R.layout.common_compat_layout, parent, false);
                h = new CompatViewHolder(v);
                break;
        }
        return h;
    }

    public void setData(List<Survey> taskList) {
        // A null argument leaves the old list and the screen unchanged. Any other list, even an
        // empty one, replaces it and redraws.
        if (taskList == null) {
            return;
        }
        this.mTaskList = taskList;
        notifyDataSetChanged();
    }

}
