/*
 * Fills a GridView from an array of title strings and highlights one position by swapping its
 * background drawable and text color. setData must run before the grid asks for its count, because
 * getCount reads the array length. setSeclection only moves the highlight, and rows change when
 * the grid next calls getView.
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

public class TaskGridViewAdapater extends BaseAdapter {

    /**
     * Null until setData is called, and getCount and getItem index into it directly.
     */
    private String[] titles = null;

    private Context mContext;
    /**
     * The position drawn as selected. For example, setData(items, 0) highlights the first title.
     */
    private int lastPosition;


    public TaskGridViewAdapater(Context context, GridView gridView) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // A recycled view keeps its ViewHolder in the tag, so inflating and findViewById happen
        // only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.task_type_item, null);
            holder.title = (TextView) view.findViewById(R.id.gridview_item_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(titles[position]);

        // Both branches set the background and the color, so a recycled view that was highlighted
        // before is reset to normal when it shows another position.
        if (lastPosition == position) {
            view.setBackgroundResource(R.drawable.ssmm_layout_exchange_item_bg_select);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.color_view_bg_1));
        } else {
            view.setBackgroundResource(R.drawable.ssmm_layout_exchange_item_bg_normal);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.ssmm_color_text_0));
        }
        return view;
    }

    public void setData(String[] items, int position) {
        this.titles = items;
        this.lastPosition = position;
    }

    /**
     * This does not notify the grid, so the caller must ask for a redraw before the new highlight
     * appears.
     */
    public void setSeclection(int position) {
        this.lastPosition = position;
    }

    class ViewHolder {
        private TextView title;
    }
}
