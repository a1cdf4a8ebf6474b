/*
 * Shows a history of appeal entries, each with an avatar, name, content text, creation time and
 * status string. Under them sits a horizontal strip of the entry's images. On each bind, the
 * entry's image paths become ZbUserCommitContentDTO objects, which are handed to a new
 * ZB_RejectAuditImgAdapter on the row's nested RecyclerView. addData appends to the backing list
 * and setList replaces its contents, and each then redraws the whole list.
 */
package com.yj.zbsdk.adapter

import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_apply.HistoryDTO
import com.yj.zbsdk.data.zb_reject_details.ZbUserCommitContentDTO

class ZB_AppealDetailsAdapter(
        var context: Context,
        var datas: MutableList<HistoryDTO>

) :
        RecyclerView.Adapter<ZB_AppealDetailsAdapter.MyViewHolder>() {

    var listenr: OnDetailClickListener? = null


    interface OnDetailClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): MyViewHolder {
        val view: View =
                LayoutInflater.from(context)
                        .inflate(R.layout.zb_item_appeal_details, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Appends without clearing, so passing the same entries twice shows them twice; all rows are
     * rebound.
     */
    fun addData(datas: List<HistoryDTO>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    fun setList(datas: List<HistoryDTO>) {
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
        ImageLoader.getInstance().load(datas!![position].head_img, holder.itemView.findViewById<RoundedImageView>(R.id.item_img))
        holder.itemView.findViewById<TextView>(R.id.item_title).setText(datas!![position].name)
        holder.itemView.findViewById<TextView>(R.id.item_content).setText(datas!![position].content)
        holder.itemView.findViewById<TextView>(R.id.item_time).setText(datas!![position].created_at)
        holder.itemView.findViewById<TextView>(R.id.itemStatus).setText(datas!![position].status_str)
        // Image paths are relative; prefix them with the resource base URL
        var imgList = mutableListOf<ZbUserCommitContentDTO>()
        // An entry with two paths yields two DTOs, each holding the base URL followed by its path.
        // An empty img list leaves the strip empty.
        for (it in datas!![position].img) {
            var imgData = ZbUserCommitContentDTO()
            imgData.content = ApiUrls.getResourceBaseUrl() + it
            imgList.add(imgData)
        }
        // A new adapter and layout manager are built on every bind, so the nested strip is rebuilt
        // whenever a row is bound again.
        var imgAdapter = ZB_RejectAuditImgAdapter(
                context,
                imgList
        )
        holder.itemView.findViewById<RecyclerView>(R.id.mImgRv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.itemView.findViewById<RecyclerView>(R.id.mImgRv).adapter = imgAdapter
    }
}
