package com.yj.zbsdk.module.aso.fragment

import android.view.View
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.view.FloatFrameLayout

/** The ASO home's float button "我的任务": the user's own tasks, as the hall's float button opens them. */
object FloatButtonListener : View.OnClickListener {
    override fun onClick(v: View) {
        SDKManager.get().openZbMyTaskList((v as FloatFrameLayout).isRedDot, null)
    }
}
