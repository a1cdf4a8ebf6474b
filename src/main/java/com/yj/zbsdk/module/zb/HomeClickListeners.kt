package com.yj.zbsdk.module.zb

import android.view.View
import com.yj.zbsdk.SDKManager

/**
 * The ZB home's buttons. The four task-type buttons (and the search button, a search for tasks)
 * hand their type to the host's ZB_TaskHomeFragment.OnTypeSelectListener; "我的订单" opens the
 * user's own tasks.
 */
open class TypeClick(private val type: ZB_TaskHomeFragment.TaskType) : View.OnClickListener {
    override fun onClick(v: View) {
        ZB_TaskHomeFragment.listener?.onTypeSelected(type.ID)
    }
}

object SearchClick : TypeClick(ZB_TaskHomeFragment.TaskType.TASKSEARCH)

object TaskSearchClick : TypeClick(ZB_TaskHomeFragment.TaskType.TASKSEARCH)

object TaskSalaClick : TypeClick(ZB_TaskHomeFragment.TaskType.TASKZBSALA)

object TaskDemoClick : TypeClick(ZB_TaskHomeFragment.TaskType.TASKDEMO)

object TaskGameClick : TypeClick(ZB_TaskHomeFragment.TaskType.TASKGAME)

/** "我的订单" (ZB home; the ASO home's MyOrderListener): the user's own tasks. */
object MyOrderClick : View.OnClickListener {
    override fun onClick(v: View) {
        SDKManager.get().openZbMyTaskList(false, null)
    }
}
