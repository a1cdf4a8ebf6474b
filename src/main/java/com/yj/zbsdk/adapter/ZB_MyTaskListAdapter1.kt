/*
 * Shows a mutable list of ZbMyTaskData as RecyclerView rows inflated from zb_item_zb_my_task1.
 * Each row gets its text, status styling, head image and tip, and the item's status and task_kind
 * decide which buttons appear. setList replaces the shared datas list and addData appends to it,
 * and each then calls notifyDataSetChanged. Taps on btnGiveUp, btnCommit and the row go to the
 * optional listener, while btnEvaluate, btnReason and btnDetails start activities through
 * ActivityStackManager with a Bundle. setRedDot swaps btnReason's background for a bitmap copy
 * with a red dot when there is a new reminder.
 */
package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_my_tasklist.ZbMyTaskData
import com.yj.zbsdk.module.zb.ZB_AppealChatActivity
import com.yj.zbsdk.module.zb.ZB_RejectDetailsActivity
import com.yj.zbsdk.module.zb.ZB_TaskEvaluationActivity
import com.yj.zbsdk.utils.DensityUtils
import java.io.Serializable

/**
 * datas is the caller's list, and setList and addData change it in place rather than working on a
 * copy.
 */
class ZB_MyTaskListAdapter1(var context: Context, private var datas: MutableList<ZbMyTaskData>) : RecyclerView.Adapter<ZB_MyTaskListAdapter1.MyViewHolder>() {

    /**
     * While this is null, the give-up, commit and row taps do nothing because every call on it is
     * a safe call.
     */
    var listener: OnTaskItemClickListener? = null

    /**
     * Appends to the end and then redraws every row instead of notifying only the inserted range.
     */
    fun addData(datas: List<ZbMyTaskData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces the contents of the shared list in place, then redraws every row.
     */
    fun setList(datas: List<ZbMyTaskData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * 给提交按钮添加上小红点
     * @param v
     */
    fun setRedDot(v: View, has_new_remind: Boolean) {
        // The drawable is fetched again on each call, so the bounds set further down apply only to
        // this copy.
        var d = context.resources.getDrawable(
            R.drawable.zb_bg_3dp_btn_submit
        );

        // 判断绘制那种图片
        if (!has_new_remind) {
            // With no reminder the plain drawable is set, which also clears a dotted bitmap left
            // on a recycled view.
            v.setBackground(d);
        } else {
            // 初始化画布（背景图）
            var wd = DensityUtils.dp2px(57f);
            var hd = DensityUtils.dp2px(23f);
            // 设置Bitmap的属性
            var drawable =
                Bitmap.createBitmap(wd, hd, Bitmap.Config.ARGB_8888);
            // 创建画布
            var canvas = Canvas(drawable);
            // 创建画笔
            var paint = Paint();
            // 画笔颜色
            paint.setColor(Color.RED);
            // 抗锯齿
            paint.setAntiAlias(true);
            // 防抖动
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            //绘制圆心的X坐标
            var cx = wd - DensityUtils.dp2px(4f);
            //绘制圆心的Y坐标
            var cy = DensityUtils.dp2px(4f);
            //绘制的圆的半径
            var radius = DensityUtils.dp2px(1.5f);
            // 把图片画在画布上
            d.setBounds(0, 0, canvas.width, canvas.height);
            // The button drawable has to be drawn before the circle, or it would paint over the
            // dot.
            d.draw(canvas);
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius.toFloat(), paint);
            // 保存画布状态
            canvas.save();
            // 设置为背景
            v.setBackground(BitmapDrawable(drawable));
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This item is captured by the give-up, commit and row listeners below.
        var data = datas.get(position)
        var itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.itemTvTime).text = "报名时间："+data.created_at
        itemView.findViewById<TextView>(R.id.itemTitle).text = data.task.title

        itemView.findViewById<TextView>(R.id.itemPrice).text = data.user_amount

        // An is_coin value of "1" shows the coin unit, and any other value shows yuan.
        itemView.findViewById<TextView>(R.id.itemUint).text = if (data.is_coin == "1") "金币" else "元"

        // These three labels are always hidden, even though itemNo's text is still filled in.
        itemView.findViewById<TextView>(R.id.itemTypeName).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.itemAppName).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.itemNo).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.itemNo).text = "编号" + data.task.task_no
        // Status "1" gets the orange text and the new badge, and every other status gets the grey
        // text and the plain badge.
        if (data.status == "1") {
            itemView.findViewById<TextView>(R.id.itemStatus).setTextColor(Color.parseColor("#F38735"))
            itemView.findViewById<TextView>(R.id.itemStatus).setBackgroundResource(R.mipmap.zb_icon_bq_new)
        } else {
            itemView.findViewById<TextView>(R.id.itemStatus).setTextColor(Color.parseColor("#919191"))
            itemView.findViewById<TextView>(R.id.itemStatus).setBackgroundResource(R.mipmap.zb_icon_bq)
        }
        itemView.findViewById<TextView>(R.id.itemStatus).setText(data.status_str)

        ImageLoader.getInstance().loadImage(data.head_img,itemView.findViewById<RoundedImageView>(R.id.itemImgHead))

        if (data.tip.isNotEmpty()){
            itemView.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_tips).text = data.tip
        }else{
            itemView.findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
        }


        // Every child of boxBtn is hidden first because views are recycled. Without this, buttons
        // shown for an earlier item would stay visible.
        var childCount = itemView.findViewById<LinearLayout>(R.id.boxBtn).childCount
        for (i in 0 until childCount) {
            itemView.findViewById<LinearLayout>(R.id.boxBtn).getChildAt(i).visibility = View.GONE
        }

        // "0" shows give-up and commit. "2" shows give-up and reason, with the dot set by
        // has_new_remind. "3" to "5" show the same buttons with the dot off. "7" and "10" show
        // reason only, and any other status shows no button. Nothing in this block makes
        // btnEvaluate or btnDetails visible.
        when(data.status){
            "0" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.btnCommit).visibility = View.VISIBLE

            }
            "2" ->{
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
                //给提交申述按钮添加小红点
                setRedDot(itemView.findViewById<AppCompatButton>(R.id.btnReason),data.has_new_remind)
            }
            "3" ->{
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
                // Passing false puts the plain background back in case this recycled button still
                // holds a dotted bitmap.
                setRedDot(itemView.findViewById<AppCompatButton>(R.id.btnReason), false)
            }
            "4" ->{
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
                setRedDot(itemView.findViewById<AppCompatButton>(R.id.btnReason), false)
            }
            "5" ->{
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
                setRedDot(itemView.findViewById<AppCompatButton>(R.id.btnReason), false)
            }
            "7" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
            }
            "10" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
            }

        }

        // task_kind "3" hides the reason button whatever the status is.
        if (data.task_kind=="3"){
            itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.GONE
        }



        // These handlers read datas[position] when tapped, using the position from the last bind.
        // btnGiveUp, btnCommit and the row tap instead pass the item captured at bind time.
        itemView.findViewById<AppCompatButton>(R.id.btnEvaluate).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The whole item is sent under the key "MOBILE_VALUE", cast to Serializable.
                bundle.putSerializable("MOBILE_VALUE", datas[position] as Serializable)
                ActivityStackManager.startActivity(ZB_TaskEvaluationActivity::class.java, bundle)

            }

        })

        itemView.findViewById<AppCompatButton>(R.id.btnReason).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Only the item's id is sent, under the key "user_task_id".
                bundle.putSerializable("user_task_id", datas[position].id)
                ActivityStackManager.startActivity(ZB_RejectDetailsActivity::class.java, bundle)

            }

        })

        itemView.findViewById<AppCompatButton>(R.id.btnDetails).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putSerializable("user_task_id", datas[position].id)
                ActivityStackManager.startActivity(
                    ZB_AppealChatActivity::class.java,
                    bundle
                )
            }

        })

        itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Give-up and commit call the same callback, so the listener has to tell them
                // apart by the view it receives.
                listener?.onItemClick(v, data, position)

            }

        })
        itemView.findViewById<TextView>(R.id.btnCommit).setOnClickListener { listener?.onItemClick(it, data, position) }

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // For task_kind "3" a row tap reaches the listener only when the status is "0",
                // and for any other kind it always does.
                if (data.task_kind == "3") {
                    if (data.status == "0") {
                        listener?.onItemClick(itemView, data, position)
                    }
                } else {
                    listener?.onItemClick(itemView, data, position)
                }
            }

        })
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        var view = LayoutInflater.from(context).inflate(R.layout.zb_item_zb_my_task1, parent, false)
        return MyViewHolder(view)
    }

    interface OnTaskItemClickListener {
        /**
         * T is chosen by the listener's own code, while this adapter always passes a ZbMyTaskData
         * and its position.
         */
        fun <T> onItemClick(view: View, data: T, position: Int)
    }
}
