package com.yj.zbsdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_taskdetails.DiscussDTO

/**
 * The comments users left on a task: head, name, text and time.
 */
class ZB_TaskDetailsCommentAdapter(
    var context: Context,
    var datas: MutableList<DiscussDTO>
) : RecyclerView.Adapter<ZB_TaskDetailsCommentAdapter.MyViewHolder>() {

    fun setList(list: List<DiscussDTO>?) {
        datas.clear()
        if (list != null) datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_task_comment, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = datas[position]
        ImageLoader.getInstance().load(data.head_img, holder.itemView.findViewById<RoundedImageView>(R.id.item_head))
        holder.itemView.findViewById<TextView>(R.id.item_name).text = data.name
        holder.itemView.findViewById<TextView>(R.id.item_content).text = data.content
        holder.itemView.findViewById<TextView>(R.id.item_time).text = data.created_at
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
