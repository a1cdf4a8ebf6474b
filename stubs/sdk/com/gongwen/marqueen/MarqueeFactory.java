// Stand-in for the MarqueeView library's com.gongwen.marqueen.MarqueeFactory (no registry serves
// the library); own code written from the app's calls.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one item view of type V for each data item of type E.
 */
public abstract class MarqueeFactory<V extends View, E> {

    protected final Context mContext;
    private final List<E> dataList = new ArrayList<>();
    private final List<V> views = new ArrayList<>();

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    protected abstract V generateMarqueeItemView(E data);

    public void setData(List<E> data) {
        dataList.clear();
        views.clear();
        if (data == null) {
            return;
        }
        for (E item : data) {
            dataList.add(item);
            views.add(generateMarqueeItemView(item));
        }
    }

    public List<E> getData() {
        return dataList;
    }

    public List<V> getMarqueeViews() {
        return views;
    }
}
