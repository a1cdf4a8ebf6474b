/*
 * Shows a paged list of tasks with pull-to-refresh and load-more. Each refresh or load first
 * builds and schedules a registry task with a pre step and a post step. Only when that task
 * completes is a page fetched from SDKManager. The shared page counter is reset to 1 by refresh
 * and moved forward after each successful response. Refresh runs on every resume, and the
 * registered task is removed on destroy.
 */
package com.yj.zbsdk.module.aso

import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnLoadMoreListener
import app.task.url.core.refresh.listener.OnRefreshListener
import app.sdk.core.step.PostTaskStep
import app.sdk.core.step.PreTaskStep
import app.cpa.task.flow.ActionCallback
import app.cpa.task.flow.ActionListener
import app.cpa.task.flow.TaskController
import app.cpa.task.flow.TaskRegistry

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.data.aso_home.AsoTaskInfo

class AsoTaskNewActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
  
  /**
   * Lazy, so the adapter is built on first access in initView, when the activity is available as
   * its context.
   */
  val mAdapter: ZB_TaskAllListAdapter by lazy { ZB_TaskAllListAdapter(this, mutableListOf<Any>()).apply { listenr = TaskAdapterListener() } }
  
  /**
   * Next page to request: refresh resets it to 1, and every non-null response increments it.
   */
  var page = 1
  override fun enableToolbar(): Boolean {
    return false
  }

  override fun onBindLayout(): Int {
    return R.layout.zb_aso_activity_home_list_new
  }

  override fun initView() {
    findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
  }

  override fun initListener() {
    findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    findViewById<TextView>(R.id.tv_reload).setOnClickListener {
      // autoRefresh goes through the layout's refresh listener, so it ends up in onRefresh.
      findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }
    findViewById<SmartRefreshLayout>(R.id.refresh).run {
      // Load-more does not trigger while the list is too short to fill the screen.
      setEnableLoadMoreWhenContentNotFull(false)
      setOnLoadMoreListener(this@AsoTaskNewActivity)
      setOnRefreshListener(this@AsoTaskNewActivity)
    }
  }

  override fun initData() {
  }
  
  override fun onLoadMore(refreshLayout: RefreshLayout) {
    TaskRegistry
      .createText("ZB_TASK_POST_INFO_HOME_LIST")
      .setStep(PreTaskStep())
      .setStep(PostTaskStep())
      .addListener(object : ActionCallback<Boolean, Boolean> {
        override fun onCompleted(task: TaskController<*>?, start: Boolean?, end: Boolean?, state: ActionListener?, isLastSkip: Boolean, isSkip: Boolean) {
          
          // Refresh stays off while a page is loading, so a refresh cannot reset page halfway
          // through a load.
          refreshLayout.setEnableRefresh(false)
          SDKManager.get().getAsoTaskList(page, "", object : SDKManager.AsoTaskListListener {
            override fun onLoaded(info: AsoTaskInfo?) {
              if (info == null) {
                // A null result marks the load as failed; page is not advanced, so the next load
                // asks for the same page again.
                refreshLayout.finishLoadMore(false)
              } else {
                mAdapter.addData(info.zbTaskInfoData.toMutableList())

    
                // With totalPage 3, page 2 returns currentPage 2 < 3, so more loading is allowed;
                // page 3 returns 3, which is not less than 3, so the footer reports no more data.
                if (info.currentPage < info.totalPage) {
                  refreshLayout.finishLoadMore(true)
                } else {
                  refreshLayout.finishLoadMoreWithNoMoreData()
                }
                page++
              }
              refreshLayout.setEnableRefresh(true)
            }
          })
        }
      })
      .checkVersion()
      .schedule()
  }
  
  override fun onRefresh(refreshLayout: RefreshLayout) {
    findViewById<FrameLayout>(R.id.fl_empty).visibility = View.GONE
    findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
    
    TaskRegistry
      .createText("ZB_TASK_POST_INFO_HOME_LIST")
      .setStep(PreTaskStep())
      .setStep(PostTaskStep())
      .addListener(object : ActionCallback<Boolean, Boolean> {
        override fun onCompleted(task: TaskController<*>?, start: Boolean?, end: Boolean?, state: ActionListener?, isLastSkip: Boolean, isSkip: Boolean) {
          page = 1
          // Load-more is blocked during a refresh for the same reason refresh is blocked during a
          // load.
          refreshLayout.setEnableLoadMore(false)
          SDKManager.get().getAsoTaskList(page, "", object : SDKManager.AsoTaskListListener {
            override fun onLoaded(info: AsoTaskInfo?) {
              if (info != null) {
                // Replaces the whole list, unlike load-more, which appends.
                mAdapter.setList(info.zbTaskInfoData.toMutableList())
                
                // A single-page result closes load-more at once, so no second page is requested.
                if (info.currentPage >= info.totalPage) {
                  refreshLayout.finishLoadMoreWithNoMoreData()
                }
                page++
              }
              
              // Checks the adapter's contents rather than the response, so a failed refresh keeps
              // the old list visible if the list had items.
              if (mAdapter.datas.isNotEmpty()) {
                findViewById<FrameLayout>(R.id.fl_empty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
              } else {
                findViewById<FrameLayout>(R.id.fl_empty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
              }
  
              refreshLayout.setEnableLoadMore(true)
              refreshLayout.finishRefresh()
            }
          })
        }
      })
      .checkVersion()
      .schedule()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removes the task registered under the same name that both onRefresh and onLoadMore use.
    TaskRegistry.remove("ZB_TASK_POST_INFO_HOME_LIST")
  }

  override fun onResume() {
    super.onResume()
    // Reloads from page 1 every time the screen returns to the foreground, including the first
    // start.
    findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
  }
}
