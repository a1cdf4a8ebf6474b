package com.yj.zbsdk.module.zb

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_AppealDetailsAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.data.zb_apply.HistoryDTO
import org.json.JSONObject

/**
 * 申诉详情: the course of a task's appeal (extra "user_task_id"), each entry with its pictures, and
 * the time the employer has left to answer; the top-right button opens the appeal conversation.
 */
class ZB_AppealDetailsActivity : BaseActivity() {

    val user_task_id by lazy { intent.getStringExtra("user_task_id") ?: "" }
    val mAdapter by lazy { ZB_AppealDetailsAdapter(this, mutableListOf()) }
    var timer: CountDownTimer? = null

    override fun onBindLayout(): Int = R.layout.zb_activity_appeal_details

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun initData() {
        AppLog.request(ApiUrls.getAppealInfoUrl() + user_task_id)
            .header("authorization", ConfigManager.getInstance().token)
            .execute(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    if (!NetVerifyUtils.isSuccess(response)) return
                    val data = JSONObject(response.body).optJSONObject("data") ?: return
                    mAdapter.setList(JSONObjectInUtils.getArrayList(data.optJSONArray("history"), HistoryDTO::class.java))
                    timer?.cancel()
                    val left = data.optLong("last_time")
                    findViewById<TextView>(R.id.tv_countdown).visibility = if (left > 0) View.VISIBLE else View.GONE
                    if (left > 0) {
                        timer = object : CountDownTimer(left * 1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                findViewById<TextView>(R.id.tv_countdown).text = "商家举证倒计时 " +
                                    DateUtils.getNumberTime((millisUntilFinished / 1000).toString(), DateUtils.FormatType.HHmmss)
                            }

                            override fun onFinish() {
                                findViewById<TextView>(R.id.tv_countdown).visibility = View.GONE
                            }
                        }.start()
                    }
                }
            })
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_chat).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("user_task_id", user_task_id)
            ActivityStackManager.startActivity(ZB_AppealChatActivity::class.java, bundle)
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
