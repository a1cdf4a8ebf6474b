/*
 * Shows RankRecord rows in a RecyclerView, and every non-null record is drawn with one row layout
 * whatever view type the caller picked. setData stores the list and asks for a full redraw.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder then read positions from
 * that same list. A null entry gets the compat layout and is left unbound.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.RankRecord;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.RankRecordViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class RankRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All three public types lead to the same layout and holder in onCreateViewHolder. The one
     * chosen at construction only sets the number RecyclerView uses for view recycling.
     */
    public static final int VIEW_TYPE_POINT_RECORD = 1;
    public static final int VIEW_TYPE_ALIPAY_PAY = 2;
    public static final int VIEW_TYPE_ALL = 3;

    private static final int VIEW_TYPE_COMPAT = 0;
    private List<RankRecord> mTaskList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime, and returned by getItemViewType for every non-null record.
     * For example, an adapter built with VIEW_TYPE_ALIPAY_PAY reports 2 for each row.
     */
    private int viewType;

    public RankRecordAdapter(Context context, int viewType) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.viewType = viewType;
    }

    /**
     * RecyclerView asks only for positions below getItemCount, so when it calls this, setData has
     * already stored a non-empty list.
     */
    public RankRecord getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        return (mTaskList == null || mTaskList.isEmpty()) ? 0 : mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        RankRecord wallpaper = getItem(position);
        return wallpaper != null ? viewType : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankRecord task = getItem(position);
        // Null entries were given the compat holder in getItemViewType, which has nothing to fill
        // in.
        if (task == null) {
            return;
        }

        if (holder instanceof RankRecordViewHolder) {
            ((RankRecordViewHolder) holder).bindData(task);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View v;
        switch (viewType) {
         case VIEW_TYPE_POINT_RECORD:
        	 case VIEW_TYPE_ALIPAY_PAY:
        	 case VIEW_TYPE_ALL:
             v = mInflater.inflate(R.layout.item_rank_point, parent, false);
             h = new RankRecordViewHolder(mContext, v);
             break;
            default:
                v = mInflater.inflate(R.layout.common_compat_layout, parent, false);
                h = new CompatViewHolder(v);
                break;
        }
        return h;
    }

    public void setData(List<RankRecord> taskList) {
        // A null list is ignored, so the previous rows stay on screen. An empty list clears the
        // rows, because getItemCount then returns 0.
        if (taskList == null) {
            return;
        }
        this.mTaskList = taskList;
        notifyDataSetChanged();
    }

}
