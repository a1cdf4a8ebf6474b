/*
 * Shows a paged list of system notices fetched from the proclamation endpoint, with
 * pull-to-refresh and load-more. initView wires the RecyclerView, adapter and SmartRefreshLayout
 * listeners, and initData asks for the first page. refreshData sends the current page number and
 * the stored token, parses the JSON reply into a page header plus an item list, then replaces or
 * appends adapter rows, toggles the empty-state panel and closes the refresh or load-more
 * indicator. The shared page counter advances after every handled response and is reset to 1 only
 * by the refresh listener, while num counts resumes so that later returns trigger an automatic
 * refresh.
 */
package com.yj.zbsdk.module.zb.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_SystemNoticeAdapter
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.zb_my_message.Zb_SystemMessageData
import com.yj.zbsdk.data.zb_my_message.Zb_SystemMessageDetailData
import com.yj.zbsdk.decoration.CommonItem1Decoration
import com.yj.zbsdk.utils.DensityUtils
import org.json.JSONObject
import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog as Http
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData

class Zb_SystemNoticeFragment : BaseFragment(){

    /**
     * Built on first use with requireContext, so it must first be touched while the fragment is
     * attached; it starts with an empty list.
     */
    val mSystemNoticeAdapter: ZB_SystemNoticeAdapter by lazy { ZB_SystemNoticeAdapter(requireContext(), arrayListOf()) }
    /**
     * Next page to request: after the first load it is 2, so load-more asks for page 2, then 3,
     * until a pull refresh sets it back to 1.
     */
    var page = 1
    /**
     * Counts onResume calls; it is 0 during the first resume.
     */
    var num = 0

    // isRefresh: replace the list with the first page; otherwise append the next page
    private fun refreshData(isRefresh:Boolean){
        // Both branches send the same request; the refresh branch replaces rows, checks for a
        // destroyed view and finishes the refresh indicator, while the other appends rows.
        if(isRefresh){
            Http.get(ApiUrls.getProclamationUrl())
                .param("page",page)
                .param("authorization", ConfigManager.getInstance().getToken())
                .perform(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String?,String?>) {
                        // The reply can arrive after the fragment's view is gone, and every view!!
                        // lookup below would then throw.
                        if (view == null) return
                        val responseBody = response.body().toString()
                        val jsonObject = JSONObject(responseBody)
                        // Reads the top-level fields of the reply into Zb_SystemMessageData, which
                        // supplies currentPage and totalPage for the paging check below.
                        val data = JSONObjectInUtils.getPublicFiled(jsonObject, Zb_SystemMessageData::class.java)
                        val list =
                            JSONObjectInUtils.getArrayList(jsonObject.optJSONArray("data"), Zb_SystemMessageDetailData::class.java)
                        // Throws if the header could not be parsed, since data is forced non-null
                        // here.
                        data!!.data = list

                        if (list.isNotEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            mSystemNoticeAdapter.setList(data.data)
                        } else {
                            // An empty page keeps the list visible if the adapter still holds
                            // rows; on refresh those rows are the old ones, because setList is
                            // skipped.
                            if (mSystemNoticeAdapter.datas.size != 0){
                                view!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            }else{
                                view!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.recycle).visibility = View.GONE
                            }
                        }
                        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                        // With currentPage 1 and totalPage 3, load-more stays available; with 3
                        // and 3 the layout shows that no more data exists.
                        if (data.currentPage!! < data.totalPage!!)
                            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                        else
                            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
    
                        // Advances even when the page came back empty.
                        page++
    
                    }
                })
        }else{
            Http.get(ApiUrls.getProclamationUrl())
                .param("page",page)
                .param("authorization", ConfigManager.getInstance().getToken())
                .perform(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String?,String?>) {
                        val responseBody = response.body().toString()
                        val jsonObject = JSONObject(responseBody)
                        val data = JSONObjectInUtils.getPublicFiled(jsonObject, Zb_SystemMessageData::class.java)
                        val list =
                            JSONObjectInUtils.getArrayList(jsonObject.optJSONArray("data"), Zb_SystemMessageDetailData::class.java)
                        data!!.data = list

                        if (list.isNotEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            // Appends the new page after the rows already shown.
                            mSystemNoticeAdapter.addData(data.data)
                        } else {
                            if (mSystemNoticeAdapter.datas.size != 0){
                                view!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.recycle).visibility = View.VISIBLE
                            }else{
                                view!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.recycle).visibility = View.GONE
                            }
                        }
                        // Only the load-more indicator is active on this path, so finishRefresh is
                        // not called.
                        if (data.currentPage!! < data.totalPage!!)
                            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
                        else
                            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
    
                        page++
    
                    }
                })
        }
    }

    override fun initData() {
        // page is still 1 here, so this replaces the list with the first page.
        refreshData(true)
    }

    override fun initView() {
        // Sets the message shown on the ll_no_data panel when there are no notices.
        view!!.findViewById<TextView>(R.id.tv_tips).text = "暂无系统公告"
        val layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recycle).layoutManager = layoutManager
        // Item spacing of 15dp, converted to pixels.
        view!!.findViewById<RecyclerView>(R.id.recycle).addItemDecoration(CommonItem1Decoration(DensityUtils.dp2px(15f)))
        view!!.findViewById<RecyclerView>(R.id.recycle).adapter = mSystemNoticeAdapter
        // Load-more is not offered while the list is too short to fill the screen.
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            // Resetting first makes the refresh request page 1 again and replace the list.
            page = 1
            refreshData(true)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener {
            // Uses the current page without resetting it, so the next page is appended.
            refreshData(false)
        }
    }

    override fun onBindLayout(): Int {
        // This layout must contain tv_tips, recycle, ll_no_data and mRefreshLayout, which the code
        // looks up by id.
        return R.layout.zb_fragment_my_complaint1
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reload only when the fragment is resumed again, not on its first display
        if(num>0)
            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()

        // Incremented on every resume, so every resume after the first triggers autoRefresh.
        num++
    }

    companion object {
        @JvmStatic
        fun create():Zb_SystemNoticeFragment{return Zb_SystemNoticeFragment()}
        @JvmStatic
        fun newInstance(): Zb_SystemNoticeFragment = create()
    }
}
