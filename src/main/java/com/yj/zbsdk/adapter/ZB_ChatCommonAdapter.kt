/*
 * Feeds a chat RecyclerView from a mixed list of Zb_MessageCommonQuestionData and
 * Zb_MessageNewQuestionData items, and picks the layout from each item's own type field. setList
 * and the addData variants change the shared datas list and remember the NestedScrollView in
 * scroll. Each then refreshes every row and posts a delayed runnable that scrolls that view.
 * Common-question rows hand the stored scroll view to a nested ZB_ChatQuestionAdapter, so one of
 * those methods must run before such a row binds. New-question rows appear as a left or right
 * bubble with optional HTML text and one image, and clicks from every nested adapter are relayed
 * to listener2.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_my_message.Zb_MessageCommonQuestionData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageImgData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageNewQuestionData
import com.yj.zbsdk.decoration.CommonItemDecoration
import com.yj.zbsdk.utils.DensityUtils

class ZB_ChatCommonAdapter(var context: Context, var datas: MutableList<Any>) : RecyclerView.Adapter<ZB_ChatCommonAdapter.MyViewHolder>() {
    /**
     * Receives clicks relayed from the nested question and image adapters; while it is null, those
     * clicks are dropped.
     */
    var listener2: ItemClickListener? = null

    /**
     * Set by setList and every addData variant; onBindViewHolder passes it with !! to
     * ZB_ChatQuestionAdapter, so it must be set before any common-question row binds.
     */
    var scroll: NestedScrollView? = null

    /**
     * Any item that is not Zb_MessageCommonQuestionData is cast to Zb_MessageNewQuestionData, so
     * the list may hold only these two classes or a ClassCastException is thrown.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] is Zb_MessageCommonQuestionData) {
            (datas[position] as Zb_MessageCommonQuestionData).type
        } else {
            (datas[position] as Zb_MessageNewQuestionData).type
        }
    }

    /**
     * Clears and refills the adapter's own list instead of swapping the reference; passing that
     * same list instance back would leave it empty, because clear runs before addAll.
     */
    fun setList(datas: MutableList<Any>, scroll: NestedScrollView) {
        this.datas.clear()
        this.datas.addAll(datas)
        this.scroll = scroll

        notifyDataSetChanged()

        // The 300 ms delay gives the full refresh time to lay out the new rows before
        // ScrollDownRunnable scrolls to the bottom.
        Handler(Looper.getMainLooper()).postDelayed(ScrollDownRunnable(scroll), 300)
    }

    /**
     * Appends to the end, refreshes every row and, after 500 ms, runs ScrollOnAddRunnable on the
     * given scroll view.
     */
    fun addData(datas: MutableList<Any>, scroll: NestedScrollView) {
        this.datas.addAll(datas)
        this.scroll = scroll

        notifyDataSetChanged()

        Handler(Looper.getMainLooper()).postDelayed(ScrollOnAddRunnable(scroll), 500)
    }

    /**
     * Inserts at the given index, which must lie in 0..size or addAll throws; for example,
     * position 0 on a list of 5 puts the new items before all existing ones.
     */
    fun addData(datas: MutableList<Any>, scroll: NestedScrollView, position: Int) {
        this.datas.addAll(position, datas)
        this.scroll = scroll

        notifyDataSetChanged()

        Handler(Looper.getMainLooper()).postDelayed(ScrollOnInsertRunnable(scroll), 1000)
    }

    /**
     * Same as the appending addData, but the delayed ScrollOnAddFocusRunnable also receives the
     * EditText.
     */
    fun addData1(datas: MutableList<Any>, scroll: NestedScrollView, et: EditText) {
        this.datas.addAll(datas)
        this.scroll = scroll

        notifyDataSetChanged()

        Handler(Looper.getMainLooper()).postDelayed(ScrollOnAddFocusRunnable(scroll, et), 500)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * A viewType of 1 inflates zb_item_chat_common and any other value inflates the question
     * layout; onBindViewHolder branches by class rather than by viewType, so a common-question
     * item must carry type 1 and new-question items another type, or its views are looked up in
     * the wrong layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView: View
        if (viewType == 1) {
            itemView =
                LayoutInflater.from(context).inflate(R.layout.zb_item_chat_common, parent, false)

        } else {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.zb_item_chat_common_question, parent, false)
        }


        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // Common-question row: a timestamp, an avatar and a nested list of question categories.
        if (datas[position] is Zb_MessageCommonQuestionData) {
            val data = datas[position] as Zb_MessageCommonQuestionData

            val tv_time = holder.itemView.findViewById<TextView>(R.id.tv_time)
            val iv_head = holder.itemView.findViewById<RoundedImageView>(R.id.iv_head)
            val mRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView)

            // Resets every category to collapsed on each bind, so a refresh such as setList always
            // shows the nested list closed.
            for (i in data.qas) {
                i.select = false
            }

            tv_time.text = data.created_at

            // A fresh nested adapter is built on each bind, and it shares data.qas, so its expand
            // and collapse toggles write into these same objects.
            val mAdapter = ZB_ChatQuestionAdapter(context, data.qas, scroll!!)

            // Relays nested question clicks unchanged to listener2, if one is set.
            mAdapter.listener1 = object : ZB_ChatQuestionAdapter.QuestionItemClickListener {
                override fun <T> onItemClick(data: T, position: Int) {
                    if (listener2 != null)
                        listener2!!.onItemClick(data, position)
                }

            }
            val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            mRecyclerView.setLayoutManager(mLayoutManager)

            // The cast requires the nested RecyclerView's parent to be a LinearLayout; its width
            // is forced to WRAP_CONTENT.
            var param = mRecyclerView.getLayoutParams() as LinearLayout.LayoutParams
            param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setLayoutParams(param)
            mRecyclerView.adapter = mAdapter

            ImageLoader.getInstance().loadImage(data.head_img, iv_head)
        } else {
            // New-question row: a single message shown on the left or the right.
            val data = datas[position] as Zb_MessageNewQuestionData

            val tv_time = holder.itemView.findViewById<TextView>(R.id.tv_time)

            val ll_left = holder.itemView.findViewById<LinearLayout>(R.id.ll_left)
            val mLeftLinContent = holder.itemView.findViewById<LinearLayout>(R.id.ll_left_content)
            val iv_left_head = holder.itemView.findViewById<RoundedImageView>(R.id.iv_left_head)
            val tv_left_content = holder.itemView.findViewById<TextView>(R.id.tv_left_content)
            val mRecyclerView_left =
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left)

            val ll_right = holder.itemView.findViewById<LinearLayout>(R.id.ll_right)
            val mRightLinContent = holder.itemView.findViewById<LinearLayout>(R.id.ll_right_content)
            val iv_right_head = holder.itemView.findViewById<RoundedImageView>(R.id.iv_right_head)
            val tv_right_content = holder.itemView.findViewById<TextView>(R.id.tv_right_content)
            val mRecyclerView_right =
                holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right)


            // Hide the time label when the previous message has the same time
            if (position >= 1 && datas[position] is Zb_MessageNewQuestionData) {
                // The label is compared only with a preceding new-question item, and the first row
                // always shows it; for example, two neighbouring items with equal created_at
                // strings show the label once, on the earlier row.
                if (datas[position - 1] is Zb_MessageNewQuestionData) {
                    if ((datas[position] as Zb_MessageNewQuestionData).created_at == (datas[position - 1] as Zb_MessageNewQuestionData).created_at) {
                        tv_time.visibility = View.GONE
                    } else {
                        tv_time.visibility = View.VISIBLE
                    }
                } else {
                    tv_time.visibility = View.VISIBLE
                }
            } else {
                tv_time.visibility = View.VISIBLE
            }

            tv_time.text = data!!.created_at

            // A positive admin_user_id puts the message in the left bubble; zero or a negative
            // value puts it in the right bubble.
            if (data.admin_user_id > 0) {
                ll_left.visibility = View.VISIBLE
                ll_right.visibility = View.GONE

                ImageLoader.getInstance().loadImage(data.user.head_img, iv_left_head)

                // Empty content hides the whole text bubble; otherwise the content is parsed as
                // HTML.
                if (data.content.isNotEmpty()) {
                    mLeftLinContent.visibility = View.VISIBLE
                    tv_left_content.text = Html.fromHtml(data.content)
                } else {
                    mLeftLinContent.visibility = View.GONE
                }

                // The message's single img string is wrapped in a one-element list, tagged with
                // the message id, so it can feed ZB_CommonChatImgAdapter.
                if (data.img.isNotEmpty()) {
                    mRecyclerView_left.visibility = View.VISIBLE
                    val imgList = ArrayList<Zb_MessageImgData>()
                    val imgData = Zb_MessageImgData()
                    imgData.img = data.img
                    imgData.id = data.id
                    imgList.add(imgData)
                    // The last argument is true for the left side and false for the right side.
                    val mAdapter1 =
                        ZB_CommonChatImgAdapter(
                            context,
                            data.user.head_img,
                            imgList.toMutableList(),
                            true
                        )
                    mAdapter1.listener_img = object : ZB_CommonChatImgAdapter.CommonChatImgItemListener {
                        override fun <T> onItemClick(data: T, position: Int) {
                            if (listener2 != null)
                                listener2!!.onItemClick(data, position)
                        }
                    }
                    // Holders are recycled, so checking the decoration count stops another 8 dp
                    // spacing decoration from being stacked on every bind.
                    if (mRecyclerView_left.itemDecorationCount == 0) mRecyclerView_left.addItemDecoration(CommonItemDecoration(DensityUtils.dp2px(8.0f)))
                    val mLayoutManager1 = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    mRecyclerView_left.setLayoutManager(mLayoutManager1)
                    mRecyclerView_left.adapter = mAdapter1
                } else {
                    mRecyclerView_left.visibility = View.GONE
                }
            } else {
                ll_left.visibility = View.GONE
                ll_right.visibility = View.VISIBLE

                ImageLoader.getInstance().loadImage(data.user.head_img, iv_right_head)

                tv_right_content.text = data.content
                if (data.content.isNotEmpty()) {
                    mRightLinContent.visibility = View.VISIBLE
                    tv_right_content.text = Html.fromHtml(data.content)
                } else {
                    mRightLinContent.visibility = View.GONE
                }

                // The right side mirrors the left: one image in a one-element list, with image
                // clicks relayed to listener2.
                if (data.img.isNotEmpty()) {
                    mRecyclerView_right.visibility = View.VISIBLE
                    val imgList = ArrayList<Zb_MessageImgData>()
                    val imgData = Zb_MessageImgData()
                    imgData.img = data.img
                    imgData.id = data.id
                    imgList.add(imgData)
                    val mAdapter1 =
                        ZB_CommonChatImgAdapter(context, data.user.head_img, imgList.toMutableList(), false)
                    mAdapter1.listener_img = object : ZB_CommonChatImgAdapter.CommonChatImgItemListener {
                        override fun <T> onItemClick(data: T, position: Int) {
                            if (listener2 != null)
                                listener2!!.onItemClick(data, position)
                        }
                    }


                    // Same one-time decoration guard as the left list, for recycled holders.
                    if (mRecyclerView_right.itemDecorationCount == 0) mRecyclerView_right.addItemDecoration(CommonItemDecoration(DensityUtils.dp2px(8.0f)))
                    val mLayoutManager1 = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    mRecyclerView_right.setLayoutManager(mLayoutManager1)
                    mRecyclerView_right.adapter = mAdapter1
                } else {
                    mRecyclerView_right.visibility = View.GONE
                }

            }
        }
    }

    /**
     * The generic parameter lets any clicked item type pass through, so a receiver has to check
     * which type it was given.
     */
    interface ItemClickListener {
        fun <T> onItemClick(data: T, position: Int)
    }

    /**
     * Holds no view references; onBindViewHolder calls findViewById on itemView on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
