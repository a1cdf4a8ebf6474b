/*
 * Shows a ranking of RankData rows from rank_item, with rank, user ID, task count and reward in
 * yuan, and highlights the row whose user_id equals my_id. addData appends to the list and setList
 * replaces it, and both call notifyDataSetChanged. setMyId only stores the ID, so the highlight
 * changes only when rows are bound again. Every bind sets both branches of each styled view, so
 * recycled rows never keep another row's highlight.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.data.RankData

class ZB_RankCurrentAdapter(
    var context: Context,
    var datas: MutableList<RankData>
) : RecyclerView.Adapter<ZB_RankCurrentAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    var listener: OnRankItemClickListener? = null
    /**
     * While it is null, no user_id matches, so every row uses the plain style.
     */
    var my_id: String? = null

    interface OnRankItemClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }



    fun addData(datas: MutableList<RankData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun setList(datas: MutableList<RankData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * This does not notify, so the new ID affects only rows bound afterwards, such as after
     * setList.
     */
    fun setMyId(id: String) {
        my_id = id
    }



    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_position).text = datas?.get(position)!!.rank

        holder.itemView.findViewById<TextView>(R.id.tv_id1).text =  "ID:" + datas?.get(position)!!.user_id
    holder.itemView.findViewById<TextView>(R.id.tv_id2).text = "ID:" + datas?.get(position)!!.user_id
    // "未上榜" is shown as it is, without "个", and the rank is hidden with INVISIBLE, which keeps its
    // space in the row. A count such as "12" shows as "12个".
    if (datas?.get(position)!!.task_count == "未上榜"){
            holder.itemView.findViewById<TextView>(R.id.tv_num).text = datas?.get(position)!!.task_count.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_position).visibility = View.INVISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_num).text = datas?.get(position)!!.task_count.toString() + "个"
            holder.itemView.findViewById<TextView>(R.id.tv_position).visibility = View.VISIBLE
        }
    // For example, a reward of 3.5 shows as "3.5元".
    holder.itemView.findViewById<TextView>(R.id.tv_price).text = datas?.get(position)!!.reward.toString() + "元"

        // For the user's own row, the row gets the rank_bg2 background, the ID moves from tv_id1
        // to the ll_id2 block, and the count gets its own colour. The else branch restores each of
        // these for all other rows.
        if (datas?.get(position)!!.user_id.equals(my_id)) {
           holder.itemView.findViewById<LinearLayout>(R.id.ll).setBackgroundResource(R.drawable.rank_bg2)
            holder.itemView.findViewById<TextView>(R.id.tv_id1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_id2).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_num).setTextColor(Color.parseColor("#A04724"))
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.ll).setBackgroundResource(R.drawable.rank_bg3)
            holder.itemView.findViewById<TextView>(R.id.tv_id1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_id2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_num).setTextColor(Color.parseColor("#080303"))
        }


    }


    /**
     * The inflated row is not attached here, because RecyclerView adds it to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rank_item, parent, false)
        return MyViewHolder(view)
    }
}
