/*
 * Shows an array of title strings in a GridView and highlights the cell at lastPosition with the
 * selected background and text color, while every other cell gets the normal look.
 */
package com.lorlator.chengyusuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlator.pinyinjielong.R;

public class GridViewAdapater extends BaseAdapter {
    /**
     * Null until setData, so setData has to run before getCount is called.
     */
    private String[] titles = null;
    private Context mContext;
    /**
     * Index of the highlighted cell; a value outside the array highlights no cell.
     */
    private int lastPosition;

    public GridViewAdapater(Context context, GridView mGridView) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View tag, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (tag == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.ssmm_layout_exchange_charge_item, null);
            holder.title = (TextView) view.findViewById(R.id.gridview_item_title);
            view.setTag(holder);
        } else {
            view = tag;
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(titles[position]);
        // Both branches set the background and the text color, so a recycled cell never keeps the
        // highlight of the position it showed before.
        if (lastPosition == position) {
            view.setBackgroundResource(R.drawable.ssmm_layout_exchange_item_bg_select);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color_view_bg_1));
        }else {
            view.setBackgroundResource(R.drawable.ssmm_layout_exchange_item_bg_normal);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.ssmm_color_text_0));
        }
        return view;
    }

    class ViewHolder {
        private TextView title;
    }

    /**
     * Replaces the titles and the selection together; for example, setData(arr, 2) highlights the
     * third cell.
     */
    public void setData(String[] str, int onclickId) {
        this.titles = str;
        lastPosition = onclickId;
    }

    /**
     * Only records the index; cells change look on their next getView, so the grid needs a refresh
     * to show it.
     */
    public void setSeclection(int onclickId){
        this.lastPosition = onclickId;
    }
}
