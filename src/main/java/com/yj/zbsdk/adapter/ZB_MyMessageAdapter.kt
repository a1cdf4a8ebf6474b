/*
 * Shows a mixed list of admin messages and message-room entries in one shared row layout, each row
 * having a head image, nickname, latest message, time and an unread marker. The adapter holds a
 * single list of untyped elements: setList replaces its contents, addData appends to it, and both
 * redraw the whole list. onBindViewHolder checks each element's runtime type to pick which fields
 * to copy. A row click hands the raw element and its position to the optional listener.
 */
package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_my_message.Zb_MyAdminMessageData
import com.yj.zbsdk.data.zb_my_message.Zb_MyMessageRoomData

/**
 * 消息列表界面Adapter
 */
class ZB_MyMessageAdapter(var context: Context, var datas: MutableList<Any>) :
    RecyclerView.Adapter<ZB_MyMessageAdapter.MyViewHolder>() {

    /**添加数据并刷新*/
    fun addData(datas: MutableList<Any>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**重写获取Item个数方法*/
    override fun getItemCount(): Int {
        return datas.size
    }

    /**设置列表数据*/
    fun setList(datas: MutableList<Any>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * The caller receives the element as it is stored in the list, either an admin message or a
     * message room, and checks its type itself.
     */
    interface MessageItemListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    var listener: MessageItemListener? = null


    /**重写获取数据的方法*/
    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val ivHead = holder.itemView.findViewById<RoundedImageView>(R.id.iv_head)
        val tvMessageNum = holder.itemView.findViewById<TextView>(R.id.tv_message_num)
        val tvNickname = holder.itemView.findViewById<TextView>(R.id.tv_nickname)
        val tvContent = holder.itemView.findViewById<TextView>(R.id.tv_content)
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tv_time)
        // Elements of any other type get no field updates. Only the click listener below is set
        // for them.
        if (datas[position] is Zb_MyAdminMessageData) {
            val data = datas[position] as Zb_MyAdminMessageData
            //头像
            ImageLoader.instance().load(data.head_img, ivHead)
            //昵称
            tvNickname.text = data.user_name
            //内容
            tvContent.text = data.newest_message
            //时间
            tvTime.text = data.newest_time
            //已读/未读
            when (data.readStatus) {
                // The badge's visibility is set on every bind, so a recycled row never keeps the
                // state of its previous item. A readStatus of 1 shows it, and any other value,
                // such as 0, hides it.
                1 -> tvMessageNum.visibility = View.VISIBLE
                else -> tvMessageNum.visibility = View.GONE
            }

        } else if (datas[position] is Zb_MyMessageRoomData) {
            val data = datas[position] as Zb_MyMessageRoomData
            //头像
            ImageLoader.instance().load(data.head_img, ivHead)
            //昵称
            tvNickname.text = data.user_name
            //内容
            tvContent.text = data.newest_message
            //时间
            tvTime.text = data.newest_time
            //已读/未读
            when (data.readStatus) {
                1 -> tvMessageNum.visibility = View.VISIBLE
                else -> tvMessageNum.visibility = View.GONE
            }
        }

        //监听
        holder.itemView.setOnClickListener {
            // The element is looked up at click time by the position captured when the row was
            // bound.
            listener?.onItemClick(datas[position], position)
        }
    }

    /**重写加载布局的方法*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.zb_item_my_masseage, parent, false)
        return MyViewHolder(view)
    }

    /**视图持有者对象*/
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
