// Stand-in for the kotlin-android-extensions synthetic views of layout zb_activity_my_wait_dispose
// (no compiler plugin): one property per view that ZB_MyWaitDisposeActivity names, looked up
// by id in the activity.
package kotlinx.android.synthetic.main.zb_activity_my_wait_dispose

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yj.zbsdk.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.ll_my_order: LinearLayout get() = findViewById(R.id.ll_my_order)
val Activity.tv_my_order: TextView get() = findViewById(R.id.tv_my_order)
val Activity.tv_my_order_red: TextView get() = findViewById(R.id.tv_my_order_red)
val Activity.ll_my_audit: LinearLayout get() = findViewById(R.id.ll_my_audit)
val Activity.tv_my_audit: TextView get() = findViewById(R.id.tv_my_audit)
val Activity.ll_complaint: LinearLayout get() = findViewById(R.id.ll_complaint)
val Activity.tv_my_complaint: TextView get() = findViewById(R.id.tv_my_complaint)
val Activity.ll_my_message: LinearLayout get() = findViewById(R.id.ll_my_message)
val Activity.tv_my_message: TextView get() = findViewById(R.id.tv_my_message)
val Activity.tv_my_message_red: TextView get() = findViewById(R.id.tv_my_message_red)
val Activity.ll_system_message: LinearLayout get() = findViewById(R.id.ll_system_message)
val Activity.tv_system_message: TextView get() = findViewById(R.id.tv_system_message)
val Activity.tv_system_message_red: TextView get() = findViewById(R.id.tv_system_message_red)
