/*
 * Binds Zb_SystemMessageDetailData items into zb_item_system_notice rows, like
 * ZB_SystemMessageAdapter but taking the title from title instead of type_str and holding an extra
 * name label. setList replaces and addData appends to the held list, each redrawing every row.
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

class ZB_SystemNoticeAdapter(var context: Context, var datas: MutableList<Zb_SystemMessageDetailData>) : RecyclerView.Adapter<ZB_SystemNoticeAdapter.MyViewHolder>() {
    fun addData(datas: List<Zb_SystemMessageDetailData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    interface SystemNoticeListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    var listenr: SystemNoticeListener? = null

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
        val tvDate: TextView = holder.itemView.findViewById<TextView>(R.id.tv_date)
        val tvTitle: TextView = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val tvContent: TextView = holder.itemView.findViewById<TextView>(R.id.tv_content)
        val tvName: TextView = holder.itemView.findViewById<TextView>(R.id.tv_name)
        val redPoint: View = holder.itemView.findViewById<View>(R.id.red_point)
        val data: Zb_SystemMessageDetailData = datas[position]
        tvDate.text = data.created_at
        tvTitle.text = data.title
        // Markup in content is turned into styled text by fromHtml rather than shown as tags.
        tvContent.text = Html.fromHtml(data.content)
        // The fixed name text is assigned but the view is hidden on the next line, so the label
        // never appears.
        tvName.text = ("官方运营团队")
        tvName.visibility = View.GONE
        // Hidden on every bind regardless of the item, so no row shows the red point.
        redPoint.visibility = View.GONE
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.zb_item_system_notice, parent, false)
        return MyViewHolder(inflate)
    }
}
