package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.data.zb_vip.Zb_SendVipRuleData

/**
 * The employer VIP plans as cards; the selected card (select) is drawn checked. A tap selects that
 * plan alone and reports it.
 */
class ZB_VipStyleAdapter(var context: Context, var datas: MutableList<Zb_SendVipRuleData>) :
    RecyclerView.Adapter<ZB_VipStyleAdapter.MyViewHolder>() {

    private var listenr: ItemClickListener? = null

    fun setListenr(listenr: ItemClickListener) {
        this.listenr = listenr
    }

    fun setList(datas: List<Zb_SendVipRuleData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = datas[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = data.name
        holder.itemView.findViewById<TextView>(R.id.tv_price).text = "${data.real_price}元"
        holder.itemView.findViewById<LinearLayout>(R.id.ll)
            .setBackgroundResource(if (data.select) R.drawable.zb_bg_8dp_checked else R.drawable.zb_bg_8dp_default)
        holder.itemView.setOnClickListener {
            for (i in datas) {
                i.select = false
            }
            datas[position].select = true
            notifyDataSetChanged()
            listenr?.onItemClick(datas[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zb_item_vip_style, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ItemClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }
}
