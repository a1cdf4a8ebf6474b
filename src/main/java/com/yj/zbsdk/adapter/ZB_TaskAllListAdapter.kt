/*
 * Shows a mixed list of task records in a RecyclerView, with every row using one item layout.
 * onCreateViewHolder inflates that layout, and onBindViewHolder checks the runtime type of each
 * element (ZbTaskInfoData, AsoTaskInfoData or ApiTaskInfoData). It then sets visibility, texts,
 * the head image and a click handler to match that type. An element of any other type leaves the
 * recycled row exactly as it was last bound. The adapter works on the caller's datas list in
 * place: addData appends to it and setList replaces its contents. Clicks go through SDKManager to
 * a detail screen picked by the task type code, always with the ORDER order type.
 */
package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader
import app.task.url.constant.OrderType
import app.task.url.constants.TaskType

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.ApiTaskInfoData
import com.yj.zbsdk.data.ZbTaskInfoData
import com.yj.zbsdk.data.aso_home.AsoTaskInfoData
import com.yj.zbsdk.dialog.CpaOtherTaskTipsDialog

/**
 * datas is kept by reference, so edits made to it from outside only appear after one of the notify
 * calls in addData or setList.
 */
class ZB_TaskAllListAdapter(var context: Context, var datas: MutableList<Any>) : RecyclerView.Adapter<ZB_TaskAllListAdapter.MyViewHolder>() {
    var listenr: ItemClickListener? = null
    var taskIdIng = ""

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ItemClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    /**
     * Appends after the current items and redraws every row with notifyDataSetChanged, not just
     * the inserted range.
     */
    fun addData(datas: List<Any>) {
        this.datas.addAll(datas)
        this.notifyDataSetChanged()
    }

    fun setList(datas: List<Any>) {
        this.datas.clear()
        this.datas.addAll(datas)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Holders are recycled, so each branch sets visibility explicitly for the views it uses rather
     * than relying on the layout defaults.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = datas[position]
        if (data is ZbTaskInfoData) {
            val taskId = data.id
            if (taskIdIng == taskId) {

            }
            // is_doing swaps the reward box for the in-progress label. Both views are set in both
            // cases so a reused row can't show both or neither.
            if (data.is_doing) {
                holder.itemView.findViewById<LinearLayout>(R.id.box_rice).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvTaskIng).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvTaskIng).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.box_rice).visibility = View.VISIBLE
            }
            // ZB rows show the app-name line and hide residue and balance. ASO rows show all
            // three. Any other type hides the app name and puts market_name in quotes into
            // tv_residue at 10sp, so market_name X displays as "X".
            if (data.type == TaskType.ZB.code()) {
                holder.itemView.findViewById<TextView>(R.id.item_app_name).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_residue).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_residue).textSize = 12f
                holder.itemView.findViewById<TextView>(R.id.item_balance_count).visibility = View.GONE
            } else if (data.type == TaskType.ASO.code()){
                holder.itemView.findViewById<TextView>(R.id.item_app_name).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_residue).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tv_residue).textSize = 12f
                holder.itemView.findViewById<TextView>(R.id.item_balance_count).visibility = View.VISIBLE

            } else {
                holder.itemView.findViewById<TextView>(R.id.item_app_name).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_residue).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_residue).text = "\"" + data.market_name + "\""
                holder.itemView.findViewById<TextView>(R.id.tv_residue).textSize = 10f
                holder.itemView.findViewById<TextView>(R.id.item_balance_count).visibility = View.GONE
            }
            // The head image comes from head_img through the shared ImageLoader instance into the
            // rounded view.
            ImageLoader.getInstance().display(data.head_img,holder.itemView.findViewById<RoundedImageView>(R.id.item_img_head))
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            // For ASO the type label is the fixed search text, for ZB it is type_name, and for
            // every other type it is app_name.
            holder.itemView.findViewById<TextView>(R.id.item_type_name).text = if (data.type == TaskType.ASO.code()) "搜索" else if (data.type == TaskType.ZB.code()) data.type_name else data.app_name
            // ASO rows put market_name here. Other rows prefix duration with the time-used label,
            // even though that view is hidden for non-ZB, non-ASO types.
            holder.itemView.findViewById<TextView>(R.id.item_app_name).text =  if (data.type == TaskType.ASO.code()) data.market_name else "用时" + data.duration
            holder.itemView.findViewById<TextView>(R.id.item_price).text = data.vip_price
            holder.itemView.findViewById<TextView>(R.id.tv_unit).text = getUnit(data.is_coin)

            // INVISIBLE rather than GONE keeps the badge's space, so the title does not shift
            // between VIP and non-VIP rows.
            holder.itemView.findViewById<RoundedImageView>(R.id.imgVip).visibility = if (data.employer_is_vip) View.VISIBLE else View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.imgVipTag).visibility = if (data.employer_is_vip) View.VISIBLE else View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_balance_count).text = data.balance_count
            // The lambda captures this binding's data. A later bind of the same holder replaces
            // the listener, so a click always acts on the row's current item.
            holder.itemView.setOnClickListener {
                if (data.type == TaskType.ZB.code()) {
                    SDKManager.get().startZBaonTaskDetailsWithUI(data.id, OrderType.ORDER.code())
                } else if (data.type == TaskType.ASO.code()) {
                    SDKManager.get().startAsoTaskDetailsWithUI(data.id, OrderType.ORDER.code())
                } else {
                    // A keepaliveId of "0" opens the CPA detail for this task directly. Any other
                    // value first shows a dialog with keepaliveIcon, and on confirm it opens the
                    // detail for keepaliveId instead of id.
                    val keepaliveId = data.keepaliveId
                    if (keepaliveId == "0"){
                        SDKManager.get().startCpaTaskDetailsWithUI(data.id, OrderType.ORDER.code())
                    } else {
                        CpaOtherTaskTipsDialog(this.context).setIcon(data.keepaliveIcon).addConfirmListener(object: CpaOtherTaskTipsDialog.ConfirmListener{
                            override fun onConfirm() {
                                SDKManager.get().startCpaTaskDetailsWithUI(data.keepaliveId, OrderType.ORDER.code())
                            }
                        }).show()
                    }
                }
            }
        }

        // AsoTaskInfoData always gets the ASO layout: app name, residue and balance visible,
        // residue at 12sp and the fixed search label.
        if (data is AsoTaskInfoData) {
            val taskId = data.id
            if (taskIdIng == taskId) {

            }
            if (data.is_doing) {
                holder.itemView.findViewById<LinearLayout>(R.id.box_rice).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvTaskIng).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvTaskIng).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.box_rice).visibility = View.VISIBLE
            }

            holder.itemView.findViewById<TextView>(R.id.item_app_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_residue).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_residue).textSize = 12f
            holder.itemView.findViewById<TextView>(R.id.item_balance_count).visibility = View.VISIBLE
            ImageLoader.getInstance().display(data.head_img,holder.itemView.findViewById<RoundedImageView>(R.id.item_img_head))
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            holder.itemView.findViewById<TextView>(R.id.item_type_name).text = "搜索"
            holder.itemView.findViewById<TextView>(R.id.item_app_name).text = data.market_name
            holder.itemView.findViewById<TextView>(R.id.item_price).text = data.vip_price
            holder.itemView.findViewById<TextView>(R.id.tv_unit).text = getUnit(data.is_coin)

            // This type has no VIP flag read here, so both badges are always hidden.
            holder.itemView.findViewById<RoundedImageView>(R.id.imgVip).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.imgVipTag).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_balance_count).text = data.balance_count
            holder.itemView.setOnClickListener {
                SDKManager.get().startAsoTaskDetailsWithUI(data.id, OrderType.ORDER.code())
            }
        }

        // API rows never show the in-progress state. item_type_name, item_app_name, tv_residue and
        // item_balance_count are not set here, so they keep whatever the holder last displayed.
        if (data is ApiTaskInfoData) {
            holder.itemView.findViewById<TextView>(R.id.tvTaskIng).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.box_rice).visibility = View.VISIBLE
            holder.itemView.findViewById<RoundedImageView>(R.id.imgVip).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.imgVipTag).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.title

            // is_coin is a Boolean on this type, so the unit is chosen inline instead of through
            // getUnit, which takes an Int.
            if (data.is_coin) {
                holder.itemView.findViewById<TextView>(R.id.tv_unit).text = "金币"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_unit).text = "元"
            }
            // API rows show price, while the other two types show vip_price.
            holder.itemView.findViewById<TextView>(R.id.item_price).text = data.price

            ImageLoader.getInstance().display(data.icon, holder.itemView.findViewById<RoundedImageView>(R.id.item_img_head))
            holder.itemView.setOnClickListener {
                // kind picks the detail screen. Any kind other than ZB or ASO falls through to the
                // CPA screen. task_id is used, not a field named id.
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

    /**
     * The same layout serves every row and viewType is ignored. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
                LayoutInflater.from(context).inflate(R.layout.zb_item_zb_task, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Only the value 1 yields the coin unit, so 0, 2 or any other value shows the yuan unit.
     */
    fun getUnit(is_coin: Int) : String{
        return if (is_coin == 1) "金币" else "元"
    }
}
