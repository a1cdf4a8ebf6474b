/*
 * Lists chat images in a RecyclerView, drawing each row on the left or right half of a shared item
 * layout according to isLeft, with the same sender avatar on every row. Each image path is joined
 * to the resource base address before loading. Taps on the picture go to listener_img together
 * with the image item and its position.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_my_message.Zb_MessageImgData

class ZB_CommonChatImgAdapter(
    var context: Context,
    var head_img: String,
    var datas:MutableList<Zb_MessageImgData>,
    var isLeft:Boolean
): RecyclerView.Adapter<ZB_CommonChatImgAdapter.MyViewHolder>() {

    var listener_img:CommonChatImgItemListener?=null

    /**
     * Empties and refills the list given to the constructor in place, then redraws every row.
     */
    fun setList(data:List<Zb_MessageImgData>){
        datas.clear()
        datas.addAll(data)
        this.notifyDataSetChanged()
    }

    fun addData(data:List<Zb_MessageImgData>) {
        datas.addAll(data)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // isLeft is fixed for the whole adapter, so every row shows the same half while the other
        // half is set to GONE.
        if(isLeft){
            holder.itemView.apply {
                findViewById<LinearLayout>(R.id.ll_left_img).visibility= View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_right_img).visibility= View.GONE
                ImageLoader.getInstance().load(head_img,findViewById<RoundedImageView>(R.id.iv_left_head))
                // img is treated as a path relative to ApiUrls.getResourceBaseUrl(). For an img of
                // "a.jpg", the address loaded is that base string followed directly by "a.jpg",
                // with no separator added here.
                ImageLoader.getInstance().load(ApiUrls.getResourceBaseUrl()+datas[position].img,findViewById<RoundedImageView>(R.id.item_left_img))
                // Only the image view takes taps, not the whole row, and datas[position] is read
                // at tap time.
                findViewById<RoundedImageView>(R.id.item_left_img).setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener_img?.onItemClick(datas[position],position)
                    }
                })
            }
        }else{
            holder.itemView.apply {
                findViewById<LinearLayout>(R.id.ll_left_img).visibility= View.GONE
                findViewById<LinearLayout>(R.id.ll_right_img).visibility= View.VISIBLE
                ImageLoader.getInstance().load(head_img,findViewById<RoundedImageView>(R.id.iv_right_head))
                ImageLoader.getInstance().load(ApiUrls.getResourceBaseUrl()+datas[position].img,findViewById<RoundedImageView>(R.id.item_right_img))
                findViewById<RoundedImageView>(R.id.item_right_img).setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener_img?.onItemClick(datas[position],position)
                    }
                })
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zb_item_appeal_chat_img, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(viewItem:View):RecyclerView.ViewHolder(viewItem)

    interface CommonChatImgItemListener{
        fun<T> onItemClick(data:T,position:Int)
    }

}
