/*
 * Shows a paged list of system messages in a RecyclerView inside a pull-to-refresh layout, with an
 * empty-state panel when nothing is loaded. initView sets up the list and the refresh listeners.
 * initData and pull-down reset page to 1 and call refreshData(true), which replaces the adapter's
 * list; pull-up calls refreshData(false), which appends to it. Both modes send the same request
 * with the current page and token, parse the JSON into a header object plus items, switch the
 * empty panel, close the indicator by comparing currentPage with totalPage, then advance page.
 */
package com.yj.zbsdk.module.zb.fragment

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_SystemMessageAdapter
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.zb_my_message.Zb_SystemMessageData
import com.yj.zbsdk.data.zb_my_message.Zb_SystemMessageDetailData
import com.yj.zbsdk.decoration.CommonItem1Decoration
import com.yj.zbsdk.utils.DensityUtils
import org.json.JSONObject

class Zb_SystemMessageFragment: BaseFragment() {
    /**
     * Counts onResume calls, so the first resume is skipped and only later returns to the fragment
     * trigger an automatic reload.
     */
    var num:Int = 0
    /**
     * Next page to request. It is reset to 1 before every full refresh and incremented after every
     * response in either mode, so after page 1 loads, a pull-up asks for page 2.
     */
    var page = 1
    /**
     * Lazy, so requireContext is not called until initView first uses the adapter; the adapter
     * starts with an empty list.
     */
    val mSystemMessageAdapter: ZB_SystemMessageAdapter by lazy {
        ZB_SystemMessageAdapter(requireContext(), ArrayList())
    }
    companion object {
        @JvmStatic
        fun newInstance(): Zb_SystemMessageFragment {
            return Zb_SystemMessageFragment()
        }
    }
    override fun initData() {
        // Resets paging, since page may have advanced during an earlier load.
        page = 1
        refreshData(true)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_tips).text = "暂无系统消息"
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle).layoutManager = layoutManager
        // 8 dp of spacing between items, converted to pixels for the decoration.
        val mInterval: Int = DensityUtils.dp2px(8f)
        requireView().findViewById<RecyclerView>(R.id.recycle).addItemDecoration(CommonItem1Decoration(mInterval))
        requireView().findViewById<RecyclerView>(R.id.recycle).adapter = mSystemMessageAdapter
        // Stops load-more from firing on its own when the list is too short to fill the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        //上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
        // Pull-down restarts from page 1 and replaces the current list.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener { it ->
            page = 1
            refreshData(true)
        }
        // Pull-up keeps the current page value, so it fetches the next unseen page and appends it.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener{it ->
            refreshData(false)
        }
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_fragment_my_complaint1
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    /**
     * True replaces the adapter data and ends the refresh indicator. False appends and only ends
     * load-more. Otherwise the two branches behave the same.
     */
    private fun refreshData(isRefresh:Boolean) {
        if(isRefresh){
            AppLog
                .newRequest(ApiUrls.getSystemMessageListUrl())
                .param("page", page)
                .param("authorization", ConfigManager.getInstance().token)
                .perform(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String, String>) {
                        val dataStr: String = response.body().toString()
                        // Top-level fields are mapped into Zb_SystemMessageData, and the "data"
                        // array is mapped into detail items, which then replace the header's own
                        // data list.
                        val result = JSONObject(dataStr)
                        val messageData = JSONObjectInUtils.getPublicFiled(
                            result,
                            Zb_SystemMessageData::class.java
                        )
                        val dataArray = result.optJSONArray("data")
                        val arrayList = JSONObjectInUtils.getArrayList(
                            dataArray,
                            Zb_SystemMessageDetailData::class.java
                        )
                        messageData.data = arrayList
                        // The response can arrive after the view is destroyed; requireView would
                        // then throw, so the callback stops here. Parsing has already run by this
                        // point.
                        if (view == null) return
                        if (arrayList.isNotEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            // Replaces the whole list, dropping items from earlier pages.
                            mSystemMessageAdapter.setList(messageData.data)
                        } else {
                            // An empty page shows the no-data panel only when the adapter holds
                            // nothing. Otherwise the existing items stay visible and the adapter
                            // contents are left unchanged.
                            if (mSystemMessageAdapter.datas.size == 0) {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            }
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                        // For example, currentPage 2 of totalPage 3 leaves load-more available.
                        // CurrentPage 3 of 3 marks that there is no more data, so further pull-ups
                        // stop.
                        if (messageData.currentPage < messageData.totalPage) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
                        }
                        // Advances even when the page was empty, so the next load-more asks for
                        // the page after this one.
                        page++
                    }
                })
        }else{
            AppLog
                .newRequest(ApiUrls.getSystemMessageListUrl())
                .param("page", page)
                .param("authorization", ConfigManager.getInstance().token)
                .perform(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String, String>) {
                        val dataStr: String = response.body().toString()
                        val result = JSONObject(dataStr)
                        val messageData = JSONObjectInUtils.getPublicFiled(
                            result,
                            Zb_SystemMessageData::class.java
                        )
                        val dataArray = result.optJSONArray("data")
                        val arrayList = JSONObjectInUtils.getArrayList(
                            dataArray,
                            Zb_SystemMessageDetailData::class.java
                        )
                        messageData.data = arrayList
                        // Same guard as the refresh branch: a late response after the view is gone
                        // returns before requireView is called.
                        if (view == null) return
                        if (arrayList.isNotEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            // Appends the new page below the items already loaded.
                            mSystemMessageAdapter.addData(messageData.data)
                        } else {
                            if (mSystemMessageAdapter.datas.size == 0) {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            }
                        }
                        // Only the load-more state is closed here; the refresh indicator is not
                        // involved in this mode.
                        if (messageData.currentPage < messageData.totalPage) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
                        }
                        // After page N is appended, the next pull-up requests page N+1.
                        page++
                    }
                })
        }
    }
    override fun onResume() {
        super.onResume()
        // Skips the first resume (num is 0); on later resumes autoRefresh runs the refresh
        // listener from initView, reloading from page 1.
        if(num>0){
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
        num++
    }
}
