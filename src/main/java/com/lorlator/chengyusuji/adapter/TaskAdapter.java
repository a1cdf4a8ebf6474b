/*
 * Lists Task items in a RecyclerView, and one status value is applied to all rows. setData stores
 * the list and the status together, then redraws. onBindViewHolder passes each task along with
 * that shared status to TaskViewHolder. Null tasks get the compat layout and are not bound.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.Task;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.TaskViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_COMPAT = 0;
    private List<Task> mTaskList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds one status for all rows, and stays 0 until the first setData call with a non-null
     * list.
     */
    private int mStatus;

    public TaskAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public Task getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, so no rows are created or bound before data arrives.
        return (mTaskList == null || mTaskList.isEmpty()) ? 0 : mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Task wallpaper = getItem(position);
        // Non-null tasks get type 1 and the task_item layout, and null ones get type 0 and the
        // compat layout.
        return wallpaper != null ? VIEW_TYPE_CONTENT : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Task task = getItem(position);
        if (task == null) {
            return;
        }

        // Compat holders fail this check, so only TaskViewHolder receives the task and status.
        if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bindData(task, mStatus);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View v;
        switch (viewType) {
            case VIEW_TYPE_CONTENT:
                v = mInflater.inflate(R.layout.task_item, parent, false);
                h = new TaskViewHolder(mContext, v);
                break;
            default:
                v = mInflater.inflate(R.layout.common_compat_layout, parent, false);
                h = new CompatViewHolder(v);
                break;
        }
        return h;
    }

    public void setData(List<Task> taskList, int status) {
        if (taskList == null) {
            return;
        }
        this.mTaskList = taskList;
        // The status is stored only when the list is non-null, so setData(null, s) keeps the old
        // status along with the old list.
        this.mStatus = status;
        notifyDataSetChanged();
    }

}
