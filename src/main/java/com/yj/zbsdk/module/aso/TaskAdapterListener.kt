package com.yj.zbsdk.module.aso

import app.task.url.constant.OrderType
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskAllListAdapter
import com.yj.zbsdk.data.aso_home.AsoTaskInfoData

/**
 * Item clicks of the ASO task list: an ASO task opens its details.
 */
class TaskAdapterListener : ZB_TaskAllListAdapter.ItemClickListener {
    override fun <T> onItemClick(data: T, position: Int) {
        if (data is AsoTaskInfoData) {
            SDKManager.get().startAsoTaskDetailsWithUI(data.id, OrderType.ORDER.code())
        }
    }
}
