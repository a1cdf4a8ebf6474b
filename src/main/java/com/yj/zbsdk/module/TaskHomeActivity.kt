/*
 * Shows a list of tasks that can be switched by tab, with pull-to-refresh and paged loading, and
 * reports back through the HomePresenter.HomeView callbacks. initView attaches a header view above
 * the list adapter and hides every tab slot, and initListener wires the event bus, the refresh
 * layout and the click handlers. initData asks the presenter for tabs, and the list loads only
 * once onfinish has arrived. onfinish lays out the tab bars, stores the first tab id in the
 * presenter and calls autoRefresh, which leads to onRefresh: that resets to page 1 and replaces
 * the list, while onLoadMore appends to it. The presenter holds the current tab id and page, and
 * rawY holds the accumulated scroll offset.
 */
package com.yj.zbsdk.module

import app.task.url.ApiUrls
import app.task.sdk.core.log.AppLog
import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnLoadMoreListener
import app.task.url.core.refresh.listener.OnRefreshListener
import app.task.url.module.presenter.HomePresenter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.data.ZbTaskInfoImpl
import com.yj.zbsdk.data.zb_tabs.ZbTabsData
import com.yj.zbsdk.utils.DensityUtils
import com.yj.zbsdk.utils.ResUtils
import com.yj.zbsdk.view.FloatFrameLayout
import com.yj.zbsdk.view.HeaderAndFooterWrapper

class TaskHomeActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener, HomePresenter.HomeView {

    /**
     * Running sum of every vertical scroll delta seen by the scroll listener that onfinish adds.
     * The code shown never resets it.
     */
    var rawY: Int = 0

    /**
     * Starts empty. setList replaces its items on refresh and addData appends them on load more.
     */
    val mAdapter: ZB_TaskAllListAdapter by lazy {
        ZB_TaskAllListAdapter(this, mutableListOf())
    }
    /**
     * Puts mHeadView in front of the adapter's rows, which shifts every position. Change
     * notifications are therefore sent on this wrapper, not on mAdapter.
     */
    val headerAndFooterWrapper: HeaderAndFooterWrapper by lazy {
        HeaderAndFooterWrapper(mAdapter)
    }
    /**
     * Inflated with no parent. It holds the grid mTopRv, the marketing box and the second tab row
     * boxTabCenter, so lookups for these go through mHeadView rather than the activity.
     */
    val mHeadView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.zb_activity_home_top, null)
    }
    /**
     * Takes this activity as its view, so the tab result comes back through onfinish. It is
     * released in onDestroy.
     */
    val mHomePresenter: HomePresenter by lazy {
        HomePresenter(this@TaskHomeActivity)
    }

    /**
     * 添加事件通知
     */
    private fun EventBus.register() {
        // The payload is ignored. autoRefresh goes through the OnRefreshListener and ends up in
        // onRefresh(refreshLayout, false). The registration is bound to this activity.
        register("ZB_HOME_REFRESH_KEY", "", EventBus.Callback<String> { data ->
            findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }).bind(this@TaskHomeActivity)
    }

    override fun initData() {
        // Nothing loads into the list here. The first list request is started by onfinish once the
        // tabs have arrived.
        mHomePresenter.requestTabs(this)
    }

    override fun initListener() {
        EventBus.get().register()
        // Stops load more from firing when the list is shorter than the screen.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(this)
        findViewById<FloatFrameLayout>(R.id.floatButton).setOnClickListener {
            // Passes the float button's current red-dot flag and the presenter's parameter object.
            SDKManager.get().openZbMyTaskList(findViewById<FloatFrameLayout>(R.id.floatButton).isRedDot,
                mHomePresenter.getMyTaskListParam())
        }
        /**
         * TAB点击事件
         */
        findViewById<LinearLayout>(R.id.TabTop).let { mLinearLayout ->
            for (index in 0 until mLinearLayout.childCount) {
                // Slot index is shared by both rows, so clicking the same position in either row
                // selects the same tab. The loop bound comes from TabTop's child count, which
                // means boxTabCenter needs at least that many children.
                findViewById<LinearLayout>(R.id.TabTop).getChildAt(index).setOnClickListener {
                    setTabClick(mHeadView, index)
                }
                mHeadView.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(index).setOnClickListener {
                    setTabClick(mHeadView, index)
                }
            }
        }
        /**
         * 返回按钮监听
         */
        findViewById<MyImageView>(R.id.btnBack).setOnClickListener {
            this.finish()
        }
        findViewById<ImageView>(R.id.btnMyOrder).setOnClickListener {
            // Opens the Q&A page from ApiUrls in the web view screen.
            WebViewActivity.to(this@TaskHomeActivity,"客服", ApiUrls.getUserQaUrl())
        }
    }

    override fun initView() {
        /**
         * 设置标题
         */
        findViewById<TextView>(R.id.tvTitle).text = ConfigManager.getInstance().appTitle
        /**
         * 初始化列表布局
         */
        val manager = LinearLayoutManager(this)
        /**
         * 设置顶部列表
         */
        mHeadView.findViewById<RecyclerView>(R.id.mTopRv).apply {
            // Three columns.
            layoutManager = GridLayoutManager(this@TaskHomeActivity, 3)
            adapter = mHomePresenter.getTopAdapter()
        }
        /**
         * 给首页列表添加顶部头部
         */
        headerAndFooterWrapper.addHeaderView(mHeadView)
        /**
         * 给首页列表设置布局
         */
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
        /**
         *  给首页列表设置适配器
         */
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = headerAndFooterWrapper

        /**
         * 在请求数据之前默认TAB不显示
         */
        findViewById<LinearLayout>(R.id.TabTop).let { mLinearLayout ->
            for (index in 0 until mLinearLayout.childCount) {
                // INVISIBLE keeps each slot's space. onfinish makes visible only the slots that
                // get a tab.
                findViewById<LinearLayout>(R.id.TabTop).getChildAt(index).visibility = View.INVISIBLE
                mHeadView.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(index).visibility = View.INVISIBLE
            }
        }

    }

    override fun onBindLayout() = R.layout.zb_activity_home

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter after the activity's own teardown.
        mHomePresenter.destroy()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Refresh stays off while a page is loading and is turned back on in onEnd.
        refreshLayout.setEnableRefresh(false)
        mHomePresenter.requestTaskList(false, object : HomePresenter.TaskListCallback {
            override fun onSuccess(data: ZbTaskInfoImpl, isHave: Boolean) {
                mAdapter.addData(data.zbTaskInfoData.toMutableList())
                headerAndFooterWrapper.notifyDataSetChanged()
                // When isHave is false the footer shows no-more-data and load more stays stopped
                // until onRefresh clears that with setNoMoreData(false).
                if (isHave) {
                    refreshLayout.finishLoadMore(true)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onEnd() {
                refreshLayout.setEnableRefresh(true)
                // Ends the load-more state here as well, not only in onSuccess.
                refreshLayout.finishLoadMore()
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh and autoRefresh arrive with isShow false, while tab clicks go through
        // setTabClick with true.
        onRefresh(refreshLayout, false)
    }

    override fun onfinish(data: ZbTabsData) {
        // Priority 1 uses only the fixed top bar. Any other priority hides that bar, shows the row
        // inside the header and brings the top bar back once the header has scrolled away.
        when (data.priority) {
            /**
             * 优先级为1时 上文TAB显示 下方TAB不显示
             */
            1 -> {
                // With one tab or none, no tab bar is shown.
                if (data.tabs.size > 1) {
                    findViewById<FrameLayout>(R.id.boxTabTop).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.refresh).let { mRefreshLayout ->
                        (mRefreshLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            // The refresh layout is pushed below the bar by the tab row's current
                            // height plus 83dp. Assigning layoutParams again applies the new
                            // margin.
                            topMargin = findViewById<LinearLayout>(R.id.TabTop).height + DensityUtils.dp2px(83F)
                            mRefreshLayout.layoutParams = this
                        }
                    }
                } else {
                    findViewById<FrameLayout>(R.id.boxTabTop).visibility = View.GONE
                }
                mHeadView.findViewById<FrameLayout>(R.id.boxMarketing).visibility = View.GONE
                mHeadView.findViewById<LinearLayout>(R.id.boxTabCenter).visibility = View.GONE
            }
            /**
             * 优先级不为1时 上文TAB不显示 下方TAB显示
             */
            else -> {
                findViewById<FrameLayout>(R.id.boxTabTop).visibility = View.GONE
                mHeadView.findViewById<FrameLayout>(R.id.boxMarketing).visibility = View.VISIBLE
                if (data.tabs.size > 1) {
                    mHeadView.findViewById<LinearLayout>(R.id.boxTabCenter).visibility = View.VISIBLE

                    // A listener is added on each call that reaches this branch.
                    findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object :
                        RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // The threshold is the header height minus 50dp. For example, a 600px
                            // header at density 3 gives 600 − 150 = 450, so the top bar appears
                            // once rawY passes 450.
                            val mIvHeight = mHeadView.height - DensityUtils.dp2px(50F)
                            rawY += dy

                            if (rawY > mIvHeight) {
                                findViewById<FrameLayout>(R.id.boxTabTop).visibility = View.VISIBLE
                            } else {
                                findViewById<FrameLayout>(R.id.boxTabTop).visibility = View.GONE
                            }
                        }
                    })
                } else {
                    mHeadView.findViewById<LinearLayout>(R.id.boxTabCenter).visibility = View.GONE
                }
            }
        }


        /**
         * 将TAB内容展示出来
         */
        for (index in data.tabs.indices) {
            // Slot i in both rows shows tab i. The id goes into the tag, which setTabClick later
            // reads back as an Int.
            val mTextView = findViewById<LinearLayout>(R.id.TabTop).getChildAt(index) as TextView
            val mTextViewCenter = mHeadView.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(index) as TextView
            mTextView.visibility = View.VISIBLE
            mTextViewCenter.visibility = View.VISIBLE
            mTextView.text = data.tabs[index].name
            mTextView.tag = data.tabs[index].id
            mTextViewCenter.text = data.tabs[index].name
            mTextViewCenter.tag = data.tabs[index].id

        }

        // Selects the first tab's id and then starts the first load, through autoRefresh into
        // onRefresh.
        mHomePresenter.setTabId(data.tabs[0].id)
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    /**
     * The view parameter is expected to hold boxTabCenter, and the callers pass mHeadView. First
     * every slot in both rows goes back to the white background and zb_text colour, then slot
     * index is highlighted in both rows. The tab id is read from TabTop's tag, so both rows show
     * the same selection before the list is reloaded with isShow true.
     */
    fun setTabClick(view: View, index: Int) {
        /**
         * 将选中TAB之外的背景和文字颜色全部恢复初始化
         */
        for (s in 0 until findViewById<LinearLayout>(R.id.TabTop).childCount) {
            findViewById<LinearLayout>(R.id.TabTop).getChildAt(s).setBackgroundResource(R.drawable.zb_bg_5dp_white)
            view.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(s)
                .setBackgroundResource(R.drawable.zb_bg_5dp_white)
            val tabTopView = findViewById<LinearLayout>(R.id.TabTop).getChildAt(s) as TextView
            tabTopView.setTextColor(ResUtils.getColor(R.color.zb_text))
            val tabCenterView = view.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(s) as TextView
            tabCenterView.setTextColor(ResUtils.getColor(R.color.zb_text))
        }
        findViewById<LinearLayout>(R.id.TabTop).getChildAt(index).setBackgroundResource(R.mipmap.zb_icon_home_tab_on)
        view.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(index).setBackgroundResource(R.mipmap.zb_icon_home_tab_on)
        val tabTopView = findViewById<LinearLayout>(R.id.TabTop).getChildAt(index) as TextView
        tabTopView.setTextColor(ResUtils.getColor(R.color.zb_blue))
        val tabCenterView = view.findViewById<LinearLayout>(R.id.boxTabCenter).getChildAt(index) as TextView
        tabCenterView.setTextColor(ResUtils.getColor(R.color.zb_blue))
        /**
         * 进行数据的请求
         */
        mHomePresenter.setTabId(findViewById<LinearLayout>(R.id.TabTop).getChildAt(index).tag as Int)
        // Logs the tab task URL.
        AppLog.log(ApiUrls.getTabTaskV2Url())
        findViewById<SmartRefreshLayout>(R.id.refresh).let { mRefreshLayout ->
            onRefresh(mRefreshLayout, true)
        }
    }


    override fun isStatusBarIsDark() = false
    override fun enableToolbar() = false

    @SuppressLint("NotifyDataSetChanged")
    fun onRefresh(refreshLayout: RefreshLayout, isShow: Boolean) {
        // Clears any no-more-data state left from earlier paging and turns load more off until
        // onEnd.
        refreshLayout.setNoMoreData(false)
        refreshLayout.setEnableLoadMore(false)
        // Every refresh starts again from page 1 for the current tab id.
        mHomePresenter.setPage(1)
        mHomePresenter.requestTaskList(isShow, object : HomePresenter.TaskListCallback {
            override fun onSuccess(data: ZbTaskInfoImpl, isHave: Boolean) {
                // Replaces the list instead of appending to it.
                mAdapter.setList(data.zbTaskInfoData.toMutableList())
                headerAndFooterWrapper.notifyDataSetChanged()
                if (!isHave) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore(true)
            }

            override fun onEnd() {
                // Looks the layout up by id rather than using the parameter. Callers here pass
                // that same R.id.refresh layout.
                findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            }
        })
        // Runs right after the request is issued, on every refresh, whatever the request's
        // outcome.
        mHomePresenter.refreshFloatButton(findViewById<FloatFrameLayout>(R.id.floatButton))

    }
}
