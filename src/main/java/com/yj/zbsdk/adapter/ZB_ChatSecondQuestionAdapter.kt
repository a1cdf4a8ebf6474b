/*
 * Shows a list of question titles in a RecyclerView and reports taps to an optional listener. The
 * list passed to the constructor is the adapter's own backing store, so setList and addData change
 * that same object and then redraw every row.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.data.zb_my_message.Zb_MessageRowsData

class ZB_ChatSecondQuestionAdapter(var context:Context,
                                    var datas:MutableList<Zb_MessageRowsData>):RecyclerView.Adapter<ZB_ChatSecondQuestionAdapter.MyViewHolder>() {

    var listener:ChatSecondQuestionItemListener?=null

    /**
     * Replaces the contents of the shared list in place rather than swapping the reference, so a
     * caller still holding the constructor list sees the new rows too.
     */
    fun setList(datas:List<Zb_MessageRowsData>){
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    fun addData(datas:List<Zb_MessageRowsData>){
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)


    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_small_question).text=datas[position].title
        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // datas[position] is read when the tap happens, not when the row was bound.
                listener?.onItemClick(datas[position],position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.zb_item_question2,parent,false)
        return MyViewHolder(view)
    }

    interface ChatSecondQuestionItemListener{
        fun<T> onItemClick(data:T,position:Int)
    }
}
