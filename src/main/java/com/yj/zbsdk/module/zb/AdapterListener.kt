package com.yj.zbsdk.module.zb

import android.os.Bundle
import com.yj.zbsdk.adapter.ZB_MyMessageAdapter
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.data.zb_my_message.Zb_MyAdminMessageData
import com.yj.zbsdk.data.zb_my_message.Zb_MyMessageRoomData

/**
 * A tap on a message room: the official room opens the chat with the platform, a user's room the
 * chat with that user.
 */
class AdapterListener : ZB_MyMessageAdapter.MessageItemListener {
    override fun <T> onItemClick(data: T, position: Int) {
        if (data is Zb_MyAdminMessageData) {
            ActivityStackManager.startActivity(ZB_ChatOfficialActivity::class.java)
        }
        if (data is Zb_MyMessageRoomData) {
            val bundle = Bundle()
            bundle.putString("employer_id", data.user_id)
            bundle.putString("employer_name", data.user_name)
            bundle.putString("employer_head_img", data.head_img)
            ActivityStackManager.startActivity(ZB_ChatOtherActivity::class.java, bundle)
        }
    }
}
