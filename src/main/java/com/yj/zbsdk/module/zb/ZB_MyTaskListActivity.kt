package com.yj.zbsdk.module.zb

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.constant.OrderType
import app.task.url.constants.TaskType
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_MyTaskListAdapter
import com.yj.zbsdk.adapter.ZB_MyTaskListAdapter1
import com.yj.zbsdk.adapter.ZB_MyTaskListAdapter2
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.data.ApiMyOrderTaskInfoData
import com.yj.zbsdk.data.zb_my_tasklist.ZbMyTaskData
import com.yj.zbsdk.dialog.NoticeDialog
import org.json.JSONObject

/**
 * 我的任务: the user's ZB tasks by state (all, doing, not passed, done) and the orders of every
 * kind of task, a page at a time. A row or its commit button opens the task; give up asks first.
 * Extra "isRedDot" (a rejection has news) opens on the not-passed tab.
 */
class ZB_MyTaskListActivity : BaseActivity() {

    companion object {
        /** The gateway's list filter of each task tab; the last tab is the orders. */
        private val TYPES = arrayOf("", "1", "2", "3")
        private const val ORDERS_TAB = 4
        private const val FAILED_TAB = 2
    }

    val mAdapter by lazy {
        ZB_MyTaskListAdapter(this, mutableListOf()).apply {
            listener = object : ZB_MyTaskListAdapter.TaskItemListener {
                override fun <T> onItemClick(view: View, data: T, position: Int) {
                    onTask(view, data as ZbMyTaskData)
                }
            }
        }
    }

    val mAdapter1 by lazy {
        ZB_MyTaskListAdapter1(this, mutableListOf()).apply {
            listener = object : ZB_MyTaskListAdapter1.OnTaskItemClickListener {
                override fun <T> onItemClick(view: View, data: T, position: Int) {
                    onTask(view, data as ZbMyTaskData)
                }
            }
        }
    }

    val mAdapter2 by lazy {
        ZB_MyTaskListAdapter2(this, mutableListOf()).apply {
            listener = object : ZB_MyTaskListAdapter2.OnTaskItemClickListener {
                override fun <T> onItemClick(view: View, data: T, position: Int) {
                    val order = data as ApiMyOrderTaskInfoData
                    if (view.id == R.id.btnGiveUp) {
                        giveUp(if (order.kind == TaskType.CPA.code()) ApiUrls.getCpaGiveUpTaskUrl() + order.order_id else ApiUrls.getGiveUpTaskUrl(), order.order_id)
                    } else {
                        openTask(order.kind, order.order_id)
                    }
                }
            }
        }
    }

    var tab = 0
    var page = 1

    override fun onBindLayout(): Int = R.layout.zb_activity_my_task_list

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).setOnClickListener { selectTab(i) }
        }
    }

    override fun initData() {
        selectTab(if (intent.getBooleanExtra("isRedDot", false)) FAILED_TAB else 0)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_appeal).setOnClickListener {
            ActivityStackManager.startActivity(ZB_AppealListActivity::class.java)
        }
        val refresh = findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.setOnRefreshListener { load(true) }
        refresh.setOnLoadMoreListener { load(false) }
        EventBus.get().register("ZB_LIST_REFRESH_KEY", "") { load(true) }.bind(this)
    }

    fun selectTab(index: Int) {
        tab = index
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == index) resources.getColor(R.color.zb_blue) else Color.GRAY)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = when (index) {
            ORDERS_TAB -> mAdapter2
            1, FAILED_TAB -> mAdapter1
            else -> mAdapter
        }
        load(true)
    }

    /** The first page (first) or the next one of the current tab. */
    fun load(first: Boolean) {
        val forTab = tab
        val forPage = if (first) 1 else page + 1
        val request = if (forTab == ORDERS_TAB) AppLog.request(ApiUrls.getMyOrdersUrl())
        else AppLog.request(ApiUrls.getTaskListUrl()).param("type", TYPES[forTab])
        request.param("page", forPage)
            .param("authorization", ConfigManager.getInstance().token)
            .execute(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    if (forTab != tab || !NetVerifyUtils.isSuccess(response)) return
                    val json = JSONObject(response.body)
                    page = forPage
                    if (forTab == ORDERS_TAB) {
                        val rows = JSONObjectInUtils.getArrayList(json.optJSONArray("data"), ApiMyOrderTaskInfoData::class.java)
                        if (first) mAdapter2.setList(rows) else mAdapter2.addData(rows)
                    } else {
                        val rows = JSONObjectInUtils.getArrayList(json.optJSONArray("data"), ZbMyTaskData::class.java)
                        val adapter = findViewById<RecyclerView>(R.id.mRecyclerView).adapter
                        if (adapter is ZB_MyTaskListAdapter1) {
                            if (first) adapter.setList(rows) else adapter.addData(rows)
                        } else if (first) mAdapter.setList(rows) else mAdapter.addData(rows)
                    }
                    val count = findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.itemCount ?: 0
                    findViewById<TextView>(R.id.tv_empty).visibility = if (count == 0) View.VISIBLE else View.GONE
                    findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(json.optInt("currentPage") >= json.optInt("totalPage"))
                }

                override fun onEnd() {
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            })
    }

    fun onTask(view: View, data: ZbMyTaskData) {
        if (view.id == R.id.btnGiveUp) {
            giveUp(ApiUrls.getGiveUpTaskUrl(), data.id)
        } else {
            openTask(data.task_kind, data.id)
        }
    }

    /** The user's own task (source MYORDER) in the details screen of its kind. */
    fun openTask(kind: String?, userTaskId: String) {
        when (kind) {
            TaskType.ASO.code() -> SDKManager.get().startAsoTaskDetailsWithUI(userTaskId, OrderType.MYORDER.code())
            TaskType.CPA.code() -> SDKManager.get().startCpaTaskDetailsWithUI(userTaskId, OrderType.MYORDER.code())
            else -> SDKManager.get().startZBaonTaskDetailsWithUI(userTaskId, OrderType.MYORDER.code())
        }
    }

    fun giveUp(url: String, userTaskId: String) {
        NoticeDialog(this).addDesc("放弃后该任务将不再保留，确定放弃吗？").addConfirmListener(object : NoticeDialog.ConfirmListener {
            override fun onConfirm() {
                AppLog.request(url)
                    .param("user_task_id", userTaskId)
                    .param("authorization", ConfigManager.getInstance().token)
                    .execute(object : ResponseCallback<String>() {
                        override fun onResponse(response: ResponseData<String, String>) {
                            Toast.makeText(this@ZB_MyTaskListActivity, JSONObject(response.body).optString("msg"), Toast.LENGTH_SHORT).show()
                            if (NetVerifyUtils.isSuccess(response)) {
                                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                                load(true)
                            }
                        }
                    })
            }
        }).show()
    }
}
