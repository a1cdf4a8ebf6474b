/*
 * Shows the current ranking board: the view setup loads fixed images and a colored rules note, and
 * the data setup attaches the list adapter and requests the current ranking with the stored token.
 * Each response is parsed into RankDetailData. It then toggles the previous-board entry and the
 * board-or-empty layouts, fills three fixed podium slots from the first three entries, and hands
 * the remaining entries to the adapter. A "RANK_CURRENT" event bus message repeats the same
 * request, so views are refreshed in place. Tapping the previous-board entry opens
 * RankLastActivity and closes this screen.
 */
package com.yj.zbsdk.module

import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import app.task.url.lib.http.AppLog as RequestFactory
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_RankCurrentAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.RankData
import com.yj.zbsdk.data.RankDetailData

import org.json.JSONObject

class RankCurrentActivity : BaseActivity(){

    /**
     * Starts with an empty list; every response calls setList, so a refresh replaces the rows
     * rather than appending to them.
     */
    val mAdapter by lazy { ZB_RankCurrentAdapter(this, arrayListOf()) }

    override fun onBindLayout() = R.layout.activity_rank
    override fun enableToolbar() = false

    @SuppressLint("SetTextI18n")
    private fun getData(){
        // The token goes out as the "authorization" query parameter, and all view updates happen
        // inside onResponse.
        RequestFactory.get(ApiUrls.getTaskRaceCurrentUrl()).param("authorization", ConfigManager.getInstance().getToken()).enqueue(object :
            ResponseCallback<String>() {
            override fun onResponse(response: ResponseData<String, String>) {
                // A body that is not a JSON object throws here, before any view is changed.
                val jsonObject = JSONObject(response.body.toString())
                // Top-level fields come from the "data" object; the ranks list is filled
                // separately further down.
                val  rankDetailData = JSONObjectInUtils.getPublicFiled(jsonObject.optJSONObject("data"), RankDetailData::class.java)

                findViewById<TextView>(R.id.tv_project).text = rankDetailData.project

                findViewById<TextView>(R.id.tv_my_id).text = "我的活动ID："+rankDetailData.userid

                // The entry is shown when pre_exist is missing or any nonzero value; only an
                // explicit 0 hides it, e.g. 1 shows it and 0 hides it.
                if (rankDetailData.pre_exist == null || rankDetailData.pre_exist != 0){
                    findViewById<FrameLayout>(R.id.fl_last).visibility = View.VISIBLE

                    findViewById<FrameLayout>(R.id.fl_last).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Finishing after the start keeps this screen out of the back stack,
                            // so Back from the previous board does not return here.
                            ActivityStackManager.startActivity(RankLastActivity::class.java)
                            finish()
                        }
                    })
                }else{
                    findViewById<FrameLayout>(R.id.fl_last).visibility = View.GONE
                }

                // Same rule as pre_exist: a null or nonzero status shows the board, and only 0
                // shows the empty layout.
                if (rankDetailData.status == null || rankDetailData.status != 0){
                    //有排行榜信息
                    findViewById<FrameLayout>(R.id.fl_has_rank).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    // Shadows the outer object with its "data" child; a missing "data" gives null
                    // and the ranks lookup is skipped by the safe call.
                    val jsonObject = jsonObject.optJSONObject("data")
                    rankDetailData.ranks = JSONObjectInUtils.getArrayList(jsonObject?.optJSONArray("ranks"), RankData::class.java)
                    // Set when the user's id matches an entry at any index, including the three
                    // podium places.
                    var isMyRank = false
                    val otherRankList = arrayListOf<RankData>()
                    for (b in 0 until rankDetailData.ranks.size){
                        if (rankDetailData.ranks[b].user_id == rankDetailData.userid){
                            isMyRank = true
                        }
                        // Indexes 0 to 2 fill the fixed podium views and index 3 onward go to the
                        // list. With 5 entries the list gets 2; with 2 entries the third slot
                        // keeps whatever text it already had.
                        when(b){
                            0 -> {
                                if (rankDetailData.ranks[b].user_id == rankDetailData.userid){
                                    findViewById<TextView>(R.id.tv_id1).text = "ID: " + rankDetailData.ranks[b].user_id
                                    findViewById<TextView>(R.id.tv_task_num1).text = rankDetailData.ranks[b].task_count
                                    findViewById<TextView>(R.id.tv_award1).text = rankDetailData.ranks[b].reward
                                }else{
                                    findViewById<TextView>(R.id.tv_id1).text = "ID: " + rankDetailData.ranks[b].user_id
                                    findViewById<TextView>(R.id.tv_task_num1).text = rankDetailData.ranks[b].task_count
                                    findViewById<TextView>(R.id.tv_award1).text = rankDetailData.ranks[b].reward
                                }
                            }
                            1 -> {
                                if (rankDetailData.ranks[b].user_id == rankDetailData.userid){
                                    findViewById<TextView>(R.id.tv_id2).text = "ID: " + rankDetailData.ranks[b].user_id
                                    findViewById<TextView>(R.id.tv_task_num2).text = rankDetailData.ranks[b].task_count
                                    findViewById<TextView>(R.id.tv_award2).text = rankDetailData.ranks[b].reward
                                }else{
                                    findViewById<TextView>(R.id.tv_id2).text = "ID: " + rankDetailData.ranks[b].user_id
                                    findViewById<TextView>(R.id.tv_task_num2).text = rankDetailData.ranks[b].task_count
                                    findViewById<TextView>(R.id.tv_award2).text = rankDetailData.ranks[b].reward
                                }
                            }
                            2 -> {
                                if (rankDetailData.ranks[b].user_id == rankDetailData.userid){
                                    findViewById<TextView>(R.id.tv_id3).text = "ID: " + rankDetailData.ranks[b].user_id
                                    findViewById<TextView>(R.id.tv_task_num3).text = rankDetailData.ranks[b].task_count
                                    findViewById<TextView>(R.id.tv_award3).text = rankDetailData.ranks[b].reward
                                }else{
                                    findViewById<TextView>(R.id.tv_id3).text = "ID: " + rankDetailData.ranks[b].user_id
                                    findViewById<TextView>(R.id.tv_task_num3).text = rankDetailData.ranks[b].task_count
                                    findViewById<TextView>(R.id.tv_award3).text = rankDetailData.ranks[b].reward
                                }
                            }
                            else -> {
                                otherRankList.add(rankDetailData.ranks[b])
                            }
                        }
                    }
                    // The user's id is given to the adapter before the list is set.
                    mAdapter.my_id = rankDetailData.userid
                    // When the user appears anywhere in ranks, the list holds only entries past
                    // the third; otherwise a placeholder row for the user is put first.
                    if (isMyRank){
                        //包含我的排名
                        mAdapter.setList(otherRankList)
                    }else{
                        //未上榜
                        val rankData = RankData()
                        // The placeholder takes the user's rank from the response's myRank, a
                        // fixed label instead of a task count, an empty id, reward "0" and
                        // get_status 2.
                        rankData.rank = rankDetailData.myRank
                        rankData.task_count = "未上榜"
                        rankData.id = ""
                        rankData.get_status = 2
                        rankData.user_id = rankDetailData.userid
                        rankData.reward = "0"
                        otherRankList.add(0, rankData)
                        mAdapter.setList(otherRankList)
                    }
                }else{
                    //没有排行榜信息
                    findViewById<FrameLayout>(R.id.fl_has_rank).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun register(){
        // Every post on "RANK_CURRENT" runs the whole request and view update again; bind(this)
        // ties the subscription to this activity.
        EventBus.get().register("RANK_CURRENT", "", object : EventBus.Callback<String>{
            override fun invoke(data: String?) {
                getData()
            }
        }).bind(this)
    }

    override fun initData() {
        // The adapter is attached before the first request, so the list that onResponse sets is
        // the one on screen.
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        getData()
    }

    override fun initListener() {
        // Subscribing here means refresh events are only handled once the listener setup has run.
        register()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initView() {
        //加载背景图
        ImageLoader.getInstance().load("http://cdn.example/platform/phb/topbj.png",findViewById<ImageView>(R.id.iv_bg))
        // Icons for the three podium places and the next-item image come from fixed URLs, one per
        // view.
        ImageLoader.getInstance().load("http://cdn.example/platform/phb/top1.png",findViewById<ImageView>(R.id.iv_rank_icon1))
        ImageLoader.getInstance().load("http://cdn.example/platform/phb/top2.png",findViewById<ImageView>(R.id.iv_rank_icon2))
        ImageLoader.getInstance().load("http://cdn.example/platform/phb/top3.png",findViewById<ImageView>(R.id.iv_rank_icon3))
        ImageLoader.getInstance().load("http://cdn.example/platform/phb/bd.png",findViewById<ImageView>(R.id.iv_next))


        var builder = SpannableStringBuilder("奖励领取：在【上周榜单】中查看最终榜单并领取奖励，时效一周；领取的奖励以平台货币的形式发放至您的账户，请注意查收");
        // The span covers characters 5 through 28 (the end index 29 is exclusive) in #E4301E. The
        // indexes count UTF-16 chars, so any change to the note's text needs both numbers moved to
        // match.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#E4301E")),5,29,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        findViewById<TextView>(R.id.tv3).text = builder

        // The board title gets fixed text, the same phrase that appears in brackets inside the
        // rules note above.
        findViewById<TextView>(R.id.tv_rank_name).text = "上周榜单"
    }
}
