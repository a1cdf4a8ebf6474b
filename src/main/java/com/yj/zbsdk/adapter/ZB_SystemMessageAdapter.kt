/*
 * Binds Zb_SystemMessageDetailData items into zb_item_system_message rows: created_at as the date,
 * type_str as the title and content rendered from HTML. setList replaces and addData appends to
 * the held list, each redrawing every row.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.data.zb_my_message.Zb_SystemMessageDetailData

class ZB_SystemMessageAdapter(
    var context: Context,
    var datas: MutableList<Zb_SystemMessageDetailData>
) : RecyclerView.Adapter<ZB_SystemMessageAdapter.MyViewHolder>() {
    fun addData(datas: List<Zb_SystemMessageDetailData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    interface SystemMessageListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    var listenr: SystemMessageListener? = null

    /**
     * Clears and refills the constructor's list in place, so the caller's list changes as well.
     */
    fun setList(datas: List<Zb_SystemMessageDetailData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // Views are found again on each bind because MyViewHolder keeps no references.
        val tvDate: TextView = holder.itemView.findViewById<TextView>(R.id.tv_date)
        val tvTitle: TextView = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val tvContent: TextView = holder.itemView.findViewById<TextView>(R.id.tv_content)
        val redPoint: View = holder.itemView.findViewById<View>(R.id.red_point)
        val data: Zb_SystemMessageDetailData = datas[position]
        tvDate.text = data.created_at
        tvTitle.text = data.type_str
        // fromHtml turns markup in content into styled text instead of showing the tags literally.
        tvContent.text = Html.fromHtml(data.content)
        // Set on every bind regardless of the item, so no row ever shows the red point.
        redPoint.visibility = View.GONE
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.zb_item_system_message, parent, false)
        return MyViewHolder(inflate)
    }
}
