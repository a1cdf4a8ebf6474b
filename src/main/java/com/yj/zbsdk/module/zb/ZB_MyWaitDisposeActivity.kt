/*
 * Shows a page of pending counts in five rows: accepted tasks, audits, complaints, personal
 * messages and system notices. getData fetches the counts from the wait-do endpoint using the
 * stored token. It parses the response's "data" object into Zb_MyWaitDisposeData and rewrites each
 * row's summary text, with the number colored. The order, message and system rows also get a
 * numeric red badge. The request runs from initData and again from onResume, using the num counter
 * to decide when.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.HttpRequest as SimpleRequest
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.data.zb_my_message.Zb_MyWaitDisposeData

import kotlinx.android.synthetic.main.zb_activity_my_wait_dispose.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 我的 - 我的待处理 页面
 * */
class ZB_MyWaitDisposeActivity : BaseActivity() {
    /**
     * Counts onResume calls so far. Only onResume reads and increments it, and nothing resets it.
     */
    var num: Int = 0
    /**
     * Returns false so BaseActivity is told not to use a toolbar; the layout's own iv_back arrow
     * provides the way back.
     */
    override fun enableToolbar(): Boolean {
        return false
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_activity_my_wait_dispose
    }

    override fun initView() {

    }

    override fun initListener() {
        // The back arrow only finishes this activity, dropping back to the screen below it.
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The audit row has no screen to open, so tapping it does nothing.
        ll_my_order.setOnClickListener { SDKManager.get().openZbMyTaskList(false, null) }//我的接单
        ll_my_audit.setOnClickListener { }//我的审核
        // The complaint, message and notice rows each start their list activity by class through
        // ActivityStackManager.
        ll_complaint.setOnClickListener { ActivityStackManager.startActivity(ZB_AppealListActivity::class.java) }//我的投诉
        ll_my_message.setOnClickListener { ActivityStackManager.startActivity(ZB_MyMessageActivity::class.java) }//我的消息
        ll_system_message.setOnClickListener { ActivityStackManager.startActivity(ZB_SystemMessageActivity::class.java) }//系统通知
    }

    /**
     * Loading is delegated to getData so that onResume can trigger the same request later.
     */
    override fun initData() {
        getData()
    }

    /**
     * Fetches the pending counts and updates every row from a single callback. Nothing is cleared
     * before the request, so if the response cannot be used, the rows keep the text they already
     * had.
     */
    private fun getData() {
        // AppLog.get builds a request builder for the wait-do URL; perform later sends it and
        // hands the result to the callback below.
        val okBuilder: SimpleRequest.Builder = AppLog.get(ApiUrls.getWaitDoUrl())
        val manager = ConfigManager.getInstance();
        // The token from ConfigManager goes out as the raw value of a lowercase authorization
        // header, with no prefix added.
        okBuilder.setHeader("authorization", manager.token)
            .perform(object : ResponseCallback<String>() {
                // Nothing runs after the request finishes; all view updates happen in onResponse.
                override fun onComplete() {
                }

                override fun onResponse(response: ResponseData<String, String>) {
                    val response2 = response!!.result()
                    // A body that is not valid JSON ends the callback early, so no row changes.
                    val jsonObject = try {
                        JSONObject(response2.toString())
                    } catch (e: JSONException) {
                        return
                    }
                    // A response with no "data" object also returns without touching any view.
                    val json = jsonObject.optJSONObject("data") ?: return
                    // Maps the data object onto Zb_MyWaitDisposeData. The five counters read
                    // below, userTaskTodo through systemMessage, come from this object.
                    val data = JSONObjectInUtils.getPublicFiled(
                        json,
                        Zb_MyWaitDisposeData::class.java
                    )
                    // Any count other than zero takes this branch and shows the badge, while
                    // exactly zero shows the "none" text and hides it. The three range checks are
                    // separate ifs, but 1..9, 10..99 and 100 and above do not overlap, so at most
                    // one of them appends text.
                    if(data.userTaskTodo==null||data.userTaskTodo!=0)
                    {
                        // The badge is made visible before the range checks set its text.
                        tv_my_order_red.visibility=View.VISIBLE
                        val spannable = SpannableStringBuilder() // 设置文本显示样式

                        // 设置文本显示样式
                        if (data.userTaskTodo in 1..9) {
                            tv_my_order_red.text=data.userTaskTodo.toString()
                            spannable.append(
                                "你有${data.userTaskTodo}条待处理的接单任务"
                            )
                            // The span starts at index 2 because the prefix 你有 is two characters,
                            // and it ends right after the number. For a count of 7 the text is
                            // 你有7条…, so the span [2,3) colors just the 7.
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.userTaskTodo in 10..99) {
                            tv_my_order_red.text=data.userTaskTodo.toString()
                            spannable.append(
                                "你有${data.userTaskTodo}条待处理的接单任务"
                            )
                            // Two digits need an end index of 4. For 42, indices 2 and 3 hold the
                            // 4 and the 2.
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                4,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.userTaskTodo >= 100) {
                            // From 100 upward the badge shows 99 while the sentence shows 99+. The
                            // span [2,5) covers the three characters 9, 9 and +.
                            tv_my_order_red.text="99"
                            spannable.append("你有99+条待处理的接单任务")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                5,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        // The built text replaces the row's text. SPAN_EXCLUSIVE_INCLUSIVE would
                        // only matter if text were later inserted at the span's end, which this
                        // code never does.
                        tv_my_order.text=spannable
                    }
                    else
                    {
                        tv_my_order.text="你没有待处理的接单任务"
                        tv_my_order_red.visibility=View.GONE
                    }
                    // The audit count uses the same ranges and span ends as the order row, but
                    // this row has no badge, so only tv_my_audit changes.
                    if(data.employerTaskTodo==null||data.employerTaskTodo!=0)
                    {
                        val spannable = SpannableStringBuilder() // 设置文本显示样式
                        // 设置文本显示样式
                        if (data.employerTaskTodo in 1..9) {
                            spannable.append(
                                "你有${data.employerTaskTodo}条待处理的审核任务"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.employerTaskTodo in 10..99) {
                            spannable.append(
                                "你有${data.employerTaskTodo}条待处理的审核任务"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                4,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.employerTaskTodo >= 100) {
                            spannable.append("你有99+条待处理的审核任务")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                5,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        tv_my_audit.text=spannable
                    }
                    else
                    {
                        tv_my_audit.text="你没有待处理的审核任务"
                    }
                    // The complaint count repeats the audit logic and writes into tv_my_complaint,
                    // again with no badge.
                    if(data.reportAndAppeal==null||data.reportAndAppeal!=0)
                    {
                        val spannable = SpannableStringBuilder() // 设置文本显示样式

                        // 设置文本显示样式
                        if (data.reportAndAppeal in 1..9) {
                            spannable.append(
                                "你有${data.reportAndAppeal}条待处理的投诉维权"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.reportAndAppeal in 10..99) {
                            spannable.append(
                                "你有${data.reportAndAppeal}条待处理的投诉维权"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                4,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.reportAndAppeal >= 100) {
                            spannable.append("你有99+条待处理的投诉维权")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                5,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        tv_my_complaint.text=spannable
                    }
                    else
                    {
                        tv_my_complaint.text="你没有待处理的投诉维权"
                    }
                    // The unread-message count works like the order row, with its own badge capped
                    // at 99 for 100 and above.
                    if(data.myMessage==null||data.myMessage!=0)
                    {
                        tv_my_message_red.visibility=View.VISIBLE
                        val spannable = SpannableStringBuilder() // 设置文本显示样式

                        // 设置文本显示样式
                        if (data.myMessage in 1..9) {
                            tv_my_message_red.text=data.myMessage.toString()
                            spannable.append(
                                "你有${data.myMessage}条待处理的未读消息"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.myMessage in 10..99) {
                            tv_my_message_red.text=data.myMessage.toString()
                            spannable.append(
                                "你有${data.myMessage}条待处理的未读消息"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                4,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.myMessage >= 100) {
                            tv_my_message_red.text="99"
                            spannable.append("你有99+条待处理的未读消息")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                5,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        tv_my_message.text=spannable
                    }
                    else
                    {
                        tv_my_message.text="你没有待处理的未读消息"
                        tv_my_message_red.visibility=View.GONE
                    }
                    // System notices repeat the message-row logic, using tv_system_message_red as
                    // the badge and tv_system_message for the sentence.
                    if(data.systemMessage==null||data.systemMessage!=0)
                    {
                        tv_system_message_red.visibility=View.VISIBLE
                        val spannable = SpannableStringBuilder() // 设置文本显示样式

                        // 设置文本显示样式
                        if (data.systemMessage in 1..9) {
                            tv_system_message_red.text=data.systemMessage.toString()
                            spannable.append(
                                "你有${data.systemMessage}条待处理的未读通知"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.systemMessage in 10..99) {
                            tv_system_message_red.text=data.systemMessage.toString()
                            spannable.append(
                                "你有${data.systemMessage}条待处理的未读通知"
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                4,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        if (data.systemMessage >= 100) {
                            tv_system_message_red.text="99"
                            spannable.append("你有99+条待处理的未读通知")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#F32D2A")),
                                2,
                                5,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                        tv_system_message.text=spannable
                    }
                    else
                    {
                        tv_system_message.text="你没有待处理的未读通知"
                        tv_system_message_red.visibility=View.GONE
                    }
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // initData already loads once when the page opens, so the first resume makes no second
        // request; every later return to this page reloads the counts.
        if (num > 0) {
            getData()
        }
        // The increment comes after the check, so num reads 0 on the first resume and at least 1
        // on every later one.
        num++
    }
}
