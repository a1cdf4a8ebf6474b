/*
 * Shows one ASO task's details and takes the user through grabbing it, doing it and submitting
 * proof. initData asks SDKManager for the task, and AsoDetailsLoadListener fills the views,
 * attaches the floating helper and sets the bottom button from apply_task_status: "5" means not
 * yet applied, "1" means in progress with a countdown, and any other value is a read-only status.
 * Screenshot rows go through pickPicture and the ActivityResult listener, which compresses the
 * image on a worker thread, uploads it through mPresenter and stores the returned URL in the row's
 * upContent. taskJudge either applies for the task, after a dialog if another task is still
 * running, or builds the JSON submission from the validate steps. One timer field is shared by
 * both countdowns, so starting one cancels the other.
 */
package com.yj.zbsdk.module.aso

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskDetailsCommentAdapter
import com.yj.zbsdk.adapter.ZB_TaskStepAdapter
import com.yj.zbsdk.adapter.ZB_TaskValidateStepAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.AppInfoManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.BitmapUtils
import com.yj.zbsdk.core.utils.CopyUtils
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.LogUtils
import com.yj.zbsdk.core.utils.PathUtils
import com.yj.zbsdk.core.utils.Toaster
import com.yj.zbsdk.core.utils.sp.SPUtils
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.core.view.recylerview.CofferRecycleView
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.aso_taskdetails.AsoTaskDetailsData
import com.yj.zbsdk.data.aso_taskdetails.AsoTaskDetailsInfo
import com.yj.zbsdk.data.zb_task.Zb_NewTaskData
import com.yj.zbsdk.data.zb_taskdetails.DiscussDTO
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO
import com.yj.zbsdk.dialog.AsoTaskTipsDialog
import com.yj.zbsdk.dialog.TaskStateDialog
import com.yj.zbsdk.dialog.TaskUnfinishedDialog
import com.yj.zbsdk.module.WebViewActivity
import com.yj.zbsdk.utils.DensityUtils
import com.yj.zbsdk.view.UPMarqueeView

import app.task.url.ApiUrls
import app.task.url.DataManager
import app.task.url.core.image.loader.ImageLoader
import app.task.url.core.event.ActivityResultKeys
import app.task.url.core.event.ActivityResultListener
import app.task.url.core.event.result.ActivityResult
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.constant.OrderType
import app.task.url.mvp.presenter.CachePresenter
import app.task.url.mvp.presenter.TaskDetailsPresenter
import app.cpa.task.flow.TaskRegistry
import app.task.url.floating.FloatingAttacher

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ASO_TaskDetailsActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent, 0 when absent, and passed unchanged to every
     * getAsoTaskDetails request.
     */
    val source by lazy { intent.getIntExtra("source", 0) }

    /**
     * Starts as the intent's "id" extra, or "0" when absent, and is overwritten with the loaded
     * task's id on each successful load, so applyTask always uses the task currently shown.
     */
    lateinit var taskId: String
    lateinit var employer_id: String
    /**
     * Assigned only by TaskJudgeCallback in the same branch that sets isHas to true; taskJudge
     * reads it only when isHas is true, so it is set before it is read.
     */
    lateinit var oldTaskId: String
    /**
     * When true, the next initData requests a different task and the floating helper is
     * re-attached to it; btnChange sets it and applyTask clears it.
     */
    var isNext = false

    /**
     * Assigned only when a load returns non-null data, so every click handler that reads it must
     * run after the first successful load.
     */
    lateinit var mData: AsoTaskDetailsData

    /**
     * Shared by the task countdown (TaskCountDownTimer) and the other-task countdown
     * (startCountDown); each start cancels whatever timer is already held here.
     */
    var timer: CountDownTimer? = null

    /**
     * True while TaskJudgeCallback reports another unfinished task with time left; the countdown's
     * onFinish resets it to false.
     */
    var isHas: Boolean = false

    /**
     * Once set after the first non-"next" load, later refreshes skip attach, so the helper is
     * attached once per task.
     */
    var isFrist: Boolean = false

    /**
     * isAttached gates screenshot picking and the "continue" box; the helper is shown, attached,
     * released and dismissed from several handlers below.
     */
    internal val attacher = FloatingAttacher()

    override fun isStatusBarIsDark(): Boolean {
        return false
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_aso_activity_task_details
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    /**
     * Each header is inflated with the marquee view as parent, so it gets that parent's layout
     * params, but is not attached; initView then passes all three to setViews.
     */
    private val informViews: List<View> by lazy {
        listOf<View>(
            layoutInflater.inflate(
                R.layout.zb_header_taskdetails_inform,
                findViewById<UPMarqueeView>(R.id.upMarqueeView),
                false
            ),
            layoutInflater.inflate(
                R.layout.zb_header_taskdetails_inform2,
                findViewById<UPMarqueeView>(R.id.upMarqueeView),
                false
            ),
            layoutInflater.inflate(
                R.layout.zb_header_taskdetails_inform3,
                findViewById<UPMarqueeView>(R.id.upMarqueeView),
                false
            )
        )
    }

    /**
     * A row click is refused with a toast when the task is not yet applied (status "5") or the
     * floating helper is not attached; otherwise the row position is passed on and becomes the
     * picker's request code.
     */
    val mTaskValidateStepAdapter: ZB_TaskValidateStepAdapter by lazy {
        ZB_TaskValidateStepAdapter(
            this,
            ArrayList<TaskStepsDTO>()
        ).apply {
            setListenr(object : ZB_TaskValidateStepAdapter.ItemClickListener {
                override fun <T> onItemClick(item: T, position: Int) {
                    if (mData.apply_task_status == "5") {
                        Toast.makeText(
                            ActivityStackManager.getApplication(),
                            "请先报名！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    if (!attacher.isAttached) {
                        Toast.makeText(
                            ActivityStackManager.getApplication(),
                            "请先完成任务！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    pickPicture(position)
                }

            })
        }
    }

    val mCommentAdapter: ZB_TaskDetailsCommentAdapter by lazy {
        ZB_TaskDetailsCommentAdapter(this, ArrayList<DiscussDTO>())
    }

    val mTaskStepAdapter: ZB_TaskStepAdapter by lazy {
        ZB_TaskStepAdapter(this, ArrayList<TaskStepsDTO>())
    }

    /**
     * Stores loaded task data and tracks the collected flag that drives the collect icon.
     */
    val mCachePresenter: CachePresenter by lazy {
        CachePresenter()
    }
    /**
     * Performs apply, upload and submit; it also carries userTaskId and uploadedUrl between those
     * calls.
     */
    val mPresenter: TaskDetailsPresenter by lazy {
        TaskDetailsPresenter(this)
    }

    /**
     * Runs before any data is loaded, so it sets only taskId and the parts of the screen that need
     * no task data.
     */
    override fun initView() {
        taskId = intent.getStringExtra("id") ?: "0"
        findViewById<CofferRecycleView>(R.id.mTaskValidateRecyclerView).adapter =
            mTaskValidateStepAdapter
        findViewById<UPMarqueeView>(R.id.upMarqueeView).setViews(informViews)


    }

    // Latest pick token for each row, only touched on the main thread
    private val pickTokens = HashMap<Int, Long>()

    // Takes the picked screenshot, compresses it off the main thread and uploads it
    val listener = object : ActivityResultListener<ActivityResult> {

        // The request code is the row index given to pickPicture. For example, tapping row 2
        // starts the picker with code 2, and the result is written into datas[2].
        override fun onResult(result: ActivityResult) {
            val data = result.data ?: return


            val c = result.requestCode
            if (result.resultCode == RESULT_OK) {
                // user_content gets the picked URI, and upContent is cleared so taskJudge refuses
                // to submit until the new upload succeeds.
                if (data.data != null) {
                    (mTaskValidateStepAdapter.datas[c] as TaskStepsDTO).user_content =
                        data.data.toString()
                    (mTaskValidateStepAdapter.datas[c] as TaskStepsDTO).upContent = ""
                    // Picking the same row again before an upload finishes replaces this token.
                    // The earlier upload's onSuccess then sees a mismatch and leaves upContent
                    // alone.
                    val pickToken = System.nanoTime()
                    pickTokens[c] = pickToken
                    mTaskValidateStepAdapter.notifyDataSetChanged()

                    // The content URI is resolved to a file path on the main thread before the
                    // worker thread starts.
                    val sourcePath = PathUtils.getPath(data.data, this@ASO_TaskDetailsActivity)
                    Thread {
                        var dPath: String = sourcePath

                        // The path includes the pick token, so each compression writes its
                        // own file and never overwrites one still being uploaded.
                        val destPath =
                            ActivityStackManager.getApplicationContext().filesDir.path + "/" + ConfigManager.getInstance().appId + "_" + ConfigManager.getInstance().userId + "_" + pickToken + "_audio_screenshot.jpg"
                        // If compression fails, the original picked file is uploaded instead.
                        val result = BitmapUtils.compressFile(sourcePath, 480, 800, 80, destPath)
                        if (!result) {
                            Toaster.getInstance().toastInDebug("压缩失败")
                            dPath = sourcePath
                        } else {
                            dPath = destPath
                        }
                        val finalDstPath = dPath

                        // The upload is started from the main thread, and its callback reads
                        // pickTokens there, so the map is never touched from the worker thread.
                        Handler(Looper.getMainLooper()).post {
                            mPresenter.uploadImage(finalDstPath, object : TaskDetailsPresenter.ApplyCallback {
                                override fun onSuccess() {
                                    if (pickTokens[c] == pickToken) {
                                        (mTaskValidateStepAdapter.datas[c] as TaskStepsDTO).upContent =
                                            mPresenter.uploadedUrl
                                    }
                                }
                            })
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * Tries ACTION_GET_CONTENT first. If starting it throws, for example because no activity
     * handles it, ACTION_PICK is used with the same request code.
     */
    private fun pickPicture(position: Int) {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, position)
        } catch (e: Exception) {
            Intent(Intent.ACTION_PICK).apply {
                setType("image/*")
                startActivityForResult(this, position)
            }
        }
    }

    /**
     * Hooks picker results to listener and reloads the task whenever "ZB_TASK_DETAILS_REFRESH_KEY"
     * is posted; the event subscription is bound to this activity.
     */
    private fun register() {
        addListener<ActivityResult>(ActivityResultKeys.ACTIVITY_RESULT, listener)
        EventBus.get().register<String>("ZB_TASK_DETAILS_REFRESH_KEY", "") { s ->
            initData()
        }.bind(this)
    }

    /**
     * On success, clears isNext, reloads the task, shows the progress box, tells the home list to
     * refresh and shows the floating helper 500 ms later.
     */
    fun applyTask() {
        mPresenter.requestApply(true, taskId, object : TaskDetailsPresenter.ApplyCallback {
            override fun onSuccess() {
                isNext = false;
                initData()
                findViewById<ConstraintLayout>(R.id.boxDownProgress).visibility = View.VISIBLE

                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    attacher.show()
                }, 500)
            }
        })
    }

    /**
     * Each call sends a new request with the current taskId, isNext and source; the result arrives
     * in a new AsoDetailsLoadListener.
     */
    override fun initData() {
        SDKManager.get().getAsoTaskDetails(taskId, isNext, source, AsoDetailsLoadListener(this))
    }

    /**
     * Holds the activity so the nested timer and callback classes can reach its views. A null info
     * toasts, refreshes home and closes the screen; non-null info whose data is null changes
     * nothing.
     */
    internal class AsoDetailsLoadListener(val activity: ASO_TaskDetailsActivity) :
        SDKManager.AsoTaskDetailsListener {
        override fun onLoaded(asoTaskDetailsInfo: AsoTaskDetailsInfo?) {
            if (asoTaskDetailsInfo == null) {
                Toast.makeText(ActivityStackManager.getApplication(), "该任务已失效！", Toast.LENGTH_SHORT)
                    .show()
                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                activity.finish()
                return
            }
            val data: AsoTaskDetailsData? = asoTaskDetailsInfo.zbTaskDetailsDataData
            if (data != null) {
                activity.mData = data
                // Called on every load, so each load sets the click handlers again and they read
                // the newly loaded mData.
                activity.initListenerNet()

                // On a "next" load the helper is released and attached to the new task. Otherwise
                // it is attached only on the first load.
                if (activity.isNext) {
                    activity.attacher.release()
                    activity.attacher.attach(activity, activity.mData)
                } else {
                    if (!activity.isFrist) {
                        activity.attacher.attach(activity, activity.mData)
                    }
                    activity.isFrist = true
                }
                // The data is saved before isCollected is read, so the collect icon reflects the
                // cached entry for this id.
                activity.mCachePresenter.save(activity.mData)

                val isCollected = activity.mCachePresenter.isCollected(activity.mData.id)
                activity.findViewById<ImageView>(R.id.btnCollect)
                    .setImageResource(if (isCollected) R.mipmap.zb_icon_collect_on else R.mipmap.zb_icon_collect_def)

                val stringBuilder = StringBuilder()
                    .append("<font color='#E4301E'>")
                    .append(data.task_steps.market_info.name)
                    .append("</font>")
                val stringBuilder1 = StringBuilder()
                    .append("<font color='#E4301E'>")
                    .append(data.task_steps.keywords)
                    .append("</font>")
                activity.findViewById<TextView>(R.id.tvTaskDiscribe).text =
                    Html.fromHtml(data.task_steps.step1)
                activity.findViewById<TextView>(R.id.tvStep2).text =
                    Html.fromHtml(data.task_steps.step2)

                ImageLoader.getInstance().load(
                    ApiUrls.getResourceBaseUrl() + data.task_steps.app_info.icon,
                    activity.findViewById<RoundedImageView>(R.id.imgTaskIcon)
                )
                activity.findViewById<TextView>(R.id.tvApptype).text = data.task_steps.keywords
                activity.findViewById<TextView>(R.id.tvTaskRank).text =
                    "软件排在" + data.task_steps.rank + "位"
                activity.findViewById<TextView>(R.id.tvtaskTis)
                    .setText(Html.fromHtml("提示：商店限制导致部分机型搜索不到，请<font color='#E4301E'>勿用其他词搜索</font>！否则无奖励，请更换别的任务"))

                // Replaces the id from the intent, so after "change" the apply and refresh calls
                // use the new task's id.
                activity.taskId = data.id
                activity.employer_id = data.employer_id
                // The presenter keeps this id for taskJudge's submission JSON.
                activity.mPresenter.userTaskId = data.user_task_id


                activity.findViewById<TextView>(R.id.tv_title)!!.text = data.title
                activity.findViewById<TextView>(R.id.tv_price)!!.text = data.price
                activity.findViewById<TextView>(R.id.tv_unit)!!.text =
                    activity.getUnit(data.is_coin)
                activity.findViewById<TextView>(R.id.tv_desc)!!.text =
                    data.task_type_info + " | " + "编号 " + data.task_no

                ImageLoader.getInstance().load(
                    ApiUrls.getResourceBaseUrl() + data.head_img,
                    activity.findViewById<RoundedImageView>(R.id.img_head)
                )

                activity.findViewById<FrameLayout>(R.id.box_task_tips)!!.visibility =
                    if (TextUtils.isEmpty(data.detail)) View.GONE else View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_task_tips)!!.text = data.detail

                activity.mCommentAdapter!!.setList(data.discuss)

                // The status is set on both adapters before setList, so the rows are bound with
                // the status of this load.
                ZB_TaskStepAdapter.setApplyTaskStatus(data.apply_task_status)
                ZB_TaskValidateStepAdapter.setApplyTaskStatus(data.apply_task_status)

                activity.mTaskValidateStepAdapter!!.setList(data.validate_steps)
                activity.findViewById<TextView>(R.id.tvNormalPrice)!!.text =
                    data.no_vip_price + activity.getUnit(data.is_coin)

                // These views are reset on every load, so each status branch below starts from
                // the same state.
                activity.findViewById<TextView>(R.id.tvNomalTips).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.btnChange).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.box_down_count).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.btnApply).visibility = View.VISIBLE
                // Each branch starts from the reset state above: tips visible, change and
                // other-task boxes hidden, apply button visible.
                when (data.apply_task_status) {
                    "5" -> {
                        // Checks whether the user already has another task running;
                        // TaskJudgeCallback shows or hides box_down_count from the reply.
                        AppLog.request(ApiUrls.getApplyStatusTaskUrl()).param("kind", 1)
                            .param("authorization", ConfigManager.getInstance().getToken())
                            .execute(TaskJudgeCallback(this))

                        activity.findViewById<TextView>(R.id.tvNomalTips)!!.text = "立即抢任务"
                        activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = true
                        activity.findViewById<LinearLayout>(R.id.btnApply)
                            .setBackgroundResource(R.drawable.zb_bg_5dp_blue)
                    }
                    "1" -> {
                        // count_down is in seconds. For example, 90 gives a 90 000 ms timer that
                        // ticks every 1000 ms and redraws the remaining time.
                        if (data.count_down > 0) {
                            val countDownTime =
                                DateUtils.getNumberTime(
                                    data.count_down.toString(),
                                    DateUtils.FormatType.HHmmss
                                )
                            // If the floating helper is not attached, the progress box offers to
                            // continue the task.
                            if (!activity.attacher.isAttached) {
                                activity.findViewById<ConstraintLayout>(R.id.boxDownProgress).visibility =
                                    View.VISIBLE
                                activity.findViewById<TextView>(R.id.tvDownProgress).text = "继续任务"
                            }
                            activity.findViewById<TextView>(R.id.tvNormalPrice)!!.text =
                                "提交截图赚" + data.price + activity.getUnit(data.is_coin)
                            activity.findViewById<TextView>(R.id.tvNomalTips)!!.text =
                                "剩余时间" + countDownTime
                            activity.findViewById<TextView>(R.id.tvNomalTips1)!!.text =
                                "任务剩余时间" + countDownTime
                            activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = true
                            activity.findViewById<LinearLayout>(R.id.btnApply)
                                .setBackgroundResource(R.drawable.zb_bg_5dp_blue)
                            // Cancels the previous timer first so two timers never update the same
                            // labels.
                            if (activity.timer != null) {
                                activity.timer!!.cancel()
                            }
                            activity.timer = TaskCountDownTimer(
                                data,
                                data.count_down.toLong() * 1000,
                                1000,
                                this
                            )
                            activity.timer!!.start()
                        } else {
                            activity.findViewById<ConstraintLayout>(R.id.boxDownProgress).visibility =
                                View.GONE
                            activity.findViewById<TextView>(R.id.tvNormalPrice)!!.text = "已超时"
                            activity.findViewById<TextView>(R.id.tvNomalTips)!!.visibility =
                                View.GONE
                            activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = false
                            activity.findViewById<LinearLayout>(R.id.btnApply)
                                .setBackgroundResource(R.drawable.zb_bg_5dp_audit)
                        }
                    }
                    else -> {
                        activity.findViewById<LinearLayout>(R.id.btnApply).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tvNormalPrice)!!.text = data.status_str
                        activity.findViewById<TextView>(R.id.tvNomalTips)!!.visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = false
                        activity.findViewById<LinearLayout>(R.id.btnApply)
                            .setBackgroundResource(R.drawable.zb_bg_5dp_audit)
                    }
                }

                // The bottom bar appears only after a load that returned data.
                activity.findViewById<FrameLayout>(R.id.boxBottom).visibility = View.VISIBLE
            }
        }
    }

    /**
     * millisInFuture comes from count_down in seconds. The activity is reached through the
     * listener, so the timer holds it until cancelled.
     */
    internal class TaskCountDownTimer(
        private val mData: AsoTaskDetailsData,
        millisInFuture: Long,
        countDownInterval: Long,
        private val listener: AsoDetailsLoadListener
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * l / 1000 truncates, so 89 500 ms remaining shows as 89 seconds.
         */
        override fun onTick(l: Long) {
            val activity: ASO_TaskDetailsActivity = listener.activity
            val countDownTime =
                DateUtils
                    .getNumberTime(
                        (l / 1000).toString(), DateUtils.FormatType.HHmmss
                    )
            activity.findViewById<TextView>(R.id.tvNomalTips)!!.text =
                "剩余时间$countDownTime"
            activity.findViewById<TextView>(R.id.tvNomalTips1)!!.text =
                "任务剩余时间$countDownTime"
        }

        /**
         * Leaves the screen in the same state as a load whose count_down is zero or less.
         */
        override fun onFinish() {
            val activity: ASO_TaskDetailsActivity = listener.activity
            activity.findViewById<ConstraintLayout>(R.id.boxDownProgress).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvNormalPrice)!!.text = "已超时"
            activity.findViewById<TextView>(R.id.tvNomalTips)!!.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = false
            activity.findViewById<LinearLayout>(R.id.btnApply)
                .setBackgroundResource(R.drawable.zb_bg_5dp_audit)
        }

    }

    /**
     * Parses the reply's "data" object into Zb_NewTaskData; a body without "data" throws
     * JSONException. The click listener is set whether or not another task is running.
     */
    internal class TaskJudgeCallback(private val listener: AsoDetailsLoadListener) :
        ResponseCallback<String>() {
        @Throws(JSONException::class)
        override fun onSuccess(response: ResponseData<String, String>) {
            val body = response.getBody().toString()
            val jObject = JSONObject(body)
            val jData = jObject.getJSONObject("data")
            val countDownData = JSONObjectInUtils.getPublicFiled(
                jData,
                Zb_NewTaskData::class.java
            )
            if (countDownData.has && countDownData.count_down > 0) {
                listener.activity.isHas = true
                listener.activity.oldTaskId = countDownData.task_id


                listener.activity.findViewById<LinearLayout>(R.id.box_down_count).visibility =
                    View.VISIBLE
                // This uses the shared timer field; in status "5" no task countdown is running, so
                // no task timer is cancelled here.
                listener.activity.startCountDown(countDownData.count_down)
            } else {
                listener.activity.isHas = false
                listener.activity.findViewById<LinearLayout>(R.id.box_down_count).visibility =
                    View.GONE
            }
            listener.activity.findViewById<LinearLayout>(R.id.box_down_count)
                .setOnClickListener(CountDownClickListener(countDownData))
        }

    }

    /**
     * Opens the details screen of the other, unfinished task.
     */
    internal class CountDownClickListener(private val countDownData: Zb_NewTaskData) :
        View.OnClickListener {
        override fun onClick(v: View) {
            SDKManager.get()
                .startAsoTaskDetailsWithUI(countDownData.task_id, OrderType.ORDER.getValue())
        }
    }

    /**
     * register runs first, so picker results and refresh events are handled from the start.
     */
    override fun initListener() {
        register()

        // mutate gives this view its own drawable state, so changing alpha does not change other
        // views that share the same background.
        val mBoxTool = findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
        mBoxTool.setAlpha(0)

        findViewById<NestedScrollView>(R.id.mNestedScrollView).setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The toolbar fades in over the first 75 dp of scroll. For example, if 75 dp
                    // is 225 px, scrollY 90 gives 255 × 0.4 = 102; from 225 px on it is opaque.
                    val height = DensityUtils.dp2px(75f)
                    if (scrollY <= 0) {
                        findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
                            .setAlpha(0)
                    } else if (1 <= scrollY && scrollY < height) {
                        val alpha = (255 * (1f * scrollY / height) * 1f).toInt()
                        findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
                            .setAlpha(alpha)
                    } else {
                        findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
                            .setAlpha(255)
                    }
                }

            }
        )

    }

    /**
     * Called after each load because these handlers read mData.
     */
    fun initListenerNet() {
        findViewById<ConstraintLayout>(R.id.boxDownProgress).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The box is disabled before show, so repeated taps do not call show again.
                    findViewById<ConstraintLayout>(R.id.boxDownProgress).isEnabled = false
                    attacher.show()
                }
            }
        )

        findViewById<TextView>(R.id.btnCopy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CopyUtils.copyText(mData.task_no)
                Toast.makeText(
                    ActivityStackManager.getApplication(),
                    "任务ID已经复制在您的粘贴板了！", Toast.LENGTH_SHORT
                ).show()
            }
        })


        findViewById<TextView>(R.id.btnCopyApp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CopyUtils.copyText(mData.task_steps.keywords)
                Toast.makeText(
                    ActivityStackManager.getApplication(),
                    "任务类型已经复制在您的粘贴板了！", Toast.LENGTH_SHORT
                ).show()
            }
        })

        val collectBtn = findViewById<ImageView>(R.id.btnCollect)
        collectBtn?.setOnClickListener {
            mCachePresenter.toggleCollect(mData, collectBtn)
        }


        // Sets isNext and reloads, so the request returns a different task and the load
        // re-attaches the helper.
        val changeBtn = findViewById<TextView>(R.id.btnChange)
        changeBtn?.setOnClickListener { view ->
            isNext = true
            initData()
        }



        val newOrdersBtn = findViewById<TextView>(R.id.btn_new_orders_instructions)
        newOrdersBtn?.setOnClickListener {
            WebViewActivity.to(
                this@ASO_TaskDetailsActivity, "新人接单须知", ApiUrls.getApplyReadUrl()
            )
        }

        val takeOrdersBtn = findViewById<TextView>(R.id.btn_take_orders_rule)
        takeOrdersBtn?.setOnClickListener {
            WebViewActivity.to(
                this@ASO_TaskDetailsActivity,
                "接单规则",
                ApiUrls.getApplyRuleUrl()
            )
        }

        val statementBtn = findViewById<TextView>(R.id.btn_statement)
        statementBtn?.setOnClickListener {
            WebViewActivity.to(
                this@ASO_TaskDetailsActivity,
                "免责声明",
                ApiUrls.getUserAgreementUrl()
            )
        }

        val backBtn = findViewById<MyImageView>(R.id.btn_back)
        backBtn?.setOnClickListener { finish() }

        val rightRootLayout = findViewById<TextView>(R.id.btn_rule)
        rightRootLayout?.setOnClickListener {
            // Opens the rules overlay; a tap anywhere on the overlay closes it again.
            findViewById<FrameLayout>(R.id.layout_root_right)?.visibility = View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.layout_root_right).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_root_right)?.visibility = View.GONE
        }

        // Every apply-button tap goes through taskJudge, which chooses between applying and
        // submitting.
        findViewById<LinearLayout>(R.id.btnApply).setOnClickListener {
            taskJudge()
        }

    }


    /**
     * b is in seconds; it reuses the shared timer field, so any running countdown is cancelled.
     */
    fun startCountDown(b: Int) {
        if (timer != null) {
            timer!!.cancel()
        }
        timer = object : CountDownTimer(b * 1000L, 1000) {
            override fun onTick(l: Long) {
                val countDownTime =
                    DateUtils.getNumberTime(
                        (l / 1000).toString(), DateUtils.FormatType.HHmmss
                    )
                findViewById<TextView?>(R.id.tv_down_count)!!.text =
                    countDownTime
            }

            // Clearing isHas means the next apply tap skips the unfinished-task dialog.
            override fun onFinish() {
                isHas = false

                findViewById<LinearLayout>(R.id.box_down_count)!!.visibility = View.GONE

            }

        }
        timer!!.start()
    }


    /**
     * On finish, the install time stored for this task is set to -1. finishTime must be numeric,
     * because toLong throws otherwise. Closing the dialog refreshes the list and home screens and
     * closes this one.
     */
    fun sumitTask(submitStr: String) {
        mPresenter.submitTask(submitStr, object : TaskDetailsPresenter.SubmitCallback {
            override fun onFinish(finishTime: String) {
                SPUtils.getInstance().put("aso_install_time_" + mData.id, -1L)
                val time = DateUtils
                    .getTime(finishTime.toLong(), DateUtils.FormatType.MM月dd日HH点)
                val desc = "平台将在<font color='#FD3C27'>" + time + "</font>内审核任务，\n通过后直接返奖到账户余额。"
                TaskStateDialog.builder(this@ASO_TaskDetailsActivity)
                    .addTitle("提交成功")
                    .addDesc(desc)
                    .addDismissListener(object : TaskStateDialog.DismissListener {
                        override fun onDismiss() {
                            EventBus.get().post("ZB_LIST_REFRESH_KEY", "")
                            EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                            finish()
                        }
                    })
                    .show()
            }

        })
    }


    /**
     * Stops the timer and helper, drops the registry entry and the result listener before the base
     * class tears down.
     */
    override fun onDestroy() {
        if (timer != null) timer!!.cancel()
        attacher.release()
        TaskRegistry.remove("GET_ASO_TASK_DETAILS")
        removeListener<ActivityResult>(listener)
        super.onDestroy()
    }

    /**
     * A status other than "1" means apply. If another task is running, the dialog lets the user
     * either dismiss that task's helper and apply, or open that task instead.
     */
    fun taskJudge() {
        if (mData.apply_task_status != "1") {
            if (isHas) {
                TaskUnfinishedDialog(this)
                    .addWorkCListener(TaskUnfinishedDialog.WorkListener {
                        attacher.dismiss(oldTaskId)
                        applyTask()
                    })
                    .addContinueListener(object : TaskUnfinishedDialog.ContinueListener {
                        override fun onContinue() {
                            SDKManager.get()
                                .startAsoTaskDetailsWithUI(oldTaskId, OrderType.ORDER.getValue()) //继续进行界面
                        }
                    })
                    .show()
            } else {
                applyTask()
            }
        } else {
            // Builds {user_task_id, system_info, content: [{id, text, content, desc}, …]} with one
            // entry per validate step, in adapter order.
            val content = JSONObject()
            content.put("user_task_id", mPresenter.userTaskId)
            content.put("system_info", DataManager.getInstance().getSystemInfo())
            val clist = JSONArray()
            for (entity in mTaskValidateStepAdapter.datas) {
                // The first step without an uploaded value shows a toast and stops; nothing is
                // sent.
                if (TextUtils.isEmpty(entity.upContent)) {
                    if (entity.id == ZB_TaskValidateStepAdapter.getScreenshotStepId()) {
                        Toast.makeText(
                            ActivityStackManager.getApplication(),
                            "请完成步骤" + entity.step + "手机截图!", Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            ActivityStackManager.getApplication(),
                            "请完成步骤" + entity.step + "输入" + entity.content + "!", Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    return
                }
                val jo = JSONObject()
                jo.put("id", entity.id)
                jo.put("text", entity.text)
                // For the screenshot step, the step's own content goes in "content" and the
                // uploaded URL in "desc"; text steps are the other way round.
                if (entity.id == ZB_TaskValidateStepAdapter.getScreenshotStepId()) {
                    jo.put("content", entity.content)
                    jo.put("desc", entity.upContent)
                } else {
                    jo.put("content", entity.upContent)
                    jo.put("desc", entity.desc)
                }
                clist.put(jo)
            }
            content.put("content", clist)
            LogUtils.e("content", content.toString())

            // When the submit-hint setting is off, a tips dialog appears first and submission
            // waits for its confirm; otherwise it is sent at once.
            if (!AppInfoManager.isAsoSubmitHint()) {
                AsoTaskTipsDialog.builder(this)
                    .addSumitCListener(object : AsoTaskTipsDialog.SubmitListener {
                        override fun onSubmit() {
                            val submitStr = content.toString()
                            sumitTask(submitStr)
                        }
                    })
                    .show()
            } else {
                val submitStr = content.toString()
                sumitTask(submitStr)
            }

        }
    }

    /**
     * 1 gives the coin label; any other value, including 0, gives the yuan label.
     */
    fun getUnit(is_coin: Int): String {
        return if (is_coin == 1) "金币" else "元"
    }
}
