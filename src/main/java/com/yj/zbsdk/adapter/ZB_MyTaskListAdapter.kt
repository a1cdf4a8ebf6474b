/*
 * Shows the user's task records as rows with signup time, title, reward, task type, number, status
 * text and a set of action buttons picked by the record's status code. Give-up, commit and row
 * clicks are sent to the optional listener. Evaluate, reason and details clicks start activities
 * through ActivityStackManager, passing a Bundle. setRedDot swaps the reason button's background
 * for a bitmap copy with a small red dot when there is a new reminder. setList replaces the list,
 * addData appends to it, and both redraw the whole list.
 */
package com.yj.zbsdk.adapter

import app.task.url.core.image.loader.ImageLoader

import android.annotation.SuppressLint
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
import com.yj.zbsdk.module.zb.ZB_AppealDetailsActivity
import com.yj.zbsdk.module.zb.ZB_RejectDetailsActivity
import com.yj.zbsdk.module.zb.ZB_TaskEvaluationActivity
import com.yj.zbsdk.utils.DensityUtils

import java.io.Serializable

/**
 * 任务列表界面列表Adapter/个人中心任务列表界面列表Adapter
 */
class ZB_MyTaskListAdapter(var context: Context, private var datas: MutableList<ZbMyTaskData>) :
    RecyclerView.Adapter<ZB_MyTaskListAdapter.MyViewHolder>() {

    /**
     * The same callback serves the row click and the give-up and commit buttons; the view argument
     * tells them apart.
     */
    interface TaskItemListener {
        /**
         * The view argument is the clicked button for give-up and commit, and the whole row for a
         * row click.
         */
        fun <T> onItemClick(view: View, data: T, position: Int)
    }

    var listener: TaskItemListener? = null

    /**添加数据并刷新*/
    fun addData(datas: MutableList<ZbMyTaskData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**重写获取Item个数方法*/
    override fun getItemCount(): Int {
        return datas.size
    }

    /**设置列表数据*/
    fun setList(datas: MutableList<ZbMyTaskData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    //设置圆点
    fun setRedDot(v: View, hasNewRemind: Boolean) {
        // With no reminder, the button gets this plain drawable back, which also clears a dot left
        // from a recycled row.
        val drawable1 = context.resources.getDrawable(R.drawable.zb_bg_3dp_btn_submit)
        if (!hasNewRemind) {
            //无新提醒时直接使用原背景
            v.background = drawable1
            return
        }

        // The background is redrawn into a fixed 57×23 dp bitmap, which then becomes the view's
        // background whatever the button's actual size.
        val bitmap = Bitmap.createBitmap(
            DensityUtils.dp2px(57f),
            DensityUtils.dp2px(23f),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The drawable wraps the same bitmap the canvas draws on, so the strokes below appear in
        // it.
        val endBitmap = BitmapDrawable(bitmap)
        val paint = Paint()
        paint.color = Color.RED
        //抗锯齿
        paint.isAntiAlias = true
        //防抖动
        paint.isDither = true
        paint.style = Paint.Style.FILL_AND_STROKE

        // The plain background is painted first to fill the bitmap, and the dot is drawn on top of
        // it.
        drawable1.setBounds(0, 0, canvas.width, canvas.height)
        drawable1.draw(canvas)
        // The dot's centre sits 4 dp in from the right edge and 4 dp down from the top, with a 1.5
        // dp radius.
        canvas.drawCircle(
            (DensityUtils.dp2px(57f) - DensityUtils.dp2px(4f)).toFloat(),
            DensityUtils.dp2px(4f).toFloat(),
            DensityUtils.dp2px(1.5f).toFloat(),
            paint
        )
        //保存前一个canvas图层
        canvas.save()
        v.background = endBitmap
    }

    /**重写获取数据的方法*/
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = datas[position]
        val itemView = holder.itemView
        /**首行*/
        //报名时间
        itemView.findViewById<TextView>(R.id.itemTvTime).text = "报名时间：${data.created_at}"

        /**第一块*/
        //标题
        itemView.findViewById<TextView>(R.id.itemTitle).text = data.task.title
        //任务金币
        itemView.findViewById<TextView>(R.id.itemPrice).text =
            "${data.user_amount}${if (data.is_coin == "1") "金币" else "元"}"
        //类型
        itemView.findViewById<TextView>(R.id.itemTypeName).text = data.task_type_name
        itemView.findViewById<TextView>(R.id.itemAppName).text = data.task.app_name
        //task_kind为1时显示应用名
        itemView.findViewById<TextView>(R.id.itemAppName).visibility =
            (if (data.task_kind == "1") View.VISIBLE else View.GONE)
        //编号
        itemView.findViewById<TextView>(R.id.itemNo).text = "编号${data.task.task_no}"

        /**第二块*/
        //状态值
        itemView.findViewById<TextView>(R.id.itemStatus).text = data.status_str
        //头像
        ImageLoader.instance().load(data.head_img, itemView.findViewById<RoundedImageView>(R.id.itemImgHead))
        //按钮
        val group = itemView.findViewById<LinearLayout>(R.id.boxBtn)
        // Every child of boxBtn is hidden first, so only the buttons for the current status show
        // on a recycled row. A status not listed below, such as "1", leaves every button hidden.
        for (i in 0 until group.childCount) {
            val childAt = itemView.findViewById<LinearLayout>(R.id.boxBtn).getChildAt(i)
            childAt.visibility = View.GONE
        }
        // Status "0" shows give-up and commit, "12" shows evaluate, "2" and "4" show give-up and
        // reason, and "3" shows details.
        when (data.status) {
            "0" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.btnCommit).visibility = View.VISIBLE
            }

            "12" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnEvaluate).visibility = View.VISIBLE
            }

            "2" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
                // Only status "2" takes its dot from has_new_remind. Status "4" always gets the
                // plain background.
                setRedDot(itemView.findViewById<AppCompatButton>(R.id.btnReason), data.has_new_remind)
            }

            "3" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnDetails).visibility = View.VISIBLE
            }

            "4" -> {
                itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnReason).visibility = View.VISIBLE
                setRedDot(itemView.findViewById<AppCompatButton>(R.id.btnReason), false)
            }
        }
        //可以评测的按钮
        itemView.findViewById<AppCompatButton>(R.id.btnEvaluate).setOnClickListener {
            val bundle = Bundle()
            // The whole record goes to the evaluation screen under the key "MOBILE_VALUE".
            bundle.putSerializable("MOBILE_VALUE", datas[position] as Serializable)
            ActivityStackManager.startActivity(
                ZB_TaskEvaluationActivity::class.java,
                bundle
            )
        }

        //原因按钮
        itemView.findViewById<AppCompatButton>(R.id.btnReason).setOnClickListener {
            // The status captured at bind time picks the screen. "2" opens reject details and "4"
            // opens appeal details, each given the record id under "user_task_id".
            when (data.status) {
                "2" -> {
                    //被拒绝
                    val bundle = Bundle()
                    bundle.putSerializable("user_task_id", datas[position].id)
                    ActivityStackManager.startActivity(
                        ZB_RejectDetailsActivity::class.java,
                        bundle
                    )
                }

                "4" -> {
                    val bundle = Bundle()
                    bundle.putSerializable("user_task_id", datas[position].id)
                    ActivityStackManager.startActivity(
                        ZB_AppealDetailsActivity::class.java,
                        bundle
                    )
                }
            }
        }

        //详情按钮
        itemView.findViewById<AppCompatButton>(R.id.btnDetails).setOnClickListener {
            //申述详情
            val bundle = Bundle()
            // This button shows only for status "3". It opens the same appeal details screen with
            // the same key as the status "4" reason button.
            bundle.putSerializable("user_task_id", datas[position].id)
            ActivityStackManager.startActivity(
                ZB_AppealDetailsActivity::class.java,
                bundle
            )
        }

        //放弃按钮
        itemView.findViewById<AppCompatButton>(R.id.btnGiveUp).setOnClickListener {
            // Here it is the give-up button itself, so the listener can tell this click apart from
            // commit.
            listener?.onItemClick(it, data, position)
        }
        itemView.findViewById<TextView>(R.id.btnCommit).setOnClickListener { listener?.onItemClick(it, data, position) }

        //监听
        itemView.setOnClickListener {
            // A row click passes itemView as the view, so listeners can tell it apart from the two
            // button clicks.
            listener?.onItemClick(itemView, data, position)
        }
    }

    /**重写加载布局的方法*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        val view =
            LayoutInflater.from(context).inflate(R.layout.zb_item_zb_my_task, parent, false)
        return MyViewHolder(view)
    }

    /**视图持有者对象*/
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
}
