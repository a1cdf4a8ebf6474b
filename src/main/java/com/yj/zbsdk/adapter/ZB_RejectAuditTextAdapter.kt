package com.yj.zbsdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.data.zb_reject_details.ZbUserCommitContentDTO

/**
 * The texts of a submission, one under another.
 */
class ZB_RejectAuditTextAdapter(
    var context: Context,
    var datas: MutableList<ZbUserCommitContentDTO>
) : RecyclerView.Adapter<ZB_RejectAuditTextAdapter.MyViewHolder>() {

    fun setList(list: List<ZbUserCommitContentDTO>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_reject_audit_text, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.item_content).text = datas[position].content
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
