/*
 * Feeds a RecyclerView with Article items. Non-null articles get an item_new_user_explain row
 * bound through NewUserExplainViewHolder, and null entries fall back to a CompatViewHolder
 * placeholder. setData swaps in the list and refreshes every row.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.NewUserExplainViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class NewUserExplainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private static final int VIEW_TYPE_CONTENT = 1;

    private static final int VIEW_TYPE_COMPAT = 0;
    /**
     * Stays null until setData; getItemCount reports 0 meanwhile, so no position is ever looked up
     * in it.
     */
    private List<Article> mTaskList;
    private LayoutInflater mInflater;

    public NewUserExplainAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public Article getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        if (mTaskList == null || mTaskList.isEmpty()) {
            return 0;
        }
        return mTaskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Article item = getItem(position);
        // The type returned here decides which holder onCreateViewHolder builds; for example, a
        // null article at position 3 gives type 0 and a placeholder row.
        return item != null ? VIEW_TYPE_CONTENT : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Article apkDetails = getItem(position);
        // Null entries have a placeholder holder with nothing to bind.
        if (apkDetails == null) {
            return;
        }
        // The instanceof check keeps placeholder holders out of bindData.
        if (holder instanceof NewUserExplainViewHolder) {
            ((NewUserExplainViewHolder) holder).bindData(apkDetails);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        if (viewType == VIEW_TYPE_CONTENT) {
            view = mInflater.inflate(R.layout.item_new_user_explain, parent, false);
            return new NewUserExplainViewHolder(mContext, view);
        }

        return new CompatViewHolder(mInflater.inflate(R.layout.common_compat_layout, parent, false));
    }

    public void setData(List<Article> apkList) {
        // A null list is ignored and the previous data kept; otherwise notifyDataSetChanged
        // rebinds every row.
        if (apkList == null) {
            return;
        }

        mTaskList = apkList;
        notifyDataSetChanged();
    }
}
