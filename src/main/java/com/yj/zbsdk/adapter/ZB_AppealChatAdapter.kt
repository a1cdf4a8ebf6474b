/*
 * Renders the message history of an appeal as a chat. Messages with `user_type` 1 are drawn on the
 * right and all others on the left. A message's time is hidden when it comes within 5 of the one
 * before it, as measured by `DateUtils.getTimesSeconds`. Each message's images go into a nested
 * vertical list backed by `ZB_AppealChatImgAdapter`. That adapter receives the image URLs built
 * for this message, the shared `imgList` of all images, and `lastNum`, the number of images in
 * earlier messages. `setList` must be used to load messages and images together, because `addData`
 * changes only the messages.
 */
package com.yj.zbsdk.adapter

import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_apply.HistoryDTO
import com.yj.zbsdk.data.zb_reject_details.ZbUserAppealChatImgDTO
import com.yj.zbsdk.decoration.CommonItemDecoration
import com.yj.zbsdk.utils.DensityUtils

class ZB_AppealChatAdapter(
    var context: Context, var datas: MutableList<HistoryDTO>, var imgList: MutableList<String>
) : RecyclerView.Adapter<ZB_AppealChatAdapter.MyViewHolder>() {

    /**
     * Only messages are appended: `imgList` is left as it is and no scroll is made.
     */
    fun addData(data: List<HistoryDTO>) {
        datas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * `imgList` is cleared and refilled in place because the nested image adapters keep the same
     * list object that was passed to them.
     */
    fun setList(list: List<HistoryDTO>, imgList: List<String>, scrollView: NestedScrollView) {
        datas.clear()
        datas.addAll(list)
        this.imgList.clear()
        this.imgList.addAll(imgList)
        notifyDataSetChanged()
        // Scroll to the newest message once the list has been laid out
        Handler(Looper.getMainLooper()).postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 1000)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_appeal_chat, parent, false))
    }

    @SuppressLint("SetTextI18n")

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = datas[position].created_at
        // The first message always shows its time, because there is no earlier message to compare
        // with.
        if (position == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
        } else {
            // The time is hidden only when the result is not -1 and is at most 5. A gap of 3 hides
            // it and a gap of 6 shows it, and a -1 result always shows it.
            if (DateUtils.getTimesSeconds(datas[position].created_at, datas[position - 1].created_at).toInt() != -1 && DateUtils.getTimesSeconds(
                    datas[position].created_at, datas[position - 1].created_at
                ) <= 5
            ) {
                holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            }
        }

        // Only a `user_type` of exactly 1 picks the right-hand layout, and the other side's layout
        // is hidden so a recycled row shows only one bubble.
        if (datas[position].user_type == 1) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_left).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_right).visibility = View.VISIBLE
            ImageLoader.getInstance().load(datas[position].head_img, holder.itemView.findViewById<RoundedImageView>(R.id.iv_right_head))
            holder.itemView.findViewById<TextView>(R.id.tv_right_content).text = datas[position].content

            if (datas[position].img != null && datas[position].img.isNotEmpty()) {
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right).visibility = View.VISIBLE

                // Each stored path gets the resource base URL in front of it, and is tagged as
                // right-side with the sender's head image.
                val imgData = mutableListOf<ZbUserAppealChatImgDTO>()
                for (i in datas[position].img) {
                    imgData.add(ZbUserAppealChatImgDTO().apply {
                        content = ApiUrls.getResourceBaseUrl() + i
                        this.isLeft=false
                        this.head_url=datas[position].head_img
                    })
                }

                // Counts the images in every earlier message, with a null `img` counting 0. If
                // messages 0 and 1 hold 2 and 3 images, message 2 gets `lastNum` 5. The loop runs
                // over all earlier rows on each bind.
                var lastNum = 0
                if (position != 0) {
                    for (i in 0..position - 1) {
                        lastNum += datas[i].img?.size ?: 0
                    }
                }

                // A new image adapter is made on every bind, so a recycled row never shows another
                // message's images.
                val mAdapter = ZB_AppealChatImgAdapter(context, imgData, imgList, lastNum)
                // A recycled row keeps its decoration, so it is added only once.
                if (holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right).itemDecorationCount == 0) holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right).addItemDecoration(CommonItemDecoration(DensityUtils.dp2px(8f)))

                // The vertical `LinearLayoutManager` stacks the images one under another.
                val gridLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right).layoutManager = gridLayoutManager
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right).adapter = mAdapter
            } else {
                // Hiding the list here clears images left over from a recycled row that had them.
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right).visibility = View.GONE
            }
        } else {
            // The left-hand branch does the same work as the right, but it tags the images as
            // left-side and uses the left-hand views.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_left).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_right).visibility = View.GONE
            ImageLoader.getInstance().load(datas[position].head_img, holder.itemView.findViewById<RoundedImageView>(R.id.iv_left_head))
            holder.itemView.findViewById<TextView>(R.id.tv_left_content).text = datas[position].content

            if (datas[position].img != null && datas[position].img.isNotEmpty()) {
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left).visibility = View.VISIBLE

                val imgData = mutableListOf<ZbUserAppealChatImgDTO>()
                for (i in datas[position].img) {
                    imgData.add(ZbUserAppealChatImgDTO().apply {
                        content = ApiUrls.getResourceBaseUrl() + i
                        this.isLeft=true
                        this.head_url=datas[position].head_img
                    })
                }

                // Gives the same image offset as in the right-hand branch: the total image count
                // of all earlier messages.
                var lastNum = 0
                if (position != 0) {
                    for (i in 0..position - 1) {
                        lastNum += datas[i].img?.size ?: 0
                    }
                }

                val mAdapter = ZB_AppealChatImgAdapter(context, imgData, imgList, lastNum)
                // A recycled row keeps its decoration, so it is added only once.
                if (holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left).itemDecorationCount == 0) holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left).addItemDecoration(CommonItemDecoration(DensityUtils.dp2px(8f)))

                val gridLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left).layoutManager = gridLayoutManager
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left).adapter = mAdapter
            } else {
                // A left-hand message without images hides its nested list for the same recycling
                // reason as the right side.
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left).visibility = View.GONE
            }
        }
    }

    /**
     * One chat row is drawn per message; the image count does not change the number of rows.
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
