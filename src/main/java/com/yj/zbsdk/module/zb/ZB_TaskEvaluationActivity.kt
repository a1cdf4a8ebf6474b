package com.yj.zbsdk.module.zb

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.data.ApiMyOrderTaskInfoData
import com.yj.zbsdk.data.zb_my_tasklist.ZbMyTaskData
import org.json.JSONObject

/**
 * 评价任务: the user's comment on a finished task (extra "MOBILE_VALUE", the my-task row); it
 * shows among the task's comments.
 */
class ZB_TaskEvaluationActivity : BaseActivity() {

    val task by lazy { intent.getSerializableExtra("MOBILE_VALUE") }

    override fun onBindLayout(): Int = R.layout.zb_activity_task_evaluation

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        findViewById<TextView>(R.id.tv_task_title).text = when (val t = task) {
            is ZbMyTaskData -> t.task?.title
            is ApiMyOrderTaskInfoData -> t.title
            else -> ""
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            val userTaskId = when (val t = task) {
                is ZbMyTaskData -> t.id
                is ApiMyOrderTaskInfoData -> t.order_id
                else -> ""
            }
            AppLog.request(ApiUrls.getDiscussUrl())
                .param("user_task_id", userTaskId)
                .param("content", findViewById<EditText>(R.id.et_content).text.toString())
                .param("authorization", ConfigManager.getInstance().token)
                .execute(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String, String>) {
                        Toast.makeText(this@ZB_TaskEvaluationActivity, JSONObject(response.body).optString("msg"), Toast.LENGTH_SHORT).show()
                        if (NetVerifyUtils.isSuccess(response)) {
                            EventBus.get().post("ZB_LIST_REFRESH_KEY", "")
                            finish()
                        }
                    }
                })
        }
    }
}
