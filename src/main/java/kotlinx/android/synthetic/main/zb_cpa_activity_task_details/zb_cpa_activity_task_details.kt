// Stand-in for the kotlin-android-extensions synthetic views of layout zb_cpa_activity_task_details
// (no compiler plugin): one property per view that CPA_TaskDetailsActivity names, looked up
// by id in the activity.
package kotlinx.android.synthetic.main.zb_cpa_activity_task_details

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.core.view.recylerview.CofferRecycleView
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.view.CustomProgressBar
import com.yj.zbsdk.view.UPMarqueeView

val Activity.btn_back: MyImageView get() = findViewById(R.id.btn_back)
val Activity.upMarqueeView: UPMarqueeView get() = findViewById(R.id.upMarqueeView)
val Activity.img_head: RoundedImageView get() = findViewById(R.id.img_head)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_desc: TextView get() = findViewById(R.id.tv_desc)
val Activity.btnCopy: TextView get() = findViewById(R.id.btnCopy)
val Activity.tv_price: TextView get() = findViewById(R.id.tv_price)
val Activity.tv_unit: TextView get() = findViewById(R.id.tv_unit)
val Activity.mDayRecyclerView: RecyclerView get() = findViewById(R.id.mDayRecyclerView)
val Activity.fl_task_tips: FrameLayout get() = findViewById(R.id.fl_task_tips)
val Activity.tv_task_tips: TextView get() = findViewById(R.id.tv_task_tips)
val Activity.fl_steps: FrameLayout get() = findViewById(R.id.fl_steps)
val Activity.mTaskStepRecyclerView: CofferRecycleView
    get() = findViewById(R.id.mTaskStepRecyclerView)
val Activity.fl_validate_step: FrameLayout get() = findViewById(R.id.fl_validate_step)
val Activity.mTaskValidateRecyclerView: CofferRecycleView
    get() = findViewById(R.id.mTaskValidateRecyclerView)
val Activity.box_down_count: LinearLayout get() = findViewById(R.id.box_down_count)
val Activity.tv_down_count: TextView get() = findViewById(R.id.tv_down_count)
val Activity.btnApply: LinearLayout get() = findViewById(R.id.btnApply)
val Activity.tvNormalTips: TextView get() = findViewById(R.id.tvNormalTips)
val Activity.tvNormalTime: TextView get() = findViewById(R.id.tvNormalTime)
val Activity.boxDownProgress: FrameLayout get() = findViewById(R.id.boxDownProgress)
val Activity.progress: CustomProgressBar get() = findViewById(R.id.progress)
val Activity.tvDownProgress: TextView get() = findViewById(R.id.tvDownProgress)
val Activity.tvNormalTime1: TextView get() = findViewById(R.id.tvNormalTime1)
