/*
 * Shows last week's ranking, fetched over HTTP with the user's token, on a podium of the first
 * three entries and a scrolling list of the rest. initData attaches the adapter and calls getData,
 * and getData runs again each time a "RANK_LAST" event arrives on EventBus. The success callback
 * parses the response twice: once into RankDetailData for the header and status, and again for the
 * "ranks" array. It then fills the podium views and hands the remaining rows to
 * ZB_RankLastAdapter, with the user's own row placed first when it applies. Clicking fl_last swaps
 * to RankCurrentActivity and closes this screen.
 */
package com.yj.zbsdk.module

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_RankLastAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.RankData
import com.yj.zbsdk.data.RankDetailData
import org.json.JSONObject

class RankLastActivity : BaseActivity() {
    /**
     * Created on first access with an empty list; initData attaches it to the RecyclerView before
     * any response can arrive, and every later refresh replaces its contents through setList.
     */
    val mAdapter by lazy { ZB_RankLastAdapter(this@RankLastActivity, mutableListOf()) }

    private fun getData() {
        AppLog.request(ApiUrls.getTaskRaceLastUrl())
            .param("authorization", ConfigManager.getInstance().token)
            .execute(object : ResponseCallback<String>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(response: ResponseData<String, String>) {
                    // The whole body is parsed as a JSON object, so a body that is not a JSON
                    // object throws here before any view is touched.
                    val jsonObject = JSONObject(response.body.toString())
                    val rankDetailData = JSONObjectInUtils.getPublicFiled(
                        jsonObject.optJSONObject("data"),
                        RankDetailData::class.java
                    )
                    findViewById<TextView>(R.id.tv_project).text = rankDetailData.project
                    findViewById<TextView>(R.id.tv_my_id).text = "我的活动ID：" + rankDetailData.userid
                    // A status of 0 shows the empty layout and skips parsing the ranks, so the
                    // podium and list keep whatever they showed before; any other status shows the
                    // ranking.
                    rankDetailData.status.let {
                        if (it == 0) {
                            findViewById<FrameLayout>(R.id.fl_has_rank).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        } else {
                            findViewById<FrameLayout>(R.id.fl_has_rank).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                            // The ranks are read from the raw "data" object rather than through
                            // getPublicFiled, and the result is stored back on rankDetailData for
                            // the loop below.
                            rankDetailData.ranks = JSONObjectInUtils.getArrayList(
                                jsonObject
                                    .optJSONObject("data")
                                    ?.optJSONArray("ranks"),
                                RankData::class.java
                            )
                            // Collects entries from index 3 onward; the podium entries go to their
                            // own views instead of this list.
                            val list = mutableListOf<RankData>()
                            // Despite its name, this flag turns true when the user's id matches
                            // any entry, not only the first three; firstIsSelf records 1, 2 or 3
                            // only for a podium match.
                            var isTopThree = false
                            //头部三名前三名
                            var firstIsSelf = 0
                            for (i in rankDetailData.ranks.indices) {
                                if (rankDetailData.ranks[i].user_id == rankDetailData.userid) {
                                    isTopThree = true
                                }
                                // The first three indices fill the three podium slots. With fewer
                                // than three ranks, the unused slots keep their layout defaults.
                                when (i) {
                                    0 -> {
                                        if (rankDetailData.ranks[i].user_id == rankDetailData.userid) {
                                            firstIsSelf = 1 //第一名是自己
                                        }
                                        findViewById<TextView>(R.id.tv_id1).text =
                                            "ID: " + rankDetailData.ranks[i].user_id
                                        findViewById<TextView>(R.id.tv_task_num1).text =
                                            rankDetailData.ranks[i].task_count
                                        findViewById<TextView>(R.id.tv_award1).text =
                                            rankDetailData.ranks[i].reward
                                    }
                                    1 -> {
                                        if (rankDetailData.ranks[i].user_id == rankDetailData.userid) {
                                            firstIsSelf = 2 //第二名是自己
                                        }
                                        findViewById<TextView>(R.id.tv_id2).text =
                                            "ID: " + rankDetailData.ranks[i].user_id
                                        findViewById<TextView>(R.id.tv_task_num2).text =
                                            rankDetailData.ranks[i].task_count
                                        findViewById<TextView>(R.id.tv_award2).text =
                                            rankDetailData.ranks[i].reward

                                    }
                                    2 -> {
                                        if (rankDetailData.ranks[i].user_id == rankDetailData.userid) {
                                            firstIsSelf = 3 //第三名是自己
                                        }
                                        findViewById<TextView>(R.id.tv_id3).text =
                                            "ID: " + rankDetailData.ranks[i].user_id
                                        findViewById<TextView>(R.id.tv_task_num3).text =
                                            rankDetailData.ranks[i].task_count
                                        findViewById<TextView>(R.id.tv_award3).text =
                                            rankDetailData.ranks[i].reward

                                    }
                                    else -> {
                                        list.add(rankDetailData.ranks[i])
                                    }
                                }
                            }
                            mAdapter.my_id = rankDetailData.userid
                            // Example with five ranks and the user at index 1: the podium shows
                            // indices 0 to 2, list starts as [r3, r4], and case 2 prepends r1 to
                            // give [r1, r3, r4]. If the user is at index 4 instead, firstIsSelf
                            // stays 0 and the list is shown as it is, with the user's row already
                            // in it.
                            if (isTopThree) {
                                when (firstIsSelf) {
                                    0 -> {
                                        mAdapter.setList(list)
                                    }
                                    1 -> {
                                        list.add(0, rankDetailData.ranks[0])
                                        mAdapter.setList(list)
                                    }
                                    2 -> {
                                        list.add(0, rankDetailData.ranks[1])
                                        mAdapter.setList(list)
                                    }
                                    3 -> {
                                        list.add(0, rankDetailData.ranks[2])
                                        mAdapter.setList(list)
                                    }
                                }
                            } else { //不在榜单中，显示自己未上榜的数据
                                val rankData = RankData()
                                rankData.rank = rankDetailData.myRank //rank
                                rankData.task_count = "未上榜"//有效任务数
                                rankData.id = "" //id
                                rankData.get_status = 2 //领取状态
                                rankData.user_id = rankDetailData.userid //user_id
                                rankData.reward = "0"//奖励
                                list.add(0, rankData)
                                mAdapter.setList(list)
                            }
                        }
                    }

                }

            })
    }

    /**
     * Returns false so BaseActivity shows no toolbar; the layout supplies its own back button,
     * iv_back.
     */
    override fun enableToolbar(): Boolean {
        return false
    }

    override fun onBindLayout(): Int {
        return R.layout.activity_rank
    }

    /**
     * Loads the background and podium artwork from fixed remote URLs, then styles the reward
     * notice.
     */
    override fun initView() {
        ImageLoader.get().load(
            "http://static.example/platform/phb/topbj.png",
            findViewById(R.id.iv_bg)
        )
        ImageLoader.get().load(
            "http://static.example/platform/phb/top1.png",
            findViewById(
                R.id.iv_rank_icon1
            )
        )
        ImageLoader.get().load(
            "http://static.example/platform/phb/top2.png",
            findViewById(
                R.id.iv_rank_icon2
            )
        )
        ImageLoader.get().load(
            "http://static.example/platform/phb/top3.png",
            findViewById(
                R.id.iv_rank_icon3
            )
        )
        ImageLoader.get().load(
            "http://static.example/platform/phb/bd.png",
            findViewById(R.id.iv_next)
        )
        val builder =
            SpannableStringBuilder("奖励领取：在【上周榜单】中查看最终榜单并领取奖励，时效一周；领取的奖励以平台货币的形式发放至您的账户，请注意查收")
        // Colors characters 5 through 28 of the notice; the end index is exclusive. These offsets
        // are tied to this exact text, so editing the text means recounting them.
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#E4301E")),
            5,
            29,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv3).text = builder
        findViewById<TextView>(R.id.tv_rank_name).text = "本周榜单"
    }

    override fun initListener() {
        register()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Starts the current-week screen and finishes this one, so the two ranking screens replace
        // each other instead of stacking up.
        findViewById<FrameLayout>(R.id.fl_last).setOnClickListener {
            ActivityStackManager.startActivity(RankCurrentActivity::class.java)
            finish()
        }
    }

    /**
     * Any "RANK_LAST" event posted elsewhere refetches the data; the registration is bound to this
     * activity through bind(this).
     */
    private fun register() {
        EventBus.get()
            .register("RANK_LAST", String()) {
                getData()
            }
            .bind(this)
    }

    /**
     * The adapter must be attached before getData runs, because the success callback only updates
     * the adapter and never attaches it.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        getData()
    }
}
