/*
 * Shows the signed-in user's fans in a list that is refreshed by pulling down and extended page by
 * page by scrolling. Both paths call the employer fans endpoint with a page number and the stored
 * token, then read `currentPage`, `totalPage` and `data` from the JSON. A refresh replaces the
 * adapter's list, and a load-more appends to it. The shared `page` counter links the two: refresh
 * resets it, and each success advances it. Each path disables the other while its request runs, so
 * a page append and a list reset never overlap.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnLoadMoreListener
import app.task.url.core.refresh.listener.OnRefreshListener
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_MyAttentionAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.zb_task.Zb_AttentionData
import com.yj.zbsdk.module.WebViewActivity
import kotlinx.android.synthetic.main.zb_activity_my_fans.*
import org.json.JSONObject

class ZB_MyFansActivity  : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    override fun onBindLayout(): Int {
        return R.layout.zb_activity_my_fans
    }


    /**
     * Inside the listener, `it` is the adapter from `also`. A click looks up the item at the
     * clicked position in the adapter's data and opens a web view with an empty title. The URL is
     * `ApiUrls.getEdUrl()` followed by that item's id.
     */
    val mAdapter: ZB_MyAttentionAdapter = ZB_MyAttentionAdapter(this,1,ArrayList()).also {
            it.setListenr(object : ZB_MyAttentionAdapter.ItemClickListener {
                override fun <T> onItemClick(item: T, position: Int) {
                    WebViewActivity.to(this@ZB_MyFansActivity,"",ApiUrls.getEdUrl()+(it.getDatas()[position] as Zb_AttentionData).id)
                }

            })
        }

    override fun initView() {
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {

        // Load-more is not triggered when the first page does not fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        mRefreshLayout.setOnRefreshListener(this)
        // Starts the first load through `onRefresh`, so page 1 arrives by the same code as a
        // pull-to-refresh.
        mRefreshLayout.autoRefresh()
    }


    /**
     * Next page to request. `onRefresh` sets it to 1, and every successful response adds one. A
     * failure leaves it unchanged, so the next attempt asks for the same page. Example with 3
     * pages: the refresh loads page 1 and sets 2, then load-more fetches 2 and sets 3.
     */
    var page = 1
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Turns refresh off while a page is loading, so a refresh cannot reset `page` or replace
        // the list in the middle of an append. Both callbacks turn it back on.
        mRefreshLayout.setEnableRefresh(false)
        AppLog.createRequest(ApiUrls.getEmployerFansUrl())
            .addParam("page", page)
            .addParam("authorization", ConfigManager.getInstance().token)
            .enqueue(object : ResponseCallback<String>() {
                override fun onSuccess(response: ResponseData<String, String>) {
                    val data = response.data.toString()
                    val jsonObject = JSONObject(data);
                    val currentPage = jsonObject.optInt("currentPage")
                    val totalPage = jsonObject.optInt("totalPage")
                    val array = jsonObject.optJSONArray("data")
                    val getArrayList = JSONObjectInUtils.getArrayList(array, Zb_AttentionData::class.java)
                    mAdapter.addData(getArrayList)
                    // `optInt` gives 0 for a missing field, so if both counts are absent, 0 < 0 is
                    // false and loading is marked finished. Example: on page 3 of 3, 3 < 3 is
                    // false, so no more data.
                    if (currentPage < totalPage) {
                        mRefreshLayout.finishLoadMore(true)
                    }else{
                        mRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    page++
                    mRefreshLayout.setEnableRefresh(true)

                }

                override fun onException(e: Exception?) {
                    mRefreshLayout.finishLoadMore(false)
                    mRefreshLayout.setEnableRefresh(true)
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Turns load-more off during the reload so an append cannot land on the list that is about
        // to be replaced.
        mRefreshLayout.setEnableLoadMore(false)
        AppLog.createRequest(ApiUrls.getEmployerFansUrl())
            .addParam("page", page)
            .addParam("authorization", ConfigManager.getInstance().token)
            .enqueue(object : ResponseCallback<String>() {
                override fun onSuccess(response: ResponseData<String, String>) {
                    val data = response.data.toString()
                    val jsonObject = JSONObject(data);
                    val currentPage = jsonObject.optInt("currentPage")
                    val totalPage = jsonObject.optInt("totalPage")
                    val array = jsonObject.optJSONArray("data")
                    val getArrayList = JSONObjectInUtils.getArrayList(array, Zb_AttentionData::class.java)
                    mAdapter.setList(getArrayList)
                    // Marks no more data when page 1 is also the last page. Otherwise load-more
                    // stays available.
                    if (currentPage >= totalPage) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // After page 1 succeeds this sets `page` to 2, the first page load-more will
                    // request.
                    page++
                    mRefreshLayout.setEnableLoadMore(true)
                    mRefreshLayout.finishRefresh()
                }

                override fun onException(e: Exception?) {
                    // The list is left as it was and `page` stays 1, so a later load-more asks for
                    // page 1 again.
                    mRefreshLayout.setEnableLoadMore(true)
                    mRefreshLayout.finishRefresh()
                }
            })

    }
}
