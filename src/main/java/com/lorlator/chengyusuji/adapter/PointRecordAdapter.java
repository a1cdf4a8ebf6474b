/*
 * Lists PointRecord items in a RecyclerView with one row style for the whole adapter, fixed by the
 * view type given to the constructor. Types 1 and 2 both inflate income_item bound by
 * PointRecordViewHolder, and type 3 inflates all_income_item bound by AllPointRecordViewHolder.
 * Null records and any other type get a CompatViewHolder placeholder.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.viewholder.AllPointRecordViewHolder;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.PointRecordViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class PointRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Public so callers can pass one of these constants to the constructor.
     */
    public static final int VIEW_TYPE_POINT_RECORD = 1;
    public static final int VIEW_TYPE_ALIPAY_PAY = 2;
    public static final int VIEW_TYPE_ALL = 3;
    private static final int VIEW_TYPE_COMPAT = 0;

    /**
     * Every non-null item reports this type, so one adapter never mixes row styles.
     */
    private int viewType;
    private List<PointRecord> mTaskList;
    private LayoutInflater mInflater;

    /**
     * For example, new PointRecordAdapter(ctx, VIEW_TYPE_ALL) gives all_income_item rows; a vt
     * outside 1 to 3 makes every row a placeholder.
     */
    public PointRecordAdapter(Context context,int vt) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        viewType = vt;
    }

    public PointRecord getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        // An unset or empty list gives 0 rows, so getItem is never called on a null list.
        if (mTaskList == null || mTaskList.isEmpty()) {
            return 0;
        }
        return mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        PointRecord item = getItem(position);
        // With vt 2, a non-null record returns 2 and a null one returns 0.
        return item != null ? viewType : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointRecord apkDetails = getItem(position);
        // Null records map to placeholder holders and have nothing to bind.
        if (apkDetails == null) {
            return;
        }
        // The holder's class, not the type number, picks the bind call, so types 1 and 2 share the
        // same binding.
        if (holder instanceof PointRecordViewHolder) {
            ((PointRecordViewHolder) holder).bindData(apkDetails);
        } else if (holder instanceof AllPointRecordViewHolder) {
            ((AllPointRecordViewHolder) holder).bindData(apkDetails);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        if (viewType == VIEW_TYPE_POINT_RECORD) {
            view = mInflater.inflate(R.layout.income_item, parent, false);
            return new PointRecordViewHolder(mContext, view);
        }
        if (viewType == VIEW_TYPE_ALIPAY_PAY) {
            view = mInflater.inflate(R.layout.income_item, parent, false);
            return new PointRecordViewHolder(mContext, view);
        }
        if (viewType == VIEW_TYPE_ALL) {
            view = mInflater.inflate(R.layout.all_income_item, parent, false);
            return new AllPointRecordViewHolder(mContext, view);
        }

        // Fallback for type 0 and for any value outside the three public constants.
        return new CompatViewHolder(mInflater.inflate(R.layout.common_compat_layout, parent, false));
    }

    public void setData(List<PointRecord> apkList) {
        // A null list keeps the old data; the new list is stored without notifying, so the caller
        // has to refresh the RecyclerView.
        if (apkList == null) {
            return;
        }

        mTaskList = apkList;
    }
}
