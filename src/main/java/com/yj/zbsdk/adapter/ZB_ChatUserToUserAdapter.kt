/*
 * Renders a two-party chat thread in which each message becomes one row, and either the left or
 * the right half of that row is shown depending on who sent it. Text is rendered as HTML. A
 * message image is shown through a nested RecyclerView backed by ZB_CommonChatImgAdapter, whose
 * image taps are forwarded to listener2. The loading methods change the backing list and redraw
 * everything. They then post a delayed scroll on the passed NestedScrollView so the thread ends at
 * the newest or the oldest message.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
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
import com.yj.zbsdk.data.zb_my_message.Zb_MessageImgData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageNewQuestionUserToUserData
import com.yj.zbsdk.decoration.CommonItemDecoration
import com.yj.zbsdk.utils.DensityUtils

class ZB_ChatUserToUserAdapter(var context:Context,
                                    var datas:MutableList<Zb_MessageNewQuestionUserToUserData>):RecyclerView.Adapter<ZB_ChatUserToUserAdapter.MyViewHolder>() {

    /**
     * Receives image taps from the nested image lists; while it is null, those taps are ignored.
     */
    var listener2:ChatUserToUserItemListener?=null

    var scroll:NestedScrollView?=null

    /**
     * Replaces all messages. The scroll to the bottom is posted 300 ms later on the main looper so
     * the rebuilt rows have been laid out before fullScroll measures the content.
     */
    fun setList(datas:List<Zb_MessageNewQuestionUserToUserData>,scroll: NestedScrollView){
        this.datas.clear()
        this.datas.addAll(datas)
        this.scroll=scroll
        notifyDataSetChanged()
        val handler = Handler(Looper.getMainLooper())
        //滚动到底部
        handler.postDelayed({ scroll.fullScroll(View.FOCUS_DOWN) },300L)

    }

    /**
     * Appends newer messages at the end and scrolls to the bottom after 1000 ms.
     */
    fun addData(datas:List<Zb_MessageNewQuestionUserToUserData>,scroll: NestedScrollView){
        this.datas.addAll(datas)
        this.scroll=scroll
        notifyDataSetChanged()
        val handler = Handler(Looper.getMainLooper())
        //滚动到底部
        handler.postDelayed({ scroll.fullScroll(View.FOCUS_DOWN) },1000L)
    }

    /**
     * Same as the two-argument addData, but once the scroll runs it also gives focus to the given
     * input field, so typing can continue right after the thread moves.
     */
    fun addData(datas:List<Zb_MessageNewQuestionUserToUserData>,scroll: NestedScrollView,et: EditText){
        this.datas.addAll(datas)
        this.scroll=scroll
        notifyDataSetChanged()
        val handler = Handler(Looper.getMainLooper())
        //滚动到底部并让输入框获取焦点
        handler.postDelayed({
            scroll.fullScroll(View.FOCUS_DOWN)
            et.requestFocus()
        },1000L)
    }

    /**
     * Inserts messages at index position, for example older history placed at 0 ahead of what is
     * already shown, then scrolls to the top. position must lie between 0 and the current size, or
     * addAll throws IndexOutOfBoundsException.
     */
    fun addData(datas:List<Zb_MessageNewQuestionUserToUserData>,scroll: NestedScrollView,position: Int){
        this.datas.addAll(position,datas)
        this.scroll=scroll
        notifyDataSetChanged()
        val handler = Handler(Looper.getMainLooper())
        //滚动到顶部
        handler.postDelayed({ scroll.fullScroll(View.FOCUS_UP) },1000L)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)


    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data=datas[position]

        val tv_time=holder.itemView.findViewById<TextView>(R.id.tv_time)

        val ll_left=holder.itemView.findViewById<LinearLayout>(R.id.ll_left)
        val ll_left_content=holder.itemView.findViewById<LinearLayout>(R.id.ll_left_content)
        val iv_left_head=holder.itemView.findViewById<RoundedImageView>(R.id.iv_left_head)
        val tv_left_content=holder.itemView.findViewById<TextView>(R.id.tv_left_content)
        val mRecyclerView_left=holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_left)

        val ll_right=holder.itemView.findViewById<LinearLayout>(R.id.ll_right)
        val ll_right_content=holder.itemView.findViewById<LinearLayout>(R.id.ll_right_content)
        val iv_right_head=holder.itemView.findViewById<RoundedImageView>(R.id.iv_right_head)
        val tv_right_content=holder.itemView.findViewById<TextView>(R.id.tv_right_content)
        val mRecyclerView_right=holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView_right)


        /**
         * The timestamp header is shown for the first row and whenever a message's created_at
         * differs from the one before it. For times A, A, B the header shows on rows 0 and 2 and
         * is hidden on row 1. Both branches set visibility explicitly because the row view may be
         * recycled.
         */
        if(position >= 1){
            if(datas[position].created_at==datas[position-1].created_at){
                tv_time.visibility= View.GONE
            }else{
                tv_time.visibility= View.VISIBLE
            }
        }else{
            tv_time.visibility= View.VISIBLE
        }

        tv_time.text=data.created_at
        //自己的消息显示在右侧，对方的消息显示在左侧
        when(data.is_owner){
            1->{
                ll_left.visibility=View.GONE
                ll_right.visibility=View.VISIBLE
                ImageLoader.getInstance().load(data.user.head_img,iv_right_head)
                tv_right_content.text=data?.content

                // An empty content hides the text bubble entirely, so an image-only message shows
                // just the image list.
                if(data.content.isNotEmpty()){
                    ll_right_content.visibility= View.VISIBLE
                    tv_right_content.text = Html.fromHtml(data.content)
                }else{
                    ll_right_content.visibility= View.GONE
                }

                // The single img string is wrapped into a one-element list for the nested adapter,
                // so the position it reports to listener2 is always 0. Passing isLeft as false
                // makes that adapter draw the right-hand image half.
                if(data.img.isNotEmpty()){
                    mRecyclerView_right.visibility=View.VISIBLE
                    val mList= arrayListOf<Zb_MessageImgData>()
                    val imgBean= Zb_MessageImgData()
                    imgBean?.img=data.img
                    imgBean?.id=data.id
                    mList.add(imgBean)

                    //图片布局
                    val mAdapter2 = ZB_CommonChatImgAdapter(context, data.user.head_img,mList, false)
                    //图片条目点击
                    mAdapter2.listener_img = object :
                        ZB_CommonChatImgAdapter.CommonChatImgItemListener {
                        override fun <T> onItemClick(data: T, position: Int) {
                            listener2?.onItemClick(data, position)
                        }
                    }
                    mRecyclerView_right.apply {
                        // Rows are recycled, so the spacing decoration is added only when none is
                        // present yet. Adding it on every bind would stack another decoration each
                        // time the view is reused.
                        if (itemDecorationCount == 0) addItemDecoration(
                            CommonItemDecoration(
                                DensityUtils.dp2px(
                                    8f
                                )
                            )
                        )
                        // A new layout manager and a new adapter are created on every bind,
                        // replacing whatever the recycled view showed before.
                        layoutManager=
                            LinearLayoutManager(this@ZB_ChatUserToUserAdapter.context, LinearLayoutManager.VERTICAL, false)
                        adapter = mAdapter2
                    }
                }else{
                    mRecyclerView_right.visibility=View.GONE
                }
            }
            else->{
                // Mirrors the right-hand branch using the left views; here the nested image
                // adapter gets isLeft as true.
                ll_left.visibility=View.VISIBLE
                ll_right.visibility=View.GONE
                ImageLoader.getInstance().load(data.user.head_img,iv_left_head)
                if(data.content.isNotEmpty()){
                    ll_left_content.visibility=View.VISIBLE
                    tv_left_content.text = Html.fromHtml(data.content)
                }else{
                    ll_left_content.visibility=View.GONE
                }
                if(data.img.isNotEmpty()){
                    mRecyclerView_left.visibility=View.VISIBLE
                    val mList= arrayListOf<Zb_MessageImgData>()
                    val imgBean= Zb_MessageImgData()
                    imgBean?.img=data.img
                    imgBean?.id=data.id
                    mList.add(imgBean)

                    //图片布局
                    val mAdapter2 = ZB_CommonChatImgAdapter(context, data.user.head_img,mList, true)
                    //图片条目点击
                    mAdapter2.listener_img = object :
                        ZB_CommonChatImgAdapter.CommonChatImgItemListener {
                        override fun <T> onItemClick(data: T, position: Int) {
                            listener2?.onItemClick(data, position)
                        }
                    }
                    mRecyclerView_left.apply {
                        if (itemDecorationCount == 0) addItemDecoration(
                            CommonItemDecoration(
                                DensityUtils.dp2px(
                                    8f
                                )
                            )
                        )
                        layoutManager=
                            LinearLayoutManager(this@ZB_ChatUserToUserAdapter.context, LinearLayoutManager.VERTICAL, false)
                        adapter = mAdapter2
                    }
                }else{
                    mRecyclerView_left.visibility=View.GONE
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.zb_item_chat_common,parent,false)
        return MyViewHolder(view)
    }

    interface ChatUserToUserItemListener{
        fun<T> onItemClick(data:T,position:Int)
    }
}
