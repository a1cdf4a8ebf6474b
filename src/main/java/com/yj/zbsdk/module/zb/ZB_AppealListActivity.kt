package com.yj.zbsdk.module.zb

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
import com.yj.zbsdk.adapter.ZB_AppealAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.data.zb_appeal.Zb_AppealData
import org.json.JSONObject

/**
 * 我的申诉: the user's appeals with their state, a page at a time.
 */
class ZB_AppealListActivity : BaseActivity() {

    val mAdapter by lazy { ZB_AppealAdapter(this, mutableListOf()) }
    var page = 1

    override fun onBindLayout(): Int = R.layout.zb_activity_appeal_list

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun initData() {
        load(true)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val refresh = findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.setOnRefreshListener { load(true) }
        refresh.setOnLoadMoreListener { load(false) }
        EventBus.get().register("ZB_LIST_REFRESH_KEY", "") { load(true) }.bind(this)
    }

    fun load(first: Boolean) {
        val forPage = if (first) 1 else page + 1
        AppLog.request(ApiUrls.getAppealListUrl())
            .param("page", forPage)
            .param("authorization", ConfigManager.getInstance().token)
            .execute(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    if (!NetVerifyUtils.isSuccess(response)) return
                    val json = JSONObject(response.body)
                    page = forPage
                    val rows = JSONObjectInUtils.getArrayList(json.optJSONArray("data"), Zb_AppealData::class.java)
                    if (first) mAdapter.setList(rows) else mAdapter.addData(rows)
                    findViewById<TextView>(R.id.tv_empty).visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(json.optInt("currentPage") >= json.optInt("totalPage"))
                }

                override fun onEnd() {
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            })
    }
}
