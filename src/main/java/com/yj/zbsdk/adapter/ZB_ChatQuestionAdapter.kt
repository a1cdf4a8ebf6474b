/*
 * Shows question categories as an accordion: each category title expands its own nested
 * ZB_ChatSecondQuestionAdapter of rows and collapses all the others. The expanded state lives only
 * in each Zb_MessageQuestionData.select flag inside the shared datas list. Each tap rewrites those
 * flags and rebinds every row, and clicks on nested rows are relayed through listener1.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.data.zb_my_message.Zb_MessageQuestionData

class ZB_ChatQuestionAdapter(var context: Context, var datas: MutableList<Zb_MessageQuestionData>,var scroll:NestedScrollView) : RecyclerView.Adapter<ZB_ChatQuestionAdapter.MyViewHolder>() {
     /**
      * ZB_ChatCommonAdapter sets this to relay nested clicks to its own listener; while it is
      * null, clicks are dropped.
      */
     var listener1: QuestionItemClickListener? = null


    /**
     * Clears and refills the existing list, so passing that same instance back would leave it
     * empty.
     */
    fun setList(datas: MutableList<Zb_MessageQuestionData>) {
        this.datas.clear()
        this.datas.addAll(datas)

        notifyDataSetChanged()
    }

    fun addData(datas: MutableList<Zb_MessageQuestionData>) {
        this.datas.addAll(datas)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.zb_item_question1, parent, false)

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
            val tv_big_question = holder.itemView.findViewById<TextView>(R.id.tv_big_question)
            val recycle = holder.itemView.findViewById<RecyclerView>(R.id.recycle)


            // A new nested adapter is built from the category's rows on each bind, with clicks
            // relayed to listener1.
            val mAdapter = ZB_ChatSecondQuestionAdapter(context, datas[position].rows)
            mAdapter.listener = object : ZB_ChatSecondQuestionAdapter.ChatSecondQuestionItemListener {
                override fun <T> onItemClick(data1: T, position: Int) {
                    if (listener1 != null)
                        listener1!!.onItemClick(data1, position)
                }
            }
            val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recycle.setLayoutManager(mLayoutManager)

            var param = recycle.getLayoutParams() as LinearLayout.LayoutParams
            param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            recycle.setLayoutParams(param)
            recycle.adapter = mAdapter

            // Visibility is driven only by the select flag, so binding restores each category's
            // expanded state.
            val select = datas[position].select
            if (select) {
                recycle.visibility = View.VISIBLE
            } else {
                recycle.visibility = View.GONE
            }

            tv_big_question.text = datas[position].type_name
            // Toggle this question's sub list and collapse all others
            tv_big_question.setOnClickListener {
                for (i in datas) {
                    i.select = false
                }
                // Reads visibility, which still shows the state before the flags were reset:
                // tapping an open category leaves every category closed, while tapping a closed
                // one opens only that one.
                datas[position].select = recycle.visibility != View.VISIBLE
                notifyDataSetChanged()
            }
       }

        /**
         * Generic so that whatever item the nested adapter reports passes through unchanged.
         */
        interface QuestionItemClickListener {
            fun <T> onItemClick(data: T, position: Int)
        }

        inner class MyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

    }



}
