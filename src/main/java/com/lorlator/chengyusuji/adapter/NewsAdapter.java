/*
 * Feeds a RecyclerView with Article items. A non-null article becomes an item_news row bound by
 * NewsViewHolder, and a null entry becomes a CompatViewHolder placeholder, chosen per position
 * through getItemViewType.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.chengyusuji.bean.Article;
import com.lorlator.chengyusuji.viewholder.CompatViewHolder;
import com.lorlator.chengyusuji.viewholder.NewsViewHolder;
import com.lorlator.pinyinjielong.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private static final int VIEW_TYPE_CONTENT = 1;

    private static final int VIEW_TYPE_COMPAT = 0;
    /**
     * Null until setData; getItemCount returns 0 in that state, so getItem is not reached.
     */
    private List<Article> mTaskList;
    private LayoutInflater mInflater;

    public NewsAdapter(Context context) {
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
        // For example, a list of [article, null] gives types 1 and 0, so the second row is a
        // placeholder.
        return item != null ? VIEW_TYPE_CONTENT : VIEW_TYPE_COMPAT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Article apkDetails = getItem(position);
        if (apkDetails == null) {
            // Placeholder rows skip binding.
            return;
        }
        if (holder instanceof NewsViewHolder) {
            ((NewsViewHolder) holder).bindData(apkDetails);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Only type 1 gets a news row; every other type gets the shared compat layout.
        if (viewType == VIEW_TYPE_CONTENT) {
            view = mInflater.inflate(R.layout.item_news, parent, false);
            return new NewsViewHolder(mContext, view);
        }

        return new CompatViewHolder(mInflater.inflate(R.layout.common_compat_layout, parent, false));
    }

    public void setData(List<Article> apkList) {
        // A null list keeps the old data. The new list is only stored, not announced, so rows
        // update after the caller notifies the adapter.
        if (apkList == null) {
            return;
        }

        mTaskList = apkList;
    }
}
