/*
 * Shows a list of TaskSteps as rows in a RecyclerView, each with its step number, its description,
 * an optional image and connector views above and below. setList replaces the rows and addData
 * appends to them, and both redraw the whole list. Tapping a row's image opens ImageViewerActivity
 * with that step's image path and text in a Bundle.
 */
package com.yj.zbsdk.adapter

import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.cpa_taskdetails.TaskSteps
import com.yj.zbsdk.module.ImageViewerActivity

class CPA_TaskStepAdapter(
    var context: Context,
    var datas: MutableList<TaskSteps>,
) : RecyclerView.Adapter<CPA_TaskStepAdapter.MyViewHolder>() {
    /**
     * Existing rows are kept. Redrawing everything also rebinds the old last row, so its bottom
     * connector reappears once rows follow it.
     */
    fun addData(datas: List<TaskSteps>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size

    }

    fun setList(datas: List<TaskSteps>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    var listenr: OnStepClickListener? = null
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemTopView = holder.itemView.findViewById<View>(R.id.item_top_view)
        val itemStepNumTv = holder.itemView.findViewById<TextView>(R.id.item_step_num)
        val itemBottomView = holder.itemView.findViewById<View>(R.id.item_bottom_view)
        val itemDescTv = holder.itemView.findViewById<TextView>(R.id.item_desc)
        val imgSIv = holder.itemView.findViewById<RoundedImageView>(R.id.img)
        itemStepNumTv.text = "${datas[position].step}"
        // The connectors are hidden only at the list ends. With 3 steps, row 0 hides its top and
        // row 2 hides its bottom. A single row hides both.
        itemTopView.visibility = if (position == 0) View.GONE else View.VISIBLE
        itemBottomView.visibility = if (position == datas.size - 1) View.GONE else View.VISIBLE
        itemDescTv.text = datas[position].text
        // TextUtils.isEmpty is true for null or "", so no image shows in either case. Otherwise
        // the stored path is added to the resource base URL.
        if (!TextUtils.isEmpty(datas[position].img)) {
            imgSIv.visibility = View.VISIBLE
            ImageLoader.getInstance().displayImage(ApiUrls.getResourceBaseUrl() + datas[position].img, imgSIv)
        } else {
            imgSIv.visibility = View.GONE
        }
        imgSIv.setOnClickListener {
            val bundle = Bundle()
            // The viewer gets the stored path as a one-item list, without the base URL.
            bundle.putSerializable("data", arrayListOf<String>(datas[position].img))
            bundle.putSerializable("step_desc", datas[position].text)
            ActivityStackManager.startActivity(
                ImageViewerActivity::class.java, bundle
            )
        }
    }

    /**
     * Passing parent supplies layout params, while false leaves attaching the view to
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.cpa_item_task_step_img_text,
                parent,
                false
            )
        )
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnStepClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }
}
