/*
 * Shows ZbHistoryDTO records in zb_item_reject_audit_record rows, with created_at as the title and
 * reason below it. The first row hides item_top_view and the last hides item_bottom_view, so which
 * views show depends on both position and list size. setList replaces and addData extends the held
 * list, each redrawing every row.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.data.zb_reject_details.ZbHistoryDTO

class ZB_RejectAuditRecordAdapter(
    var context: Context,
    var datas: MutableList<ZbHistoryDTO>
) : RecyclerView.Adapter<ZB_RejectAuditRecordAdapter.MyViewHolder>() {
    /**
     * Redrawing every row matters here: the former last row must show its item_bottom_view again
     * once items follow it.
     */
    fun addData(datas: List<ZbHistoryDTO>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    interface RejectRecordListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    var listenr: RejectRecordListener? = null

    /**
     * Clears and refills the constructor's list in place, so the caller's list changes as well.
     */
    fun setList(datas: List<ZbHistoryDTO>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        val itemTitle: TextView = holder.itemView.findViewById<TextView>(R.id.itemTitle)
        itemTitle.text = datas[position].created_at
        val itemReason: TextView = holder.itemView.findViewById<TextView>(R.id.itemReason)
        itemReason.text = datas[position].reason
        val item_top_view: View = holder.itemView.findViewById<View>(R.id.item_top_view)
        val item_bottom_view: View = holder.itemView.findViewById<View>(R.id.item_bottom_view)
        // With three items, row 0 hides the top view, row 2 hides the bottom view and row 1 shows
        // both; a single item hides both.
        if (position == 0) {
            item_top_view.visibility = View.GONE
        } else {
            item_top_view.visibility = View.VISIBLE
        }
        if (position == datas.size - 1) {
            item_bottom_view.visibility = View.GONE
        } else {
            item_bottom_view.visibility = View.VISIBLE
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.zb_item_reject_audit_record, parent, false)
        return MyViewHolder(inflate)
    }
}
