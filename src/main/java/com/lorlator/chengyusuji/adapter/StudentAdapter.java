/*
 * Lists PointRecord entries in a RecyclerView, each row inflated from the income item layout and
 * filled by StudentViewHolder. setData stores the caller's list and triggers a full redraw, and
 * the other methods read positions from that list. Null entries fall back to the compat layout
 * with no binding.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.StudentViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_COMPAT = 0;
    private List<PointRecord> mTaskList;
    private LayoutInflater mInflater;
    private Context mContext;

    public StudentAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public PointRecord getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0, so RecyclerView asks for no positions until setData
        // has stored a non-empty list.
        return (mTaskList == null || mTaskList.isEmpty()) ? 0 : mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        PointRecord wallpaper = getItem(position);
        // A non-null record maps to type 1, which onCreateViewHolder turns into a
        // StudentViewHolder. A null one maps to 0 and the compat layout.
        return wallpaper != null ? VIEW_TYPE_CONTENT : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointRecord task = getItem(position);
        if (task == null) {
            return;
        }

        // The holder check keeps compat holders, created for type 0, from being cast.
        if (holder instanceof StudentViewHolder) {
            ((StudentViewHolder) holder).bindData(task);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View v;
        switch (viewType) {
            case VIEW_TYPE_CONTENT:
                v = mInflater.inflate(R.layout.all_income_item, parent, false);
                h = new StudentViewHolder(mContext, v);
                break;
            default:
                v = mInflater.inflate(R.layout.common_compat_layout, parent, false);
                h = new CompatViewHolder(v);
                break;
        }
        return h;
    }

    public void setData(List<PointRecord> taskList) {
        // Passing null keeps the current list. The stored list is the caller's own object, so
        // later edits to it appear only after another notify.
        if (taskList == null) {
            return;
        }
        this.mTaskList = taskList;
        notifyDataSetChanged();
    }

}
