package com.yj.zbsdk.module.zb

import android.view.View
import com.yj.zbsdk.SDKManager

/**
 * The ZB home's buttons. The four task-type buttons (and the search button, a search for tasks)
 * hand their type to the host's ZB_TaskHomeFragment.OnTypeSelectListener; "我的订单" opens the
 * user's own tasks.
 */
object SearchClick : View.OnClickListener {
    override fun onClick(v: View) {
        ZB_TaskHomeFragment.listener?.onTypeSelected(ZB_TaskHomeFragment.TaskType.TASKSEARCH.ID)
    }
}

object TaskSearchClick : View.OnClickListener {
    override fun onClick(v: View) {
        ZB_TaskHomeFragment.listener?.onTypeSelected(ZB_TaskHomeFragment.TaskType.TASKSEARCH.ID)
    }
}

object TaskSalaClick : View.OnClickListener {
    override fun onClick(v: View) {
        ZB_TaskHomeFragment.listener?.onTypeSelected(ZB_TaskHomeFragment.TaskType.TASKZBSALA.ID)
    }
}

object TaskDemoClick : View.OnClickListener {
    override fun onClick(v: View) {
        ZB_TaskHomeFragment.listener?.onTypeSelected(ZB_TaskHomeFragment.TaskType.TASKDEMO.ID)
    }
}

object TaskGameClick : View.OnClickListener {
    override fun onClick(v: View) {
        ZB_TaskHomeFragment.listener?.onTypeSelected(ZB_TaskHomeFragment.TaskType.TASKGAME.ID)
    }
}

/** "我的订单" (ZB home; the ASO home's MyOrderListener): the user's own tasks. */
object MyOrderClick : View.OnClickListener {
    override fun onClick(v: View) {
        SDKManager.get().openZbMyTaskList(false, null)
    }
}
