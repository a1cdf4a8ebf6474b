package com.yj.zbsdk.module.aso.fragment

import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnLoadMoreListener
import app.task.url.core.refresh.listener.OnRefreshListener
import com.yj.zbsdk.module.aso.TaskAdapterListener as AllListAdapterListener

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.data.aso_home.AsoTaskInfo

/**
 * One page of the ASO home: the paged list of ASO (app-store search) tasks; a tap opens the task.
 */
class ASO_TaskHomeListFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    companion object {
        @JvmStatic
        fun newInstance(): ASO_TaskHomeListFragment {
            return ASO_TaskHomeListFragment()
        }
    }

    val mAdapter: ZB_TaskAllListAdapter by lazy {
        ZB_TaskAllListAdapter(requireActivity(), mutableListOf()).apply { listenr = AllListAdapterListener() }
    }

    /** The next page to ask for. */
    var page = 1

    override fun onBindLayout(): Int {
        return R.layout.zb_aso_fragment_home_list
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).run {
            setEnableLoadMoreWhenContentNotFull(false)
            setOnLoadMoreListener(this@ASO_TaskHomeListFragment)
            setOnRefreshListener(this@ASO_TaskHomeListFragment)
        }
    }

    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refreshLayout.setEnableLoadMore(false)
        SDKManager.get().getAsoTaskList(page, "", object : SDKManager.AsoTaskListListener {
            override fun onLoaded(info: AsoTaskInfo?) {
                if (view == null) return
                if (info != null) {
                    mAdapter.setList(info.zbTaskInfoData.toMutableList())
                    refreshLayout.setNoMoreData(info.currentPage >= info.totalPage)
                    page++
                }
                refreshLayout.setEnableLoadMore(true)
                refreshLayout.finishRefresh()
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.setEnableRefresh(false)
        SDKManager.get().getAsoTaskList(page, "", object : SDKManager.AsoTaskListListener {
            override fun onLoaded(info: AsoTaskInfo?) {
                if (view == null) return
                if (info == null) {
                    refreshLayout.finishLoadMore(false)
                } else {
                    mAdapter.addData(info.zbTaskInfoData.toMutableList())
                    if (info.currentPage < info.totalPage) refreshLayout.finishLoadMore(true) else refreshLayout.finishLoadMoreWithNoMoreData()
                    page++
                }
                refreshLayout.setEnableRefresh(true)
            }
        })
    }
}
