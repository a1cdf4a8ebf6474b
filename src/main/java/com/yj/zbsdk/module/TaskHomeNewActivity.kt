/*
 * Drives a task home screen: a list of tasks under up to five tab buttons, two image entries and a
 * pull-to-refresh layout. The presenter is attached in initData and detached in onDestroy, and it
 * reports the tab set through onfinish. onfinish lays out the tabs, stores the first tab id in the
 * presenter and starts an auto refresh. A refresh resets the presenter to page 1 and replaces the
 * list, while a load-more appends to it. Tab clicks store the chosen tab id in the presenter and
 * refresh again. The tab ids travel from onfinish to setTabClick in the tab text views' tags.
 */
package com.yj.zbsdk.module

import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import app.task.sdk.core.log.AppLog
import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnLoadMoreListener
import app.task.url.core.refresh.listener.OnRefreshListener
import app.task.url.module.presenter.HomePresenter
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.data.ZbTaskInfoData
import com.yj.zbsdk.data.ZbTaskInfoImpl
import com.yj.zbsdk.data.zb_tabs.ZbTabsData
import com.yj.zbsdk.decoration.CommonItem2Decoration
import com.yj.zbsdk.module.aso.AsoTaskNewActivity
import com.yj.zbsdk.utils.DensityUtils
import com.yj.zbsdk.utils.ToastUtils
import com.yj.zbsdk.view.HeaderAndFooterWrapper
import kotlinx.android.synthetic.main.zb_activity_home_new.*

class TaskHomeNewActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener, HomePresenter.HomeView {
    var rawY: Int = 0
    // Starts empty and holds untyped rows: a refresh replaces them and a load-more appends to
    // them.
    val mAdapter by lazy { ZB_TaskAllListAdapter(this, mutableListOf<Any>()) }
    // The RecyclerView is given this wrapper, not mAdapter, so every data change is signalled
    // through the wrapper's notifyDataSetChanged.
    val headerAndFooterWrapper by lazy { HeaderAndFooterWrapper(mAdapter) }
    val mHomePresenter by lazy { HomePresenter(this) }
    override fun onBindLayout(): Int = R.layout.zb_activity_home_new

    /*注册刷新事件*/
    private fun register() {
        // Any post on this key calls autoRefresh, which reaches onRefresh through the listener set
        // in initListener.
        EventBus.get().register<String>("ZB_HOME_REFRESH_KEY", String()) {
            refresh.autoRefresh()
        }.bind(this)
    }

    /*1★★★★initData*/
    override fun initData() {
        // Attaching first lets the presenter call back into this view, for example with onfinish;
        // onDestroy detaches it.
        mHomePresenter.attachView( this)
    }

    /*2★★★★initListener*/
    override fun initListener() {
        register()
        // Load-more is not triggered while the list is shorter than the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setOnLoadMoreListener(this)
        refresh.setOnRefreshListener(this)
        // Click index n selects tab n; setTabClick reads the id that onfinish stored in tv_tabN's
        // tag.
        ll_tab1.setOnClickListener { setTabClick(1) }
        ll_tab2.setOnClickListener { setTabClick(2) }
        ll_tab3.setOnClickListener { setTabClick(3) }
        ll_tab4.setOnClickListener { setTabClick(4) }
        ll_tab5.setOnClickListener { setTabClick(5) }
        btnBack.setOnClickListener { finish() }
        // Search only shows a toast message; it opens no screen.
        btnSearch.setOnClickListener { ToastUtils.showToast("请点击下icon进行搜索++",Toast.LENGTH_LONG) }
        btnKf.setOnClickListener { ActivityStackManager.startActivity(OnLineActivity::class.java)  }
        iv_icon3.setOnClickListener { ActivityStackManager.startActivity(CommonProblemActivity::class.java)  }
        iv_icon4.setOnClickListener { ActivityStackManager.startActivity(CommonProblemActivity::class.java)  }
    }

    /*3★★★★基础设置*/
    override fun initView() {
        tvTitle.text = ConfigManager.getInstance().getAppTitle()
        val manager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = headerAndFooterWrapper
        // The customer-service button is shown only when the config reports a service.
        if (ConfigManager.getInstance().getHasService()){
            btnKf.visibility=View.VISIBLE
        } else {
            btnKf.visibility=View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHomePresenter.detachView()
    }

    /*4★★★★上拉行为*/
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pull-to-refresh is turned off while a page is appended, so a refresh cannot replace the
        // list mid-append; onEnd turns it back on.
        refreshLayout.setEnableRefresh(false)
        mHomePresenter.loadTaskList( false, object : HomePresenter.TaskListCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun onLoaded(data: ZbTaskInfoImpl, isHave: Boolean) {
                // Appends the new rows after the existing ones; onRefresh's setList replaces them
                // instead.
                mAdapter.addData(data.getZbTaskInfoData().toMutableList())
                headerAndFooterWrapper.notifyDataSetChanged()
                // When isHave is false the layout is told no more data remains, and load-more
                // stops firing until onRefresh calls setNoMoreData(false).
                if (isHave) {
                    refreshLayout.finishLoadMore(true)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onEnd() {
                refreshLayout.setEnableRefresh(true)
                refreshLayout.finishLoadMore()
            }

        })
    }
    /*5★★★★下拉行为*/
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh and autoRefresh pass false for isShow; a tab click passes true.
        onRefresh(refreshLayout,false)
    }

    // Called by the presenter with the tab configuration; the tags set here must exist before any
    // tab click, since setTabClick casts them to Int.
    override fun onfinish(data: ZbTabsData) {
        val priority = data.priority
        // Each image path is appended to a fixed host prefix to form the address that is loaded.
        ImageLoader.getInstance().load("http://res.example"+data.entry1.img,iv_icon1)
        ImageLoader.getInstance().load("http://res.example"+data.entry2.img,iv_icon2)
        // jump_id "1" opens RankCurrentActivity, "2" opens AsoTaskNewActivity and "0" does
        // nothing; any other value is passed as the third argument to WebViewActivity.to with an
        // empty second argument.
        iv_icon1.setOnClickListener {
            when(data.entry1.jump_id) {
                "1"->  ActivityStackManager.startActivity(RankCurrentActivity::class.java)
                "2"-> ActivityStackManager.startActivity(AsoTaskNewActivity::class.java)
                "0"->{}
                else-> WebViewActivity.to(this,"",data.entry1.jump_id)
            }

        }
        iv_icon2.setOnClickListener {
            when(data.entry2.jump_id) {
                "1"->  ActivityStackManager.startActivity(RankCurrentActivity::class.java)
                "2"-> ActivityStackManager.startActivity(AsoTaskNewActivity::class.java)
                "0"->{}
                else-> WebViewActivity.to(this,"",data.entry2.jump_id)
            }

        }
        // Every tab is hidden first, so a reload with fewer tabs leaves no stale ones visible;
        // INVISIBLE keeps their layout space.
        ll_tab1.visibility = View.INVISIBLE
        ll_tab2.visibility = View.INVISIBLE
        ll_tab3.visibility = View.INVISIBLE
        ll_tab4.visibility = View.INVISIBLE
        ll_tab5.visibility = View.INVISIBLE
        // The centre box is shown for every tab count except 1, whose branch hides it again.
        boxTabCenter.visibility = View.VISIBLE
        val size = data.tabs.size
        // Each branch shows the first N tab rows and copies tabs[0..N-1] into them: the name as
        // text and the id as the tag. For example, 3 tabs fill tv_tab1 to tv_tab3.
        when (size) {
            // With a single tab the centre tab box is hidden and a 10dp item decoration is added,
            // once: a later one-tab load keeps the one already there.
            1 -> {
                boxTabCenter.visibility = View.GONE
                if (mRecyclerView.itemDecorationCount == 0) mRecyclerView.addItemDecoration(CommonItem2Decoration(DensityUtils.dp2px(10.0f)))
                ll_tab1.visibility = View.VISIBLE
                tv_tab1.text = data.tabs[0].name
                tv_tab1.tag = data.tabs[0].id
            }
            2 -> {
                ll_tab1.visibility = View.VISIBLE
                ll_tab2.visibility = View.VISIBLE
                tv_tab1.text = data.tabs[0].name
                tv_tab1.tag = data.tabs[0].id
                tv_tab2.text = data.tabs[1].name
                tv_tab2.tag = data.tabs[1].id
            }
            3 -> {
                ll_tab1.visibility = View.VISIBLE
                ll_tab2.visibility = View.VISIBLE
                ll_tab3.visibility = View.VISIBLE
                tv_tab1.text = data.tabs[0].name
                tv_tab1.tag = data.tabs[0].id
                tv_tab2.text = data.tabs[1].name
                tv_tab2.tag = data.tabs[1].id
                tv_tab3.text = data.tabs[2].name
                tv_tab3.tag = data.tabs[2].id
            }
            4 -> {
                ll_tab1.visibility = View.VISIBLE
                ll_tab2.visibility = View.VISIBLE
                ll_tab3.visibility = View.VISIBLE
                ll_tab4.visibility = View.VISIBLE
                tv_tab1.text = data.tabs[0].name
                tv_tab1.tag = data.tabs[0].id
                tv_tab2.text = data.tabs[1].name
                tv_tab2.tag = data.tabs[1].id
                tv_tab3.text = data.tabs[2].name
                tv_tab3.tag = data.tabs[2].id
                tv_tab4.text = data.tabs[3].name
                tv_tab4.tag = data.tabs[3].id
            }
            5 -> {
                ll_tab1.visibility = View.VISIBLE
                ll_tab2.visibility = View.VISIBLE
                ll_tab3.visibility = View.VISIBLE
                ll_tab4.visibility = View.VISIBLE
                ll_tab5.visibility = View.VISIBLE
                tv_tab1.text = data.tabs[0].name
                tv_tab1.tag = data.tabs[0].id
                tv_tab2.text = data.tabs[1].name
                tv_tab2.tag = data.tabs[1].id
                tv_tab3.text = data.tabs[2].name
                tv_tab3.tag = data.tabs[2].id
                tv_tab4.text = data.tabs[3].name
                tv_tab4.tag = data.tabs[3].id
                tv_tab5.text = data.tabs[4].name
                tv_tab5.tag = data.tabs[4].id
            }
        }
        // The first tab becomes the presenter's current tab, but its button style is left as it
        // is. autoRefresh then runs onRefresh with isShow false.
        mHomePresenter.setTabId(data.tabs[0].id)
        refresh.autoRefresh()//第一次进入触发自动刷新
    }

    // All five tabs are first reset to the default style (grey 13sp text, hidden indicator), and
    // then only the tab at index is highlighted. For example, setTabClick(3) makes tv_tab3 white
    // at 15sp and sets the tab id to tv_tab3's tag. An index outside 1..5 leaves every tab in the
    // default style with the tab id unchanged, but still refreshes.
    fun setTabClick(index: Int) {
        fl_tab1.setBackgroundResource(R.drawable.zb_bg_8dp_default)
        iv_tab1.visibility = View.GONE
        tv_tab1.setTextColor(Color.parseColor("#737373"))
        tv_tab1.textSize = 13f
        fl_tab2.setBackgroundResource(R.drawable.zb_bg_8dp_default)
        iv_tab2.visibility = View.GONE
        tv_tab2.setTextColor(Color.parseColor("#737373"))
        tv_tab2.textSize = 13f
        fl_tab3.setBackgroundResource(R.drawable.zb_bg_8dp_default)
        iv_tab3.visibility = View.GONE
        tv_tab3.setTextColor(Color.parseColor("#737373"))
        tv_tab3.textSize = 13f
        fl_tab4.setBackgroundResource(R.drawable.zb_bg_8dp_default)
        iv_tab4.visibility = View.GONE
        tv_tab4.setTextColor(Color.parseColor("#737373"))
        tv_tab4.textSize = 13f
        fl_tab5.setBackgroundResource(R.drawable.zb_bg_8dp_default)
        iv_tab5.visibility = View.GONE
        tv_tab5.setTextColor(Color.parseColor("#737373"))
        tv_tab5.textSize = 13f
        when (index) {
            1 -> {
                fl_tab1.setBackgroundResource(R.drawable.zb_bg_8dp_checked)
                iv_tab1.visibility = View.VISIBLE
                tv_tab1.setTextColor(Color.parseColor("#FFFFFF"))
                tv_tab1.textSize = 15f
                // The tag must hold the Int id written by onfinish for this tab.
                mHomePresenter.setTabId(tv_tab1.tag as Int)
            }
            2 -> {
                fl_tab2.setBackgroundResource(R.drawable.zb_bg_8dp_checked)
                iv_tab2.visibility = View.VISIBLE
                tv_tab2.setTextColor(Color.parseColor("#FFFFFF"))
                tv_tab2.textSize = 15f
                mHomePresenter.setTabId(tv_tab2.tag as Int)
            }
            3 -> {
                fl_tab3.setBackgroundResource(R.drawable.zb_bg_8dp_checked)
                iv_tab3.visibility = View.VISIBLE
                tv_tab3.setTextColor(Color.parseColor("#FFFFFF"))
                tv_tab3.textSize = 15f
                mHomePresenter.setTabId(tv_tab3.tag as Int)
            }
            4 -> {
                fl_tab4.setBackgroundResource(R.drawable.zb_bg_8dp_checked)
                iv_tab4.visibility = View.VISIBLE
                tv_tab4.setTextColor(Color.parseColor("#FFFFFF"))
                tv_tab4.textSize = 15f
                mHomePresenter.setTabId(tv_tab4.tag as Int)
            }
            5 -> {
                fl_tab5.setBackgroundResource(R.drawable.zb_bg_8dp_checked)
                iv_tab5.visibility = View.VISIBLE
                tv_tab5.setTextColor(Color.parseColor("#FFFFFF"))
                tv_tab5.textSize = 15f
                mHomePresenter.setTabId(tv_tab5.tag as Int)
            }
        }
        AppLog.log(ApiUrls.getTabTaskV2Url())
        // A tab switch always reloads from page 1, with isShow true.
        onRefresh(refresh,true)
    }

    override fun isStatusBarIsDark(): Boolean = false

    override fun enableToolbar(): Boolean = false

    // Shared by pull-to-refresh (isShow false) and tab clicks (isShow true).
    fun onRefresh(refreshLayout: RefreshLayout,isShow: Boolean) {
        // Clears any earlier no-more-data state, so load-more can fire again after the list is
        // reloaded.
        refreshLayout.setNoMoreData(false)
        // Load-more is off while page 1 loads so the two requests cannot overlap; onEnd turns it
        // back on.
        refreshLayout.setEnableLoadMore(false)
        mHomePresenter.setPage(1)
        mHomePresenter.loadTaskList(isShow, object : HomePresenter.TaskListCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun onLoaded(data: ZbTaskInfoImpl, isHave: Boolean) {
                // Replaces the whole list with page 1 of the current tab.
                mAdapter.setList(data.getZbTaskInfoData().toMutableList())
                headerAndFooterWrapper.notifyDataSetChanged()
                if (!isHave) {
                    refreshLayout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                } else {
                    refreshLayout.finishLoadMore(true)
                }
            }
            override fun onEnd() {
                // These calls use the refresh field, not the refreshLayout parameter.
                refresh.setEnableLoadMore(true)
                refresh.finishRefresh()
            }
        })
    }
}
