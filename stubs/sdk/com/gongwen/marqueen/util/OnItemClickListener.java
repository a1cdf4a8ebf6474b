// Stand-in for the MarqueeView library's com.gongwen.marqueen.util.OnItemClickListener (no
// registry serves the library); own code written from the app's calls.
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}
