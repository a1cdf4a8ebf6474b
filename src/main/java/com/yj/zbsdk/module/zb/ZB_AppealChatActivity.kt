/*
 * Shows the chat history of an appeal for one user task. initData fetches the appeal info with the
 * stored token and parses it into Zb_ApplyDetailsData, chat users and history, then gives the
 * history and a flat list of full image URLs to the adapter that initView attached. The same
 * response decides which action buttons show and whether startCountDown runs. onClick handles taps
 * for back, members, task details, cancel and reason change, and relies on appeal_id and
 * chat_users being filled by the response. The timer is cancelled on every restart and in
 * onDestroy.
 */
package com.yj.zbsdk.module.zb

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.lib.http.HttpRequest
import app.task.url.constant.OrderType
import app.task.url.mvp.presenter.AppealPresenter
import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_AppealChatAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.data.zb_apply.ChatUsersDTO
import com.yj.zbsdk.data.zb_apply.HistoryDTO
import com.yj.zbsdk.data.zb_apply.Zb_ApplyDetailsData
import com.yj.zbsdk.decoration.CommonItemDecoration
import com.yj.zbsdk.dialog.CancelAppealTipsDialog
import com.yj.zbsdk.utils.DensityUtils
import org.json.JSONArray
import org.json.JSONObject

class ZB_AppealChatActivity : BaseActivity() {

    /**
     * Holds the running countdown so startCountDown and onDestroy can cancel it; it is null until
     * the first countdown starts.
     */
    var timer: CountDownTimer? = null
    /**
     * Read lazily from the launching intent's extras on first use; it keys the info request, the
     * presenter and the extras passed to the next screens.
     */
    val user_task_id by lazy {
        intent.getStringExtra("user_task_id")
    }
    /**
     * Created only on first access, which here is the cancel confirmation.
     */
    val mZB_AppealPresenter by lazy {
        AppealPresenter(this, user_task_id)
    }


    /**
     * Set from the info response; cancelling sends whatever value this holds at the moment of the
     * tap.
     */
    var appeal_id = ""
    /**
     * Replaced by the parsed list from the response and empty until then, so the member button
     * does nothing before data arrives.
     */
    var chat_users: List<ChatUsersDTO> = mutableListOf()

    override fun onBindLayout(): Int {
        return R.layout.zb_activity_appeal_chat
    }

    override fun initData() {

        (AppLog.newRequest(ApiUrls.getAppealInfoUrl() + user_task_id).header(
            "authorization",
            ConfigManager.getInstance().getToken()
        ) as HttpRequest.Builder).execute(object : ResponseCallback<String>() {
            override fun onResponse(response: ResponseData<String, String>) {
                // Only a response that NetVerifyUtils accepts changes any state; any other
                // response leaves the screen as it was.
                if (NetVerifyUtils.isSuccess(response)) {
                    val strBody: String = response.body().toString()
                    val jsonObject = JSONObject(strBody)

                    // The !! makes a null parse result throw here, before any field is assigned.
                    val zb_applyDetailsData: Zb_ApplyDetailsData =
                        JSONObjectInUtils.getPublicFiled(jsonObject.optJSONObject("data"), Zb_ApplyDetailsData::class.java)!!

                    appeal_id = zb_applyDetailsData.appeal_id

                    chat_users =
                        JSONObjectInUtils.getArrayList(
                            jsonObject.optJSONObject("data")?.optJSONArray("chat_users"),
                            ChatUsersDTO::class.java
                        )

                    // History is parsed from the raw JSON array and assigned on its own, apart
                    // from the main object parse.
                    zb_applyDetailsData.history =
                        JSONObjectInUtils.getArrayList(
                            jsonObject.optJSONObject("data")?.optJSONArray("history"),
                            HistoryDTO::class.java
                        )
                    // allImg collects the images of all history entries in order, each prefixed
                    // with the resource base URL, while each entry keeps only its own raw paths;
                    // entries with 2 and 1 images leave 3 URLs here.
                    val allImg = mutableListOf<String>()
                    for (i in zb_applyDetailsData.history.indices) {
                        val data_list = mutableListOf<String>()
                        // Reads the img array again from the raw JSON at the same index, so each
                        // parsed HistoryDTO is matched to its JSON element by position.
                        val img: JSONArray? =
                            jsonObject.optJSONObject("data")?.optJSONArray("history")?.optJSONObject(i)
                                ?.optJSONArray("img")
                        if (img != null && img.length() > 0) {
                            // This inner i shadows the outer index only inside this loop, so the
                            // assignment after it uses the history index again.
                            for (i in 0 until img.length()) {
                                val url = img.getString(i)
                                data_list.add(url)

                                allImg.add("${ApiUrls.getResourceBaseUrl()}${url}")


                            }
                        }
                        zb_applyDetailsData.history[i].img = data_list

                        Log.e("onResponse--->", "${zb_applyDetailsData.history[i].img.size}")
                    }

                    // The adapter receives the history entries, the flat URL list and the scroll
                    // view in one call.
                    mAapter.setList(
                        zb_applyDetailsData.history, allImg,
                        findViewById<NestedScrollView>(R.id.scroll)
                    )


                    // 如果大于0就说明有可以倒计时，小于0没有

                    if (zb_applyDetailsData.last_time > 0) {
                        findViewById<TextView>(R.id.tv_store_jz_countdown).visibility =
                            View.VISIBLE
                        startCountDown(zb_applyDetailsData.last_time)
                    } else {
                        findViewById<TextView>(R.id.tv_store_jz_countdown).visibility =
                            View.GONE
                    }


                    // Statuses 0, 2, 4, 9 and 10 show cancel and change-reason and hide close;
                    // every other status, including unknown ones, shows only close.
                    when (zb_applyDetailsData.status) {
                        "0", "2", "4", "9", "10" -> {
                            findViewById<TextView>(R.id.tv_close_appeal).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_cancel_appeal).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_change_appeal_reason).visibility =
                                View.VISIBLE
                        }

                        else -> {
                            findViewById<TextView>(R.id.tv_close_appeal).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_cancel_appeal).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_change_appeal_reason).visibility =
                                View.GONE
                        }
                    }

                }
            }

        })


    }

    /**
     * Created with empty lists when the activity is constructed; initView attaches it and the info
     * response fills it through setList.
     */
    val mAapter = ZB_AppealChatAdapter(
        this,
        mutableListOf(),
        mutableListOf()
    )

    override fun initView() {

        // Spacing of 8 dp, converted to pixels, separates the chat items.
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            CommonItemDecoration(
                DensityUtils.dp2px(8f)
            )
        )
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAapter
    }

    /**
     * Matches the tapped view by identity against the views found by id; a view not listed falls
     * through to the empty branch.
     */
    fun onClick(view: View) {
        when (view) {
            findViewById<ImageView>(R.id.iv_back) -> {
                finish()
            }

            findViewById<ImageView>(R.id.iv_member) -> {
                // Up to the first three chat users are passed as numbered keys head1..3, name1..3
                // and id1..3; with fewer users the higher numbers are left out.
                if (chat_users.isNotEmpty()) {
                    val bundle = Bundle()
                    for (i in 0 until minOf(3, chat_users.size)) {
                        bundle.putSerializable("head${i + 1}", chat_users[i].head_img)
                        bundle.putSerializable("name${i + 1}", chat_users[i].name)
                        bundle.putSerializable("id${i + 1}", chat_users[i].id)
                    }
                    ActivityStackManager.startActivity(ZB_AppealMemberListActivity::class.java, bundle)

                }
            }

            findViewById<LinearLayout>(R.id.ll_quest) -> {
                // Opens task details for the same user task, passing the MYORDER code.
                SDKManager.get().startZBaonTaskDetailsWithUI(user_task_id, OrderType.MYORDER.code())
            }

            findViewById<TextView>(R.id.tv_cancel_appeal) -> {
                // The cancel request runs only when the dialog's confirm listener fires.
                CancelAppealTipsDialog.builder(this)
                    .addConfirmListener {
                        mZB_AppealPresenter.cancel_appeal(appeal_id)
                    }
                    .show()
            }

            findViewById<TextView>(R.id.tv_change_appeal_reason) -> {
                val bundle = Bundle()
                bundle.putSerializable("user_task_id", user_task_id)
                ActivityStackManager.startActivity(ZB_AddAppealReasonActivity::class.java, bundle)
                // This screen finishes after starting the reason screen, so it is not left on the
                // back stack beneath it.
                finish()
            }

            else -> {}
        }
    }


    /**
     * Converts last_time from seconds to milliseconds and ticks once a second; for last_time 90
     * the timer runs 90000 ms and the first tick formats about 90 seconds as HHmmss. Any earlier
     * timer is cancelled first so two timers never update the label together.
     */
    fun startCountDown(last_time: Int) {
        timer?.cancel()
        val time = last_time.toLong() * 1000
        val total = time
        timer = object : CountDownTimer(total, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val hourString =
                    DateUtils.getNumberTime(
                        (millisUntilFinished / 1000).toString(),
                        DateUtils.FormatType.HHmmss
                    )
                // Each tick shows the label again and rewrites its text; onFinish hides it when
                // the time runs out.
                findViewById<TextView>(R.id.tv_store_jz_countdown).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_store_jz_countdown).text =
                    "商家举证倒计时 $hourString"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_store_jz_countdown).visibility = View.GONE

            }
        }

        timer?.start()


    }

    override fun enableToolbar(): Boolean = false

    override fun onDestroy() {
        // Cancelling here stops further ticks from touching views after the activity is destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}
