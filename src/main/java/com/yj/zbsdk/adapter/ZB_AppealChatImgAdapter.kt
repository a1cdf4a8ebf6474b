/*
 * Shows chat-style image messages in a RecyclerView. Each entry's isLeft flag puts it on the left
 * or right side, with an avatar and the image loaded through ImageLoader. The caller passes the
 * entries in datas, a separate flat list of image URLs in imgList, and an offset out_position.
 * Tapping either side's image opens ImageViewerActivity over all of imgList, starting at the
 * item's position plus that offset. addData and setList change datas in place and redraw the whole
 * list.
 */
package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_reject_details.ZbUserAppealChatImgDTO
import com.yj.zbsdk.module.ImageViewerActivity

/**
 * out_position is added to a tapped row's position to choose where the viewer starts within
 * imgList.
 */
class ZB_AppealChatImgAdapter(
        var context: Context,
        var datas: MutableList<ZbUserAppealChatImgDTO>,
        var imgList: MutableList<String>,
        var out_position: Int

) :
        RecyclerView.Adapter<ZB_AppealChatImgAdapter.MyViewHolder>() {

    var listenr: OnImageClickListener? = null


    interface OnImageClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): MyViewHolder {
        val view: View =
                LayoutInflater.from(context)
                        .inflate(R.layout.zb_item_appeal_chat_img, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Appends to the current entries and rebinds every row, since notifyDataSetChanged gives no
     * range.
     */
    fun addData(datas: List<ZbUserAppealChatImgDTO>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Empties and refills the same list object instead of replacing the reference, then rebinds
     * all rows.
     */
    fun setList(datas: List<ZbUserAppealChatImgDTO>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

    override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
    ) {
        // Both layouts are set on every bind so a recycled row never keeps the other side visible
        // from its previous entry.
        if (datas!![position].isLeft) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_left_img).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_right_img).visibility = View.GONE
            ImageLoader.getInstance().load(datas!![position].head_url, holder.itemView.findViewById<RoundedImageView>(R.id.iv_left_head))
            ImageLoader.getInstance().load(datas!![position].content, holder.itemView.findViewById<RoundedImageView>(R.id.item_left_img))
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_left_img).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_right_img).visibility = View.VISIBLE
            ImageLoader.getInstance().load(datas!![position].head_url, holder.itemView.findViewById<RoundedImageView>(R.id.iv_right_head))
            ImageLoader.getInstance().load(datas!![position].content, holder.itemView.findViewById<RoundedImageView>(R.id.item_right_img))

        }

        // Opens the image viewer on all images, at this item's index offset by out_position
        holder.itemView.findViewById<RoundedImageView>(R.id.item_left_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle = Bundle()
                // Copies imgList into a fresh list for the bundle. mutableListOf yields an
                // ArrayList on the JVM, so the safe cast below does not produce null.
                var list: MutableList<String> = mutableListOf()
                for (str in imgList) {
                    list.add(str)
                }
                bundle.putSerializable("data", list as? ArrayList<String>)
                // For example, out_position 3 and a tap on row 1 open the viewer at index 4.
                bundle.putSerializable("index", out_position + position)
                bundle.putSerializable("step_desc", "")
                ActivityStackManager.startActivity(
                        ImageViewerActivity::class.java, bundle )

            }
        })
        // Same handler as the left image; both listeners are attached on every bind, though only
        // one side is visible.
        holder.itemView.findViewById<RoundedImageView>(R.id.item_right_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle = Bundle()
                var list: MutableList<String> = mutableListOf()
                for (str in imgList) {
                    list.add(str)
                }
                bundle.putSerializable("data", list as? ArrayList<String>)
                bundle.putSerializable("index", out_position + position)
                bundle.putSerializable("step_desc", "")
                ActivityStackManager.startActivity(
                        ImageViewerActivity::class.java, bundle )

            }
        })

    }
}
