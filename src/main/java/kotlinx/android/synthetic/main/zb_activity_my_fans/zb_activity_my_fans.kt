// Stand-in for the kotlin-android-extensions synthetic views of layout zb_activity_my_fans
// (no compiler plugin): one property per view that ZB_MyFansActivity names, looked up
// by id in the activity.
package kotlinx.android.synthetic.main.zb_activity_my_fans

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout

val Activity.mRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.mRefreshLayout)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
