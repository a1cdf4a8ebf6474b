package com.yj.zbsdk.module.zb

import android.view.View
import android.widget.Toast
import app.task.url.ApiUrls
import app.task.url.constant.OrderType
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.data.zb_task.Zb_NewTaskData
import com.yj.zbsdk.dialog.NoticeDialog
import com.yj.zbsdk.module.WebViewActivity

/**
 * The employer's head on the task details: opens the employer's page.
 */
object HeadImageClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as ZB_TaskDetailsActivity
        WebViewActivity.to(activity, activity.employer_name, ApiUrls.getEdUrl() + activity.employer_id)
    }
}

/**
 * "换一个" before applying: shows another task in place of this one.
 */
object ChangeButtonClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as ZB_TaskDetailsActivity
        activity.isNext = true
        activity.initData()
    }
}

/**
 * "换一个" while doing the task: the task is given up first, then another one is shown.
 */
class ChangeClickListener(val loader: ZB_TaskDetailsActivity.TaskDetailsLoadListener) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = loader.activity
        NoticeDialog(activity).addDesc("换一个将放弃当前任务，确定要换一个吗？").addConfirmListener(object : NoticeDialog.ConfirmListener {
            override fun onConfirm() {
                AppLog.request(ApiUrls.getGiveUpTaskUrl())
                    .param("user_task_id", activity.mPresenter.userTaskId)
                    .param("authorization", ConfigManager.getInstance().token)
                    .execute(object : ResponseCallback<String>() {
                        override fun onResponse(response: ResponseData<String, String>) {
                            if (NetVerifyUtils.isSuccess(response)) {
                                EventBus.get().post("ZB_LIST_REFRESH_KEY", "")
                                activity.isNext = true
                                activity.initData()
                            } else {
                                Toast.makeText(ActivityStackManager.getApplication(), "放弃任务失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
        }).show()
    }
}

/**
 * The countdown box of another running task: opens that task.
 */
class BoxDownCountClickListener(val data: Zb_NewTaskData) : View.OnClickListener {
    override fun onClick(v: View) {
        SDKManager.get().startZBaonTaskDetailsWithUI(data.task_id, OrderType.ORDER.code())
    }
}
