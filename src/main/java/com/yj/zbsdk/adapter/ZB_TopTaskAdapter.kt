package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader
import app.task.url.constant.OrderType
import app.task.url.constants.TaskType

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.data.ApiTaskInfoData

/**
 * The hall's top grid of recommended tasks: icon, title and reward; a tap opens the task's details
 * by its kind (ZB, ASO, else CPA).
 */
class ZB_TopTaskAdapter(var context: Context, var datas: MutableList<ApiTaskInfoData>) : RecyclerView.Adapter<ZB_TopTaskAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setList(datas: List<ApiTaskInfoData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_top_task, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = datas[position]
        ImageLoader.getInstance().display(data.icon, holder.itemView.findViewById<ImageView>(R.id.item_img_head))
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.title
        holder.itemView.findViewById<TextView>(R.id.item_price).text = data.price + if (data.is_coin) "金币" else "元"
        holder.itemView.setOnClickListener {
            if (data.kind == TaskType.ZB.code()) {
                SDKManager.get().startZBaonTaskDetailsWithUI(data.task_id, OrderType.ORDER.code())
            } else if (data.kind == TaskType.ASO.code()) {
                SDKManager.get().startAsoTaskDetailsWithUI(data.task_id, OrderType.ORDER.code())
            } else {
                SDKManager.get().startCpaTaskDetailsWithUI(data.task_id, OrderType.ORDER.code())
            }
        }
    }
}
