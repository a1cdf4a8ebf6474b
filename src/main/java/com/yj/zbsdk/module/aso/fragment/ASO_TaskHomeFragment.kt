/*
 * Builds a home screen with five tabbed list pages in a ViewPager, a three-column top grid and a
 * tips box that shows a price and a live countdown. initData creates the pages, initView wires the
 * grid, and initListener subscribes to the "ZB_HOME_REFRESH_KEY" event and attaches click
 * handlers. Each time that event fires, getTips runs a task chain whose final step fetches the
 * apply status and either shows the box and starts a countdown or hides it. When a countdown ends
 * it posts the same event, which starts another getTips cycle. mTimeAsyncTask and
 * mAdapter.taskIdIng are the state these calls share.
 */
package com.yj.zbsdk.module.aso.fragment

import app.task.url.ApiUrls
import app.cpa.task.flow.ActionCallback
import app.cpa.task.flow.TaskController
import app.cpa.task.flow.TaskRegistry
import app.cpa.task.flow.TaskStep
import app.task.url.lib.http.AppLog as Http
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.mvp.presenter.TaskDetailsPresenter as TaskPresenter
import app.sdk.core.step.PreTaskStep as TipsRequestStep
import app.sdk.core.step.PostTaskStep as TipsResponseStep
import com.yj.zbsdk.module.aso.TaskAdapterListener as AllListAdapterListener
import com.yj.zbsdk.module.aso.ASO_TaskDetailsActivity.CountDownClickListener as TipsClickListener
import com.yj.zbsdk.module.zb.MyOrderClick as MyOrderListener
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.adapter.ZB_TopTaskAdapter
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.zb_task.Zb_NewTaskData
import com.yj.zbsdk.utils.MyTimeAsyncTask
import com.yj.zbsdk.view.FloatFrameLayout
import com.yj.zbsdk.view.SlideTabView
import org.json.JSONObject

class ASO_TaskHomeFragment : BaseFragment() {

    /**
     * Holds the single running countdown so that startCountDown can replace it and onDestroy can
     * cancel it.
     */
    var mTimeAsyncTask: MyTimeAsyncTask? = null

    companion object {
        /**
         * Lives in the companion object, so one value is shared by every instance of this fragment
         * rather than stored per fragment.
         */
        private var listener: OnTypeListener? = null
        fun getListener(): OnTypeListener? {
            return listener
        }

        fun setListener(listener: OnTypeListener?) {
            this.listener = listener
        }

        @JvmStatic
        fun newInstance(): ASO_TaskHomeFragment {
            return ASO_TaskHomeFragment()
        }

        @JvmStatic
        fun newInstance(listener: OnTypeListener): ASO_TaskHomeFragment {
            val instance = ASO_TaskHomeFragment()
            setListener(listener)
            return instance
        }
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_aso_fragment_home
    }

    /**
     * The number of titles sets how many pages initData creates, and their order matches the page
     * order.
     */
    val tabList = listOf(
        "推荐",
        "搜索",
        "秒审",
        "简单",
        "高价",
    )

    /**
     * Because of activity!!, the first access must happen while the fragment is attached, or it
     * throws.
     */
    val mPresernter: TaskPresenter by lazy { TaskPresenter(activity!!) }
    val mAdapter: ZB_TaskAllListAdapter by lazy {
        ZB_TaskAllListAdapter(
            activity!!,
            mutableListOf()
        ).apply {
            listenr = AllListAdapterListener()
        }
    }

    /**
     * Same attachment rule as above, because the adapter is built lazily from activity!!.
     */
    val mTopAdapter by lazy { ZB_TopTaskAdapter(activity!!, mutableListOf()) }

    override fun initData() {
        val fragments = mutableListOf<Fragment>().apply {
            // Creates one separate list fragment per title with the same no-argument factory, so
            // page i pairs with tabList[i].
            repeat(tabList.size) { add(ASO_TaskHomeListFragment.newInstance()) }
        }
        // Uses childFragmentManager because the pages are nested inside this fragment.
        val adapter = PagerAdapter(childFragmentManager, fragments)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        view!!.findViewById<SlideTabView>(R.id.tabs).initTab(tabList, view!!.findViewById(R.id.viewPager))
    }

    inner class PagerAdapter(fm: FragmentManager, private val list: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return list[position]
        }
    }

    interface OnTypeListener {
        fun onType(type: Int)
    }

    override fun initListener() {
        register()
        // Only hides the box; the next getTips response can make it visible again.
        view!!.findViewById<ImageView>(R.id.btnDismiss).setOnClickListener { view!!.findViewById<LinearLayout>(R.id.boxTips).visibility = View.GONE }
        view!!.findViewById<AppCompatButton>(R.id.btnBack).setOnClickListener { activity!!.finish() }
        view!!.findViewById<FloatFrameLayout>(R.id.floatButton).setOnClickListener(FloatButtonListener)
        view!!.findViewById<ImageView>(R.id.btnMyOrder).setOnClickListener(MyOrderListener)
    }

    override fun initView() {
        // Three columns per row.
        view!!.findViewById<RecyclerView>(R.id.mTopRv).layoutManager = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(R.id.mTopRv).adapter = mTopAdapter
    }

    private fun register() {
        // Ignores the payload: any post under this key calls getTips, including the post from the
        // countdown's onEnd. bind(this) ties the subscription to this fragment.
        EventBus.get().register("ZB_HOME_REFRESH_KEY", String(), EventBus.Callback<String>{
            getTips()
        }).bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer writes to views after the fragment is destroyed.
        mTimeAsyncTask?.cancel(true)
    }

    fun getTips() {
        // The two preset steps run before the posted step; checkVersion is applied to the chain
        // before schedule starts it.
        TaskRegistry.createText("ZB_TASK_POST_INFO_TIPS")
            .setStep(TipsRequestStep())
            .setStep(TipsResponseStep())
            .postStep(object : TaskStep<Boolean, Boolean>() {
                override fun execute(
                    data: Boolean?,
                    lastResult: Boolean?,
                    task: TaskController<*>?,
                    callback: ActionCallback<Boolean, Boolean>?
                ): Boolean {
                    // Sends kind=1 with the current token from ConfigManager.
                    Http.request(ApiUrls.getApplyStatusTaskUrl())
                        .param("kind", 1)
                        .param("authorization", ConfigManager.getInstance().token)
                        .send(object : ResponseCallback<String>() {
                            override fun onResponse(response: ResponseData<String, String>) {
                                // The response can arrive after the view is gone, so it is dropped
                                // here instead of failing on view!!.
                                if (view == null) return
                                val body = response.body.toString()
                                // getJSONObject throws a JSONException when the body has no "data"
                                // object.
                                val count_down = JSONObject(body).getJSONObject("data")
                                val wrapper = JSONObjectInUtils.getPublicFiled(
                                    count_down, Zb_NewTaskData::class.java
                                )
                                // The box shows only when has is true and count_down is positive;
                                // for example, count_down 0 takes the else branch and hides it.
                                if (wrapper.has && wrapper.count_down > 0) {
                                    // Passes the running task's id to the list adapter.
                                    mAdapter.taskIdIng = wrapper.task_id
                                    view!!.findViewById<LinearLayout>(R.id.boxTips).visibility =
                                        View.VISIBLE
                                    view!!.findViewById<TextView>(R.id.tvPrice).text =
                                        wrapper.price.toString() + getUnit(wrapper.is_coin)
                                    startCountDown(wrapper.count_down)
                                } else {
                                    view!!.findViewById<LinearLayout>(R.id.boxTips).visibility =
                                        View.GONE
                                }
                                // Set in both branches, so a click always uses the latest wrapper.
                                view!!.findViewById<LinearLayout>(R.id.boxTips).setOnClickListener(
                                    TipsClickListener(wrapper)
                                )
                            }
                        })
                    return true
                }
            }).checkVersion().schedule()
    }

    fun startCountDown(count_down: Int) {
        // Cancels any earlier countdown so two timers never update the same three time fields.
        mTimeAsyncTask?.cancel(true)
        mTimeAsyncTask = MyTimeAsyncTask(count_down, object : MyTimeAsyncTask.onProgressListener {
            override fun onProgress(time: Int) {
                // Formats the remaining time as HHmmss and splits it on ":", expecting exactly
                // three parts for hours, minutes and seconds.
                var curTime = DateUtils.getNumberTime(time.toString(), DateUtils.FormatType.HHmmss).split(":")
                view!!.findViewById<TextView>(R.id.tv_time_1).text = curTime[0]
                view!!.findViewById<TextView>(R.id.tv_time_2).text = curTime[1]
                view!!.findViewById<TextView>(R.id.tv_time_3).text = curTime[2]
            }

            override fun onEnd() {
                // Triggers getTips through the registered callback, so the status is fetched again
                // as soon as the countdown expires.
                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                view!!.findViewById<LinearLayout>(R.id.boxTips).visibility = View.GONE
            }
        })
    }

    fun getUnit(is_coin: Int): String {
        // An is_coin value of 1 gives the unit 金币; any other value, such as 0 or 2, gives 元.
        return if (is_coin == 1) "金币" else "元"
    }
}
