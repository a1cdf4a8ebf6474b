/*
 * Lists the user's message rooms in a pull-to-refresh view that loads everything at once, with no
 * paging. `refreshData` fills the list, both on first load and on every refresh. With
 * `hasService`, two requests run in sequence. The admin room status call puts a single admin entry
 * in the list, and its `onFinish` starts the user rooms call, whose results are appended after
 * that entry. Without `hasService`, only the rooms call runs and its results replace the list. The
 * refresh indicator is stopped in the `onFinish` of the last request in each chain.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import androidx.recyclerview.widget.LinearLayoutManager
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_MyMessageAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.zb_my_message.Zb_MyAdminMessageData
import com.yj.zbsdk.data.zb_my_message.Zb_MyMessageRoomData
import com.yj.zbsdk.decoration.CommonItemDecoration
import com.yj.zbsdk.utils.DensityUtils
import kotlinx.android.synthetic.main.zb_activity_my_message.*
import org.json.JSONObject

class ZB_MyMessageActivity : BaseActivity() {
    /**
     * Built on first access, which happens in `initView` when the adapter is attached to the
     * recycler.
     */
    val mMyMessageAdapter: ZB_MyMessageAdapter by lazy {
        ZB_MyMessageAdapter(this, ArrayList()).also {
            it.listener = AdapterListener()
        }
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_activity_my_message
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun initData() {
        refreshData()
    }

    override fun initListener() {
        btn_back.setOnClickListener { finish() }
    }

    // With a service account the admin room is loaded first, then the user's message rooms are appended
    private fun refreshData() {
       if( ConfigManager.getInstance().hasService) {
           // Clearing first means the rooms appended later do not follow stale entries when the
           // admin `onSuccess` does not set the list.
           mMyMessageAdapter.setList(ArrayList())
           AppLog.createMessageRequest(ApiUrls.getAdminRoomStatusUrl())
               .addParam("authorization", ConfigManager.getInstance().token)
               .enqueue(object : ResponseCallback<String>() {
                   override fun onSuccess(response: ResponseData<String, String>) {
                       val data = response.data.toString()
                       // `getJSONObject` throws if `data` is missing or is not an object, unlike
                       // the `opt` calls elsewhere.
                       val roomData = JSONObject(data).getJSONObject("data")
                       val getPublicFiled = JSONObjectInUtils.getPublicFiled(roomData, Zb_MyAdminMessageData::class.java)
                       val arrayListOf = arrayListOf(getPublicFiled)
                       // Replaces the list with just the admin entry. This runs before the rooms
                       // request is started, so that entry stays first.
                       mMyMessageAdapter.setList(arrayListOf.toMutableList())

                   }

                   override fun onFinish() {
                       // Starting the rooms request from `onFinish` rather than `onSuccess` keeps
                       // the two calls in strict order.
                       AppLog.createMessageRequest(ApiUrls.getUserMessageRoomsUrl())
                           .addParam("authorization", ConfigManager.getInstance().token)
                           .enqueue(object : ResponseCallback<String>() {
                               override fun onSuccess(response: ResponseData<String, String>) {
                                   val data = response.data.toString()
                                   val dataArray = JSONObject(data).getJSONArray("data")
                                   val arrayList = JSONObjectInUtils.getArrayList(dataArray, Zb_MyMessageRoomData::class.java)
                                   // Nothing is added for an empty room list, so only the admin
                                   // entry remains.
                                   if (!arrayList.isEmpty()) {
                                       mMyMessageAdapter.addData(arrayList.toMutableList())
                                   }
                               }

                               override fun onFinish() {
                                   // Only the inner request stops the indicator. Stopping it in
                                   // the outer `onFinish` would end the refresh while the rooms
                                   // are still loading.
                                   mRefreshLayout.finishRefresh()
                               }
                           })
                   }
               })
       }else{
           AppLog.createMessageRequest(ApiUrls.getUserMessageRoomsUrl())
               .addParam("authorization", ConfigManager.getInstance().token)
               .enqueue(object : ResponseCallback<String>() {
                   override fun onSuccess(response: ResponseData<String, String>) {
                       val data = response.data.toString()
                       val dataArray = JSONObject(data).getJSONArray("data")
                       val arrayList = JSONObjectInUtils.getArrayList(dataArray, Zb_MyMessageRoomData::class.java)
                       // Replaces the whole list, so old rooms are removed even when the response
                       // is empty.
                       mMyMessageAdapter.setList(arrayList.toMutableList())
                   }

                   override fun onFinish() {
                       mRefreshLayout.finishRefresh()
                   }
               })
       }
    }

    override fun initView() {
        recycle.layoutManager = LinearLayoutManager(this)
        recycle.addItemDecoration(CommonItemDecoration(DensityUtils.dp2px(0f)))
        recycle.adapter = mMyMessageAdapter
        mRefreshLayout.setEnableRefresh(true)
        // All rooms arrive in one response, so load-more has nothing to fetch.
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * Counts resumes. The first resume follows `initData`, which has already loaded the list, so
     * `num` is still 0 and no extra refresh is triggered.
     */
    var num = 0
    // Refreshes again whenever the screen is resumed after its first display
    override fun onResume() {
        super.onResume()
        if(num>0){
            mRefreshLayout.autoRefresh()
        }
        num++
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
