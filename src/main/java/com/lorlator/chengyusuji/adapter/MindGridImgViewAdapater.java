/*
 * Fills a GridView with GridBean items through mind_grid_item_view cells, each with a Glide-loaded
 * image and an HTML-rendered title, recycling cells through a ViewHolder kept as the view's tag.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlator.chengyusuji.bean.GridBean;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;

public class MindGridImgViewAdapater extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData, so setData must come before the grid asks for getCount.
     */
    ArrayList<GridBean> mindGridBeans;

    public MindGridImgViewAdapater(Context context, GridView mGridView) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mindGridBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mindGridBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View tag, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // With no convertView, a new cell is inflated and its child views are cached in a holder;
        // otherwise the holder is read back from the tag.
        if (tag == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.mind_grid_item_view, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            view = tag;
            holder = (ViewHolder) view.getTag();
        }
        // Html.fromHtml lets titles carry simple markup such as bold tags.
        holder.title.setText(Html.fromHtml(mindGridBeans.get(position).getTitle()));
        Glide.with(mContext).load(mindGridBeans.get(position).getImg()).into(holder.img);

        return view;
    }

    class ViewHolder {
        private ImageView img;
        private TextView title;
    }

    /**
     * Keeps the list reference without notifying the grid; the caller has to refresh it.
     */
    public void setData(ArrayList<GridBean> gridData) {
        mindGridBeans = gridData;
    }
}
