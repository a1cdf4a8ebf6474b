package com.yj.zbsdk.module.zb

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnLoadMoreListener
import app.task.url.core.refresh.listener.OnRefreshListener
import app.task.url.mvp.presenter.TaskHomePresenter
import app.sdk.core.step.PreTaskStep as PrepareStep
import app.sdk.core.step.PostTaskStep as CheckStep
import app.cpa.task.flow.ActionCallback
import app.cpa.task.flow.ActionListener
import app.cpa.task.flow.TaskController
import app.cpa.task.flow.TaskRegistry
import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.ZbTaskInfo
import com.yj.zbsdk.data.zb_task.Zb_NewTaskData
import com.yj.zbsdk.utils.MyTimeAsyncTask
import org.json.JSONObject

class ZB_TaskHomeFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    companion object {
        var listener: OnTypeSelectListener? = null

        @JvmStatic
        fun newInstance(): ZB_TaskHomeFragment {
            return ZB_TaskHomeFragment()
        }

        @JvmStatic
        fun newInstance(listener: OnTypeSelectListener): ZB_TaskHomeFragment {
            val fragment = ZB_TaskHomeFragment()
            // Stored in the companion, so every instance shares it and each call replaces the
            // previous listener.
            this.listener = listener
            return fragment
        }
    }




    private fun register() {
        // Bound to this fragment; each event reloads the tip and the first page of the list.
        EventBus.get().register("ZB_HOME_REFRESH_KEY", "", object : EventBus.Callback<String>() {
            override fun invoke(s: String) {
                getTips()
            }
        }).bind(this)
    }

    var mTimeAsyncTask: MyTimeAsyncTask? = null

    /**
     * Created on first use; activity!! throws if the fragment is not attached at that point.
     */
    val mPresernter: TaskHomePresenter by lazy { TaskHomePresenter(activity!!) }
    val mAdapter: ZB_TaskAllListAdapter by lazy {
        val adapter = ZB_TaskAllListAdapter(activity!!, ArrayList())
        adapter.setListenr(ListAdapterListener())
        adapter
    }
    var page: Int = 1

    fun getTips() {

        TaskRegistry.createText("ZB_TASK_POST_INFO_TIPS")
                .setStep(PrepareStep())
                .setStep(CheckStep())
                .addListener(object : ActionCallback<Boolean, Boolean>() {
                    override fun onCompleted(task: TaskController<*>?, start: Boolean?, end: Boolean?, state: ActionListener?, isLastSkip: Boolean, isSkip: Boolean) {

                        // Loads the pending task tip first, then reloads the first page of the list
                        AppLog.post(ApiUrls.applyStatusTaskUrl)
                                .param("kind",0)
                                .param("authorization", ConfigManager.getInstance().token)
                                .callback(object: ResponseCallback<String?>(){
                                    override fun onResponse(response: ResponseData<String?, String?>) {
                                        val obj = JSONObject(response.body.toString()).getJSONObject("data")
                                        val tips = JSONObjectInUtils.getPublicFiled(obj, Zb_NewTaskData::class.java)
                                        // A count_down of zero or less hides the tip even when has
                                        // is set.
                                        if (tips.has && tips.count_down > 0) {
                                            mAdapter.taskIdIng = tips.task_id
                                            requireView().findViewById<LinearLayout>(R.id.boxTips).visibility = View.VISIBLE
                                            // For example, price 5 with is_coin 1 shows "5金币"; any
                                            // other is_coin shows "5元".
                                            requireView().findViewById<TextView>(R.id.tvPrice).text = tips.price.toString() + getUnit(tips.is_coin)
                                            startCountDown(tips.count_down)
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.boxTips).visibility = View.GONE
                                        }
                                        // Set in both branches, so the click target always holds
                                        // the latest tips object.
                                        requireView().findViewById<LinearLayout>(R.id.boxTips).setOnClickListener(TipsClickListener(tips))
                                        page = 1
                                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                                        // Load-more stays off while page 1 loads, so a load-more
                                        // request cannot fetch page 2 before the list is replaced.
                                        SDKManager.get().getZbTaskList(page, "", object : SDKManager.ZbTaskListListener {
                                            override fun onLoaded(info: ZbTaskInfo?) {
                                                info?.let {
                                                    mAdapter.setList(info.zbTaskInfoData.toMutableList())

                                                    if (info.currentPage >= info.totalPage) {
                                                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                                                    }

                                                    // After page 1 this leaves page at 2, the next page
                                                    // onLoadMore will request.
                                                    page+=1

                                                }
                                                // Re-enabled even when info is null, so the list can
                                                // still be pulled again after a failed load.
                                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                                            }
                                        })
                                    }

                                })

                    }
                })
                .checkVersion()
                .schedule()
    }

    override fun initData() {
        // autoRefresh triggers onRefresh, so the first load goes through getTips like a
        // pull-to-refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.btnDismiss).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.boxTips).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.btnSearch).setOnClickListener(SearchClick)
        requireView().findViewById<FrameLayout>(R.id.btnTaskSearch).setOnClickListener(TaskSearchClick)
        requireView().findViewById<FrameLayout>(R.id.btnTaskSala).setOnClickListener(TaskSalaClick)
        requireView().findViewById<FrameLayout>(R.id.btnTaskDemo).setOnClickListener(TaskDemoClick)
        requireView().findViewById<FrameLayout>(R.id.btnTaskGame).setOnClickListener(TaskGameClick)
        // Load-more never fires while the list is shorter than the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(this)
        requireView().findViewById<TextView>(R.id.btnMyOrder).setOnClickListener(MyOrderClick)
        register()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(mAdapter)
    }

    fun startCountDown(count_down: Int) {
        // Only one countdown may run: a new tip cancels the previous timer before replacing it.
        if (mTimeAsyncTask != null)mTimeAsyncTask!!.cancel(true)
        mTimeAsyncTask = MyTimeAsyncTask(count_down, object : MyTimeAsyncTask.onProgressListener {
            override fun onProgress(time: Int) {
                // The formatted time must split into three colon-separated parts (hours, minutes,
                // seconds), or the indexing below throws.
                val list: List<String> = DateUtils.getNumberTime(time.toString(), DateUtils.FormatType.HHmmss).split(":")
                requireView().findViewById<TextView>(R.id.tv_time_1).setText(list[0])
                requireView().findViewById<TextView>(R.id.tv_time_2).setText(list[1])
                requireView().findViewById<TextView>(R.id.tv_time_3).setText(list[2])
            }

            override fun onEnd() {
                // The fragment's own ZB_HOME_REFRESH_KEY handler calls getTips, so the tip and the
                // first page are reloaded when the countdown ends.
                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                requireView().findViewById<LinearLayout>(R.id.boxTips).visibility = View.GONE
            }
        })
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_fragment_home
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These names must match the ones passed to TaskRegistry.createText in getTips and
        // onLoadMore.
        TaskRegistry.remove("ZB_TASK_POST_INFO_TIPS")
        TaskRegistry.remove("ZB_TASK_POST_INFO_HOME_LIST")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled here so a running countdown stops with the fragment.
        mTimeAsyncTask?.cancel(true)
     }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        TaskRegistry.createText("ZB_TASK_POST_INFO_HOME_LIST")
                .setStep(PrepareStep())
                .setStep(CheckStep())
                .addListener(object : ActionCallback<Boolean?, Boolean?>() {
                    override fun onCompleted(task: TaskController<*>?, start: Boolean?, end: Boolean?, state: ActionListener?, isLastSkip: Boolean, isSkip: Boolean) {
                        // Refresh is off while a page is appended, so a reset of page to 1 cannot
                        // interleave with this request.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
                        SDKManager.get().getZbTaskList(page, "", object : SDKManager.ZbTaskListListener {
                            override fun onLoaded(info: ZbTaskInfo?) {
                                info?.let {
                                    mAdapter.addData(info.zbTaskInfoData.toMutableList())
                                    if (info.currentPage < info.totalPage) {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(true)
                                    } else {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                                    }
                                    // page only advances when a page arrived; on null the same
                                    // page is requested on the next attempt.
                                    page+=1
                                } ?: requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                            }
                        })
                    }
                })
                .checkVersion()
                .schedule()


    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getTips()
    }

    enum class TaskType constructor(val ID: Int) {
        TASKSEARCH(0),
        TASKZBSALA(1),
        TASKDEMO(2),
        TASKGAME(3)
    }

    /**
     * 1 picks the coin unit; every other value picks the yuan unit.
     */
    fun getUnit(is_coin: Int): String {
        return if (is_coin == 1) "金币" else "元"
    }

    interface OnTypeSelectListener {
        fun onTypeSelected(type: Int)
    }
}
