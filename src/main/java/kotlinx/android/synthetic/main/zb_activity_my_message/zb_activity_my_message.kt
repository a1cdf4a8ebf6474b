// Stand-in for the kotlin-android-extensions synthetic views of layout zb_activity_my_message
// (no compiler plugin): one property per view that ZB_MyMessageActivity names, looked up
// by id in the activity.
package kotlinx.android.synthetic.main.zb_activity_my_message

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout

val Activity.btn_back: ImageView get() = findViewById(R.id.btn_back)
val Activity.mRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.mRefreshLayout)
val Activity.recycle: RecyclerView get() = findViewById(R.id.recycle)
