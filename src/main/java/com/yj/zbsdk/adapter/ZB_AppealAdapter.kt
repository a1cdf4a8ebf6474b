/*
 * Shows a list of appeal records, one row each, with the employer's head image, the task title
 * with its amount and unit, the number, the appeal time and a coloured status label. Rows are
 * drawn straight from the shared `datas` list, which `addData` appends to and `setList` replaces,
 * each followed by a full refresh. A row with status 2 also shows a button whose confirmation
 * dialog sends an apply-platform request for that record's id through `AppealPresenter`. Tapping
 * any row opens `ZB_AppealDetailsActivity` with the record's `user_task_id`.
 */
package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader
import app.task.url.mvp.presenter.AppealPresenter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_appeal.Zb_AppealData
import com.yj.zbsdk.dialog.NoticeDialog
import com.yj.zbsdk.module.zb.ZB_AppealDetailsActivity

class ZB_AppealAdapter(var context: Context, var datas: MutableList<Zb_AppealData>) :
    RecyclerView.Adapter<ZB_AppealAdapter.MyViewHolder>() {

    /**
     * Adds the new records after the existing ones and redraws every row, not just the inserted
     * range.
     */
    fun addData(data: List<Zb_AppealData>) {
        datas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Empties and refills the same list object instead of swapping it, so any other holder of that
     * list sees the change too.
     */
    fun setList(list: List<Zb_AppealData>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    var listener: OnItemClickListener2? = null
    interface OnItemClickListener2 {
        fun <T> onItemClick(data: T, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_zb_appeal, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        ImageLoader.getInstance().load(datas[position].users_employer_head_img, holder.itemView.findViewById<RoundedImageView>(R.id.imgHead))
        // The unit depends on `is_coin`: a title "T" with amount 5 and `is_coin` 1 reads "T +5"
        // plus the coin label, and any other `is_coin` value gets the other unit.
        holder.itemView.findViewById<TextView>(R.id.itemTitle).text = datas[position].task_title + " +" + datas[position].user_amount + if (datas[position].is_coin == 1) "金币" else "元"
        holder.itemView.findViewById<TextView>(R.id.tvNo).text = "编号：" + datas[position].task_task_no
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = "申诉时间：" + datas[position].created_at
        // Rows are recycled, so the button is hidden again on every bind, and only the status 2
        // branch shows it.
        holder.itemView.findViewById<TextView>(R.id.btnApplyPlatform).visibility = View.GONE

        var statusStr = ""
        var color = ""
        // Codes 1 and 3 give the same label and green, and codes 0 and 4 share the blue.
        when (datas[position].status.toInt()) {
            0 -> {
                statusStr = "待处理"
                color = "#2088FE"
            }

            1 -> {
                statusStr = "已通过"
                color = "#23AB55"
            }

            2 -> {
                holder.itemView.findViewById<TextView>(R.id.btnApplyPlatform).visibility = View.VISIBLE
                statusStr = "已驳回"
                color = "#FC2A2A"
            }

            3 -> {
                statusStr = "已通过"
                color = "#23AB55"
            }

            4 -> {
                statusStr = "平台介入中"
                color = "#2088FE"
            }

            5 -> {
                statusStr = "平台判断驳回"
                color = "#FC2A2A"
            }

            6 -> {
                statusStr = "平台判断通过"
                color = "#23AB55"
            }

            7 -> {
                statusStr = "申诉失败"
                color = "#FC2A2A"
            }

            8 -> {
                statusStr = "已撤销"
                color = "#555555"
            }

            else -> {
                // Codes outside 0 to 8 leave the label blank and grey.
                statusStr = ""
                color = "#555555"
            }
        }
        holder.itemView.findViewById<TextView>(R.id.itemStatus).text = statusStr
        // Every branch sets `color` to a "#RRGGBB" string, so `parseColor` always gets a value it
        // can read.
        holder.itemView.findViewById<TextView>(R.id.itemStatus).setTextColor(Color.parseColor(color))
        // The click handler is set on every bind, even while the button is hidden, and it uses the
        // `position` from this bind.
        holder.itemView.findViewById<TextView>(R.id.btnApplyPlatform).setOnClickListener {
            NoticeDialog(context).addDesc("确认申请平台介入吗？").addConfirmListener(object : NoticeDialog.ConfirmListener {
                override fun onConfirm() {
                    // The request runs only after the user confirms in the dialog, and it uses the
                    // record at the bound position.
                    AppealPresenter(context).applyPlatform(datas[position].id, false)
                }
            }).show()
        }
        // The key "user_task_id" carries the record's id to the details screen through
        // `ActivityStackManager`.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("user_task_id", datas[position].user_task_id)
            ActivityStackManager.startActivity(ZB_AppealDetailsActivity::class.java, bundle)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
