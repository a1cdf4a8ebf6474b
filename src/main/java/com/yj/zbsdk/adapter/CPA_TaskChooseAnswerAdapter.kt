/*
 * Shows a list of answer options as tappable rows, labelling the first four A to D and colouring
 * each row by its isSelect flag. The adapter keeps the list it was built with, and addData and
 * setList change that same list before redrawing everything. A tap reaches listenr1, with the
 * whole list and the tapped position, only when the apply status is "2" and a stored end flag for
 * the current task is true.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.utils.sp.SPUtils
import com.yj.zbsdk.data.cpa_taskdetails.CpaAnswerOption
import com.yj.zbsdk.module.cpa.CPA_TaskDetailsActivity

class CPA_TaskChooseAnswerAdapter(
    var context: Context, var datas1: MutableList<CpaAnswerOption>
) :
    RecyclerView.Adapter<CPA_TaskChooseAnswerAdapter.MyViewHolder>() {
    fun addData(datas: List<CpaAnswerOption>) {
        datas1.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas1.size
    }

    /**
     * Clears first and then copies, so afterwards the list holds exactly the given items in their
     * order.
     */
    fun setList(datas: List<CpaAnswerOption>) {
        datas1.clear()
        datas1.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.cpa_item_task_choose_answer, parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val mLl: LinearLayout = holder.itemView.findViewById(R.id.ll)
        val mTvContent: TextView = holder.itemView.findViewById(R.id.tv_content)
        // Only positions 0 to 3 get a label: position 2 with answer "x" shows "C. x", and this
        // block sets no text for position 4 or later.
        when (position) {
            0 -> mTvContent.text = "A. ".plus(datas1.get(position).answer)
            1 -> mTvContent.text = "B. ".plus(datas1.get(position).answer)
            2 -> mTvContent.text = "C. ".plus(datas1.get(position).answer)
            3 -> mTvContent.text = "D. ".plus(datas1.get(position).answer)
        }
        // Both branches set background and text colour, so a recycled row never keeps the look of
        // the option it showed before.
        if (datas1.get(position).isSelect) {
            mLl.setBackgroundResource(R.drawable.zb_bg_5dp_blue)
            mTvContent.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            mLl.setBackgroundResource(R.drawable.cpa_bg_5dp_gray)
            mTvContent.setTextColor(Color.parseColor("#080C0D"))
        }
        holder.itemView.setOnClickListener {
            // Any apply status other than "2" ignores the tap with no feedback. The end flag is
            // read under a fixed prefix plus CPA_TaskDetailsActivity.mData.id, and reads false if
            // it was never stored.
            if (CPA_TaskValidateStepAdapter.getApplyTaskStatus().equals("2")) {
                // An answer can only be chosen once the task has been marked as ended
                if (SPUtils.getInstance()["cpa_key_task_is_end" + CPA_TaskDetailsActivity.mData.id, false] as Boolean) {
                    // While listenr1 is null the call is skipped and the tap has no effect.
                    listenr1?.onItemSelected(datas1, position)
                } else {
                    Toast.makeText(
                        ActivityStackManager.getApplication(), "请先完成任务！", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 定义回调接口
     */
    interface OnItemSelectedListener {
        fun <T> onItemSelected(data: T?, position: Int)
    }

    // 定义一个变量来保存回调接口的实例
    var listenr1: OnItemSelectedListener? = null
}
