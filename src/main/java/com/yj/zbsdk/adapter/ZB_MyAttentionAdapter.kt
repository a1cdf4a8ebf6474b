package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_task.Zb_AttentionData

/**
 * Users in a follow relation with the current user (type 1: the employer's fans): head, name and
 * ID; a tap reports the row.
 */
class ZB_MyAttentionAdapter(var context: Context, var type: Int, private var datas: MutableList<Zb_AttentionData>) :
    RecyclerView.Adapter<ZB_MyAttentionAdapter.MyViewHolder>() {

    private var listenr: ItemClickListener? = null

    fun setListenr(listenr: ItemClickListener) {
        this.listenr = listenr
    }

    fun getDatas(): MutableList<Zb_AttentionData> = datas

    fun setList(datas: List<Zb_AttentionData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    fun addData(datas: List<Zb_AttentionData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = datas[position]
        ImageLoader.getInstance().load(data.head_img, holder.itemView.findViewById<RoundedImageView>(R.id.iv_head))
        holder.itemView.findViewById<TextView>(R.id.tv_nickname).text = data.name
        holder.itemView.findViewById<TextView>(R.id.tv_id).text = "ID:${data.id}"
        holder.itemView.setOnClickListener {
            listenr?.onItemClick(datas[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zb_item_my_attention, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ItemClickListener {
        fun <T> onItemClick(item: T, position: Int)
    }
}
