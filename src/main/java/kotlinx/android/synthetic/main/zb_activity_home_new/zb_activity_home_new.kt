// Stand-in for the kotlin-android-extensions synthetic views of layout zb_activity_home_new
// (no compiler plugin): one property per view that TaskHomeNewActivity names, looked up
// by id in the activity.
package kotlinx.android.synthetic.main.zb_activity_home_new

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout

val Activity.btnBack: ImageView get() = findViewById(R.id.btnBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.btnSearch: TextView get() = findViewById(R.id.btnSearch)
val Activity.btnKf: TextView get() = findViewById(R.id.btnKf)
val Activity.iv_icon1: ImageView get() = findViewById(R.id.iv_icon1)
val Activity.iv_icon2: ImageView get() = findViewById(R.id.iv_icon2)
val Activity.iv_icon3: ImageView get() = findViewById(R.id.iv_icon3)
val Activity.iv_icon4: ImageView get() = findViewById(R.id.iv_icon4)
val Activity.boxTabCenter: LinearLayout get() = findViewById(R.id.boxTabCenter)
val Activity.ll_tab1: LinearLayout get() = findViewById(R.id.ll_tab1)
val Activity.fl_tab1: FrameLayout get() = findViewById(R.id.fl_tab1)
val Activity.tv_tab1: TextView get() = findViewById(R.id.tv_tab1)
val Activity.iv_tab1: ImageView get() = findViewById(R.id.iv_tab1)
val Activity.ll_tab2: LinearLayout get() = findViewById(R.id.ll_tab2)
val Activity.fl_tab2: FrameLayout get() = findViewById(R.id.fl_tab2)
val Activity.tv_tab2: TextView get() = findViewById(R.id.tv_tab2)
val Activity.iv_tab2: ImageView get() = findViewById(R.id.iv_tab2)
val Activity.ll_tab3: LinearLayout get() = findViewById(R.id.ll_tab3)
val Activity.fl_tab3: FrameLayout get() = findViewById(R.id.fl_tab3)
val Activity.tv_tab3: TextView get() = findViewById(R.id.tv_tab3)
val Activity.iv_tab3: ImageView get() = findViewById(R.id.iv_tab3)
val Activity.ll_tab4: LinearLayout get() = findViewById(R.id.ll_tab4)
val Activity.fl_tab4: FrameLayout get() = findViewById(R.id.fl_tab4)
val Activity.tv_tab4: TextView get() = findViewById(R.id.tv_tab4)
val Activity.iv_tab4: ImageView get() = findViewById(R.id.iv_tab4)
val Activity.ll_tab5: LinearLayout get() = findViewById(R.id.ll_tab5)
val Activity.fl_tab5: FrameLayout get() = findViewById(R.id.fl_tab5)
val Activity.tv_tab5: TextView get() = findViewById(R.id.tv_tab5)
val Activity.iv_tab5: ImageView get() = findViewById(R.id.iv_tab5)
val Activity.refresh: SmartRefreshLayout get() = findViewById(R.id.refresh)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
