package com.yj.zbsdk.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_reject_details.ZbUserCommitContentDTO
import com.yj.zbsdk.module.ImageViewerActivity

/**
 * The pictures of a submission or an appeal entry, side by side; a tap shows them full screen
 * from the tapped one. A relative path is on the file host.
 */
class ZB_RejectAuditImgAdapter(
    var context: Context,
    var datas: MutableList<ZbUserCommitContentDTO>
) : RecyclerView.Adapter<ZB_RejectAuditImgAdapter.MyViewHolder>() {

    fun setList(list: List<ZbUserCommitContentDTO>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_reject_audit_img, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val image = holder.itemView.findViewById<RoundedImageView>(R.id.item_img)
        ImageLoader.getInstance().load(fullUrl(datas[position].content), image)
        image.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("data", ArrayList(datas.map { fullUrl(it.content) }))
            bundle.putSerializable("index", position)
            bundle.putSerializable("step_desc", "")
            ActivityStackManager.startActivity(ImageViewerActivity::class.java, bundle)
        }
    }

    private fun fullUrl(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        return if (path.contains("://")) path else ApiUrls.getResourceBaseUrl() + path
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
