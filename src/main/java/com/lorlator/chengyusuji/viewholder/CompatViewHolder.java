/*
 * Plain RecyclerView holder that stores the item view and adds no binding logic.
 */
package com.lorlator.chengyusuji.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CompatViewHolder extends RecyclerView.ViewHolder {

    public CompatViewHolder(View itemView) {
        super(itemView);
    }
}
