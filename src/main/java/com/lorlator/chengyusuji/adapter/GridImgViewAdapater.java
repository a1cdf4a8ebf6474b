/*
 * Backs a GridView with GridBean items, each cell showing a Glide-loaded image and a title
 * rendered from HTML, with rows recycled through a ViewHolder stored as the view's tag.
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

public class GridImgViewAdapater extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until setData runs, so setData has to come before the grid calls getCount.
     */
    ArrayList<GridBean> gridBeans;

    public GridImgViewAdapater(Context context, GridView mGridView) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return gridBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return gridBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View tag, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means a new cell: inflate it and cache its child views in a holder
        // tag; otherwise reuse the cached holder.
        if (tag == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_view, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            view = tag;
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(Html.fromHtml(gridBeans.get(position).getTitle()));
        // Loading into the ImageView replaces any earlier Glide request on it, so a recycled cell
        // ends up showing this item's image.
        Glide.with(mContext).load(gridBeans.get(position).getImg()).into(holder.img);

        return view;
    }

    class ViewHolder {
        private ImageView img;
        private TextView title;
    }

    /**
     * Stores the list reference without notifying the grid; cells change only on the grid's next
     * refresh.
     */
    public void setData(ArrayList<GridBean> gridData) {
        gridBeans = gridData;
    }
}
