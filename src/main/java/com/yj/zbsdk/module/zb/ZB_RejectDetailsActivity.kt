/*
 * Shows the details of one rejected task submission and lets the user act on it. initView attaches
 * three list adapters, and initData requests the rejection data for the user_task_id taken from
 * the launching intent. On a successful response it parses the data into Zb_RejectDetailsData,
 * fills the header and task views, and shows or hides controls by status. It also splits the
 * submitted content into an image list and a text list. onClick reads the fields set by that
 * response to open chat, task details, resubmission or the appeal flow, so taps before a
 * successful response do nothing.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.lib.http.AppLog
import app.task.url.constant.OrderType

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_RejectAuditImgAdapter
import com.yj.zbsdk.adapter.ZB_RejectAuditRecordAdapter
import com.yj.zbsdk.adapter.ZB_RejectAuditTextAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_reject_details.ZbHistoryDTO
import com.yj.zbsdk.data.zb_reject_details.ZbUserCommitContentDTO
import com.yj.zbsdk.data.zb_reject_details.Zb_RejectDetailsData
import com.yj.zbsdk.dialog.LaunchAppealTipsDialog

import org.json.JSONObject

/**
 *驳回详情
 */
class ZB_RejectDetailsActivity : BaseActivity() {


    /**
     * Starts empty and is bound to mRvAuditRecord in initView; initData later replaces its
     * contents with the parsed history list.
     */
    val mAdapter = ZB_RejectAuditRecordAdapter(this, ArrayList())

    /**
     * Holds only the submitted items whose id is 1, shown in the horizontal mImgRv list.
     */
    val mImgAdapter = ZB_RejectAuditImgAdapter(this, ArrayList())

    /**
     * Holds only the submitted items whose id is 2, shown in the vertical mTvRv list.
     */
    val mTextAdapter = ZB_RejectAuditTextAdapter(this, ArrayList())

    /**
     * Read lazily from the intent on first use; getStringExtra returns null when the extra is
     * absent, so the type is String?.
     */
    val user_task_id by lazy { intent.getStringExtra(USER_TASK_ID) }

    /**
     * Assigned only when a response succeeds, together with the employer fields. Taps handled by
     * onClick before then are ignored.
     */
    lateinit var data: Zb_RejectDetailsData


    /**
     * Copied from data in the same success branch that assigns data, so the isInitialized check on
     * data in onClick also covers these three fields.
     */
    lateinit var employer_id: String
    lateinit var employer_name: String
    lateinit var employer_head_img: String

    /**
     * Callers that launch this activity put the task id under USER_TASK_ID.
     */
    companion object {
        const val USER_TASK_ID = "user_task_id"
    }


    override fun onBindLayout(): Int {
        return R.layout.zb_activity_reject_details
    }

    /**
     * Appends user_task_id to the fail-reason URL and sends the token from ConfigManager as the
     * authorization header. Only the success path is handled: on any other response nothing is
     * drawn and data stays unassigned.
     */
    override fun initData() {


        AppLog.get(ApiUrls.getFailReasonUrl() + user_task_id)
            .addHeader("authorization", ConfigManager.getInstance().token)
            .execute(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    if (NetVerifyUtils.isSuccess(response)) {
                        response.body.toString()
                        // optJSONObject returns null when "data" is missing or is not an object.
                        val json =
                            JSONObject(response.body).optJSONObject("data")

                        // getPublicFiled fills the flat fields, and the two arrays are parsed
                        // separately below into typed DTO lists that overwrite history and
                        // user_commit_content.
                        data =
                            JSONObjectInUtils.getPublicFiled(
                                json,
                                Zb_RejectDetailsData::class.java
                            ) as Zb_RejectDetailsData


                        employer_id = data.employ_id
                        employer_name = data.employ_name
                        employer_head_img = data.employ_head_img

                        data.history =
                            JSONObjectInUtils.getArrayList(
                                json.optJSONArray("history"),
                                ZbHistoryDTO::class.java
                            )

                        data.user_commit_content =
                            JSONObjectInUtils.getArrayList(
                                json.optJSONArray("user_commit_content"),
                                ZbUserCommitContentDTO::class.java
                            )


                        // Status picks the layout. For 3 or 5 the status icon is hidden, and the
                        // bottom bar is shown with ll1 hidden and btnComplaint2 visible. For 7, 10
                        // and 12/13/16 the bottom bar is hidden, and iv_status is shown with a
                        // different icon per group. Any other value shows the bottom bar with ll1
                        // visible and btnComplaint2 hidden.
                        when (data.status) {
                            3, 5 -> {
                                findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll1).visibility = View.GONE
                                findViewById<TextView>(R.id.btnComplaint2).visibility =
                                    View.VISIBLE
                            }
                            7 -> {
                                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_status)
                                    .setImageResource(R.mipmap.zb_baisu_icon)
                                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                            }
                            10 -> {
                                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_status)
                                    .setImageResource(R.mipmap.zb_chexiao_icon)
                                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                            }
                            12, 13, 16 -> {
                                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_status)
                                    .setImageResource(R.mipmap.zb_shengsu_icon)
                                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                            }
                            else -> {
                                findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll1).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.btnComplaint2).visibility = View.GONE
                            }
                        }

                        // The user's avatar goes into img_head, and the employer's avatar goes
                        // into img_task further down.
                        ImageLoader.getInstance().displayImage(data.user_head_img, findViewById<RoundedImageView>(R.id.img_head))
                        findViewById<TextView>(R.id.tv_titlte).text = data.user_name//标题 用户名称
                        //上次提交时间
                        findViewById<TextView>(R.id.tv_commit_time).text = data.last_commit_time


                        ImageLoader.getInstance().displayImage(data.employ_head_img, findViewById<RoundedImageView>(R.id.img_task))
                        // 显示任务标题
                        findViewById<TextView>(R.id.tv_task_title).text = data.task_title
                        // 显示金额
                        findViewById<TextView>(R.id.tv_price).text = data.user_amount
                        //是否是金币显示后面的单位 1: 是
                        findViewById<TextView>(R.id.tv_price_unit).text =
                            if (data.is_coin == 1) "金币" else "元"

                        // 显示任务类型
                        findViewById<TextView>(R.id.item_type_name).text = data.task_type_name
                        // 显示app名称
                        findViewById<TextView>(R.id.item_app_name).text = data.task_app_name
                        // 显示任务编号
                        findViewById<TextView>(R.id.tv_no).text = "编号${data.task_id}"

                        // The audit record list shows the history array in the order it was
                        // parsed.
                        mAdapter.setList(data.history)

                        // Splits by id. For example, ids [1, 2, 1, 3] give two image items and one
                        // text item, and the item with id 3 is shown in neither list.
                        val imgList = data.user_commit_content.filter { it.id == 1 }
                        val textList = data.user_commit_content.filter { it.id == 2 }
                        // The divider and the section are hidden together when their list is
                        // empty, so no empty section header remains on screen.
                        if (imgList.isNotEmpty()) {
                            findViewById<View>(R.id.view1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_img).visibility = View.VISIBLE
                        } else {
                            findViewById<View>(R.id.view1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_img).visibility = View.GONE
                        }
                        if (textList.isNotEmpty()) {
                            findViewById<View>(R.id.view2).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_txt).visibility = View.VISIBLE
                        } else {
                            findViewById<View>(R.id.view2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_txt).visibility = View.GONE
                        }

                        // toMutableList makes new lists from the filter results before they are
                        // handed to the adapters.
                        mImgAdapter.setList(imgList.toMutableList())
                        mTextAdapter.setList(textList.toMutableList())


                    }
                }
            })


    }

    /**
     * The audit record list and the text list scroll vertically, while the image list scrolls
     * horizontally.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.mRvAuditRecord).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRvAuditRecord).adapter = mAdapter

        findViewById<RecyclerView>(R.id.mImgRv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mImgRv).adapter = mImgAdapter

        findViewById<RecyclerView>(R.id.mTvRv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mTvRv).adapter = mTextAdapter
    }


    /**
     * Public handler that takes the tapped View and switches on its id. Returns at once until a
     * successful response has assigned data.
     */
    fun onClick(view: View) {
        if (!this::data.isInitialized) return

        when (view.id) {

            // Passes the employer id, name and head image under string keys to
            // ZB_ChatOtherActivity.
            R.id.btnOfferReward -> {//联系TA
                val bundle = Bundle()
                bundle.putSerializable("employer_id", employer_id)
                bundle.putSerializable("employer_name", employer_name)
                bundle.putSerializable("employer_head_img", employer_head_img)
                ActivityStackManager.startActivity(
                    ZB_ChatOtherActivity::class.java,
                    bundle
                )
            }
            //任务详情
            R.id.myTaskDetails -> {
                // Uses the user_task_id from the response rather than the intent, together with
                // OrderType.MYORDER.value.
                SDKManager.get().startZBaonTaskDetailsWithUI(data.user_task_id, OrderType.MYORDER.value)

            }
            //重新提交
            R.id.btnReSubmit -> {
                // The limit is checked before anything opens. A commit_count of 3 or more shows
                // the toast and stops, while 2 still opens ZB_ReCommitActivity.
                if (data.commit_count > 2){
                    Toast.makeText(ActivityStackManager.getApplication(),"您已经多次提交失败，无法再次提交，如对任务有疑问，请发起申诉", Toast.LENGTH_SHORT).show()
                    return
                }
                val bundle = Bundle()
                bundle.putSerializable("user_task_id", data.user_task_id)
                ActivityStackManager.startActivity(ZB_ReCommitActivity::class.java, bundle)
            }
            //申诉
            R.id.btnComplaint,R.id.btnComplaint2 -> {
                // When doing is true, the appeal chat opens directly. Otherwise a tips dialog
                // appears first, and only its confirm callback opens ZB_AddAppealReasonActivity.
                // Both paths pass the id from the intent, not data.user_task_id.
                if (data.doing){
                    val bundle = Bundle()
                    bundle.putSerializable("user_task_id", user_task_id)
                    ActivityStackManager.startActivity(ZB_AppealChatActivity::class.java, bundle)
                }else{
                    LaunchAppealTipsDialog.builder(this).addConfirmListener(object :LaunchAppealTipsDialog.OnConfirmListener{
                        override fun onConfirm() {
                            val bundle = Bundle()
                            bundle.putSerializable("user_task_id", user_task_id)
                            ActivityStackManager.startActivity(ZB_AddAppealReasonActivity::class.java, bundle)
                        }

                    }).show()
                }
            }

        }


    }
}
