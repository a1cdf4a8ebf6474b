/*
 * Binds RankData rows into rank_item views and gives the row whose user_id equals my_id a
 * highlighted style with a claim image. setList replaces and addData extends the held list, and
 * each redraws every row. On the highlighted row, get_status picks the image, and when it is 0 a
 * tap sends a claim request whose reply, through RankLastPostCallback, posts RANK_LAST. setMyId
 * only stores the id, so rows already drawn keep their style until rebound.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import app.task.url.lib.http.AppLog
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.data.RankData

class ZB_RankLastAdapter(var context: Context, var datas: MutableList<RankData>) : RecyclerView.Adapter<ZB_RankLastAdapter.MyViewHolder>() {
    var my_id: String? = null

    fun addData(datas: List<RankData>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    interface RankItemListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    var listener: RankItemListener? = null

    /**
     * Clears and refills the list given to the constructor rather than swapping the reference, so
     * the caller's list is changed too.
     */
    fun setList(datas: List<RankData>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    fun setMyId(id: String) {
        my_id = id
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // MyViewHolder caches nothing, so every bind looks each view up again.
        val ll: LinearLayout = holder.itemView.findViewById<LinearLayout>(R.id.ll)
        val tv_position: TextView = holder.itemView.findViewById<TextView>(R.id.tv_position)
        val tv_id1: TextView = holder.itemView.findViewById<TextView>(R.id.tv_id1)
        val ll_id2: LinearLayout = holder.itemView.findViewById<LinearLayout>(R.id.ll_id2)
        val tv_id2: TextView = holder.itemView.findViewById<TextView>(R.id.tv_id2)
        val tv_num: TextView = holder.itemView.findViewById<TextView>(R.id.tv_num)
        val tv_price: TextView = holder.itemView.findViewById<TextView>(R.id.tv_price)
        val iv_acquire: ImageView = holder.itemView.findViewById<ImageView>(R.id.iv_acquire)
        tv_position.text = datas[position].rank
        tv_id1.text = "ID:" + datas[position].user_id
        tv_id2.text = "ID:" + datas[position].user_id
        // For rank "5" and task_count "12" this shows "12个" with the rank text; ranks "1" to "3",
        // or a count equal to the literal tested here, show the raw count and make the rank text
        // INVISIBLE, which keeps its space.
        if (datas[position].task_count != "未上榜" && datas[position].rank != "1" && datas[position].rank != "2" && datas[position].rank != "3") {
            tv_num.text = datas[position].task_count + "个"
            tv_position.visibility = View.VISIBLE
        } else {
            tv_num.text = datas[position].task_count.toString()
            tv_position.visibility = View.INVISIBLE
        }
        tv_price.text = datas[position].reward + "元"
        // Both branches set every styled property because views are recycled; a property left out
        // of one branch would keep the previous row's value.
        if (datas[position].user_id.equals(my_id)) {
            tv_position.setTextColor(Color.parseColor("#A04724"))
            ll.setBackgroundResource(R.drawable.rank_bg2)
            tv_id1.visibility = View.GONE
            ll_id2.visibility = View.VISIBLE
            tv_num.setTextColor(Color.parseColor("#A04724"))
            // Dropped first so a recycled view, or a status other than 0, keeps no claim handler
            // from an earlier bind.
            iv_acquire.setOnClickListener(null)
            // With get_status null or other than 0 or 1, no image is loaded and the view keeps
            // whatever it last showed, yet it is still made visible below.
            if (datas[position].get_status != null && datas[position].get_status == 0) {
                ImageLoader.getInstance().displayImage("http://images.example/files/phb/lingq.png", iv_acquire)
                // The click reads datas[position] when tapped, so it sends the id of whatever item
                // sits at that index at that moment.
                iv_acquire.setOnClickListener {
                    // Claim the reward of this rank entry
                    AppLog.request(ApiUrls.getTaskRaceRewardUrl())
                        .header("authorization", ConfigManager.getInstance().getToken())
                        .param("id", datas[position].id)
                        .perform(RankLastPostCallback())
                }
            } else if (datas[position].get_status != null && datas[position].get_status == 1) {
                ImageLoader.getInstance().displayImage("http://images.example/files/phb/ylq.png", iv_acquire)
            }
            iv_acquire.visibility = View.VISIBLE
        } else {
            tv_position.setTextColor(Color.parseColor("#797A84"))
            ll.setBackgroundResource(R.drawable.rank_bg3)
            tv_id1.visibility = View.VISIBLE
            ll_id2.visibility = View.GONE
            tv_num.setTextColor(Color.parseColor("#080303"))
            iv_acquire.visibility = View.GONE
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.rank_item, parent, false)
        return MyViewHolder(inflate)
    }
}
