/*
 * Binds each ApiMyOrderTaskInfoData in the list passed to the constructor into a task row inflated
 * from zb_item_zb_my_task1, showing the apply time, title, price with a coin-or-yuan unit, a
 * status badge, an optional tip and action buttons chosen by status and kind. The evaluate, reason
 * and details buttons start activities through ActivityStackManager with a Bundle. The give-up and
 * commit buttons and taps on the whole row go to the optional listener with the row's data and
 * position. addData appends to the list and setList replaces it, and both call
 * notifyDataSetChanged so every visible row is bound again. Holders are recycled, so each bind
 * resets every view it touches, and it hides all buttons before showing the ones for the current
 * status.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.ApiMyOrderTaskInfoData
import com.yj.zbsdk.module.zb.ZB_AppealChatActivity
import com.yj.zbsdk.module.zb.ZB_RejectDetailsActivity
import com.yj.zbsdk.module.zb.ZB_TaskEvaluationActivity
import java.io.Serializable

class ZB_MyTaskListAdapter2 (
    var context: Context,
    private var datas: MutableList<ApiMyOrderTaskInfoData>
) : RecyclerView.Adapter<ZB_MyTaskListAdapter2.MyViewHolder>() {

    /**
     * The holder keeps no view references, so onBindViewHolder looks up each child with
     * findViewById on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Receives give-up, commit and row taps; while it is null those taps do nothing.
     */
    var listener: OnTaskItemClickListener? = null

    interface OnTaskItemClickListener {
        /**
         * T is inferred at each call site, and every call in this adapter passes the row's
         * ApiMyOrderTaskInfoData.
         */
        fun <T> onItemClick(view: View, data: T, position: Int)
    }

    // 在 addData(), setList() 的时候, 数据变化了, 执行 notifyDataSetChanged(), 会触发执行 onBindViewHolder()
    // 所以 onBindViewHolder() 里面设置一些数据在执行这两个方法的时候会刷新
    fun addData(datas: MutableList<ApiMyOrderTaskInfoData>) {
        // New items go after the existing ones, so rows already shown keep their positions;
        // duplicates are not filtered.
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun setList(datas: MutableList<ApiMyOrderTaskInfoData>) {
        // The list is changed in place, so passing the adapter's own list here empties it, because
        // clear runs before addAll.
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = datas[position]
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.itemTvTime).text = "报名时间：" + data.apply_time   // 报名时间
        itemView.findViewById<TextView>(R.id.itemTitle).text = data.title   // 标题
        itemView.findViewById<TextView>(R.id.itemPrice).text = data.price   // 价格
        // For example, a price of "5" shows as 5 with 金币 when is_coin is true, and with 元
        // otherwise.
        itemView.findViewById<TextView>(R.id.itemUint).text = if (data.is_coin) "金币" else "元"   // 是否金币类型
        itemView.findViewById<TextView>(R.id.itemTypeName).isVisible = false //  分类
        itemView.findViewById<TextView>(R.id.itemAppName).isVisible = false   //  应用名称

        // 编号
        val tvNo = itemView.findViewById<TextView>(R.id.itemNo)
        // The number view is hidden on every bind, but its text is still filled from order_id.
        tvNo.isVisible = false
        tvNo.text = "编号" + data.order_id

        // 状态
        if (data.status == "1") {
            itemView.findViewById<TextView>(R.id.itemStatus).setTextColor(Color.parseColor("#F38735"))
            itemView.findViewById<TextView>(R.id.itemStatus).setBackgroundResource(R.mipmap.zb_icon_bq_new)
        }else{
            itemView.findViewById<TextView>(R.id.itemStatus).setTextColor(Color.parseColor("#919191"))
            itemView.findViewById<TextView>(R.id.itemStatus).setBackgroundResource(R.mipmap.zb_icon_bq)
        }
        itemView.findViewById<TextView>(R.id.itemStatus).text = data.status_str   // 状态

        ImageLoader.getInstance().display(data.icon, itemView.findViewById<RoundedImageView>(R.id.itemImgHead))   // 图标

        // An empty tip uses GONE, so the view takes no space in the row.
        if (data.tip.isNotEmpty()){
            itemView.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_tips).text = data.tip
        }else{
            itemView.findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
        }

        // 展示 btn
        var boxBtn = itemView.findViewById<LinearLayout>(R.id.boxBtn) // 所有入口按钮
        // 按钮先全部隐藏
        for (i in 0 until boxBtn.childCount) {
            itemView.findViewById<LinearLayout>(R.id.boxBtn).getChildAt(i).visibility = View.GONE
        }

        // 然后显示对应状态的按钮
        when (data.status) {
            "0" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.btnCommit).visibility = View.VISIBLE
            }
            "2", "3", "4", "5" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
            }
            "7" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
            }
            "10" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
            }
        }

        // kind 为 3 时不展示原因按钮
        if (data.kind == "3") {
            // This runs after the when, so it overrides any reason button shown there.
            itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.GONE
        }

        // 去评价
        itemView.findViewById<AppCompatButton>(R.id.btnEvaluate).setOnClickListener {
            val bundle = Bundle()
            // The whole item is passed under "MOBILE_VALUE", so the cast needs
            // ApiMyOrderTaskInfoData to be Serializable, or the tap throws ClassCastException.
            bundle.putSerializable("MOBILE_VALUE", datas[position] as Serializable)   // 任务数据
            ActivityStackManager.startActivity(ZB_TaskEvaluationActivity::class.java, bundle)
        }

        // 原因
        itemView.findViewById<AppCompatButton>(R.id.btnReason).setOnClickListener {
            val bundle = Bundle()
            // The reason and details screens both receive order_id under the same "user_task_id"
            // key.
            bundle.putSerializable("user_task_id", datas[position].order_id)   // 任务id
            ActivityStackManager.startActivity(ZB_RejectDetailsActivity::class.java, bundle)
        }

        // 详情
        itemView.findViewById<AppCompatButton>(R.id.btnDetails).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("user_task_id", datas[position].order_id)   // 任务id
            ActivityStackManager.startActivity(ZB_AppealChatActivity::class.java, bundle)
        }

        // 放弃
        itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).setOnClickListener {
            // Give-up and commit share one callback, and the listener tells them apart by the view
            // it receives.
            listener?.onItemClick(it, data, position)
        }
        itemView.findViewById<TextView>(R.id.btnCommit).setOnClickListener { listener?.onItemClick(it, data, position) }

        // 外层点击
        itemView.setOnClickListener {
            if (data.kind == "3") {
                // kind 为 3 时只有 status 为 0 才响应点击
                if (data.status == "0") {
                    listener?.run { this.onItemClick(itemView, data, position) }
                }
            } else {
                listener?.run { this.onItemClick(itemView, data, position) }
            }
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.zb_item_zb_my_task1, parent, false)
        return MyViewHolder(view)
    }



}
