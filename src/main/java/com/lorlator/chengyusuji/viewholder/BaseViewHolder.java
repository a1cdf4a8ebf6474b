/*
 * Common RecyclerView holder base that the record, news and article holders here extend.
 */
package com.lorlator.chengyusuji.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
