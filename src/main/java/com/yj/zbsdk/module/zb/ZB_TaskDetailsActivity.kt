/*
 * Shows one task's details and drives the user through applying for it, uploading proof images and
 * submitting it for review. Loading goes through SDKManager.getZbTaskDetails into
 * TaskDetailsLoadListener, which stores the result in mData, fills the views and switches the
 * bottom button among submit, apply and disabled states by apply_task_status. The button calls
 * taskJudge, which either submits the validate steps or applies, possibly after a dialog about
 * another task in progress. Image picks come back through the registered result listener, which
 * compresses and uploads each file and records the returned URL on its row. Reloads are triggered
 * by applyTask and by the refresh event.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.core.image.loader.ImageLoader
import app.task.url.core.event.ActivityResultKeys as ActivityRequest
import app.task.url.core.event.ActivityResultListener as ResultListener
import app.task.url.core.event.result.ActivityResult
import app.cpa.task.flow.TaskRegistry
import app.task.url.mvp.presenter.CachePresenter as CollectPresenter
import app.task.url.mvp.presenter.TaskDetailsPresenter
import app.task.url.constant.OrderType

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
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
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.BitmapUtils
import com.yj.zbsdk.core.utils.CopyUtils
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.LogUtils
import com.yj.zbsdk.core.utils.PathUtils
import com.yj.zbsdk.core.utils.Toaster
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.core.view.recylerview.CofferRecycleView
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_task.Zb_NewTaskData
import com.yj.zbsdk.data.zb_taskdetails.DiscussDTO
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO
import com.yj.zbsdk.data.zb_taskdetails.ZbTaskDetailsData
import com.yj.zbsdk.data.zb_taskdetails.ZbTaskDetailsInfo
import com.yj.zbsdk.dialog.TaskStateDialog
import com.yj.zbsdk.dialog.TaskUnfinishedDialog
import com.yj.zbsdk.module.WebViewActivity
import com.yj.zbsdk.utils.DensityUtils
import com.yj.zbsdk.view.UPMarqueeView

import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONObject

/**
 * mData, taskId, isHas and oldTaskId are filled by TaskDetailsLoadListener and its response
 * callback and then read by click handlers, so handlers that touch mData must not run before the
 * first successful load.
 */
class ZB_TaskDetailsActivity : BaseActivity() {

    /**
     * Starts empty; each load replaces its rows with the task's discuss list.
     */
    val mCommentAdapter by lazy {
        ZB_TaskDetailsCommentAdapter(this, mutableListOf<DiscussDTO>())
    }

    val mTaskStepAdapter by lazy {
        ZB_TaskStepAdapter(this, mutableListOf<TaskStepsDTO>())
    }

    /**
     * Validate-step rows whose pick action opens the image picker, with the row index passed along
     * so the picked file can be matched back to its row.
     */
    val mTaskValidateStepAdapter by lazy {
        ZB_TaskValidateStepAdapter(this, mutableListOf<TaskStepsDTO>()).apply {
            listenr = object : ZB_TaskValidateStepAdapter.OnPickClickListener {
                override fun <T : Any?> onPick(item: T, position: Int) {
                    // Picking is refused while the loaded status is "5", the state in which the
                    // load listener offers the apply action; the toast asks the user to sign up
                    // first.
                    if (mData.apply_task_status == "5") {
                        Toast.makeText(
                            ActivityStackManager.getApplication(),
                            "请先报名！",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    pickPicture(position)
                }
            }

        }
    }

    /**
     * Holds userTaskId and uploadUrl, which taskJudge and the result listener read after the load
     * and upload callbacks have set them.
     */
    val mPresenter by lazy {
        TaskDetailsPresenter(this)
    }

    /**
     * Caches each loaded task and toggles or reports its collected state for the collect button.
     */
    val mCachePresenter by lazy {
        CollectPresenter()
    }

    /**
     * Set only by TaskDetailsLoadListener; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mData: ZbTaskDetailsData
    /**
     * Shared by startCountDown and the TaskCountDownTimer made on load; each cancels the previous
     * timer before replacing it, so at most one countdown driven from this field runs, and
     * onDestroy cancels it.
     */
    var timer: CountDownTimer? = null

    /**
     * Falls back to 0 when the intent has no "source" extra and is passed unchanged to every
     * details request.
     */
    val source by lazy {
        intent.getIntExtra("source", 0)
    }

    /**
     * The row position doubles as the request code, which the result listener uses to find the row
     * the image belongs to.
     */
    private fun pickPicture(position: Int) {
        // ACTION_GET_CONTENT is tried first; if starting it throws, for example because no app
        // handles it, the same request is retried with ACTION_PICK.
        try {
            var intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, position)
        } catch (e: Exception) {
            var intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, position)
        }
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_activity_task_details
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun isStatusBarIsDark(): Boolean {
        return false
    }

    /**
     * The task id must be present in the intent as "id": the non-null assertion throws if it is
     * missing, before any request is made.
     */
    override fun initView() {

        taskId = intent.getStringExtra("id")!!

        // 任务步骤列表
        findViewById<CofferRecycleView>(R.id.mTaskStepRecyclerView).apply {
            adapter = mTaskStepAdapter
        }

        // 任务验证
        findViewById<CofferRecycleView>(R.id.mTaskValidateRecyclerView).apply {
            adapter = mTaskValidateStepAdapter
        }

        // Reading informViews here is what first inflates the three header views.
        findViewById<UPMarqueeView>(R.id.upMarqueeView).setViews(informViews)


    }

    /**
     * Registration happens here, before any data arrives, so result and refresh events are caught
     * from the start.
     */
    override fun initListener() {
        register()
        // The toolbar background starts fully transparent; mutate keeps the alpha change on this
        // view's drawable rather than on a shared drawable state.
        findViewById<ConstraintLayout>(R.id.boxTools).background.mutate().alpha = 0
        // 随滚动距离改变顶部栏背景透明度
        findViewById<NestedScrollView>(R.id.mNestedScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val maxScroll = DensityUtils.dp2px(75f)
                // Alpha rises linearly across the first 75dp of scroll: if that were 150px, a
                // scrollY of 75 gives 255 * 0.5 = 127, and anything at or past 150 stays fully
                // opaque.
                if (scrollY <= 0) {
                    findViewById<ConstraintLayout>(R.id.boxTools).background.mutate().alpha = 0
                } else if (scrollY in 1 until maxScroll) {
                    // Reached only for 1 until maxScroll, so the ratio stays below 1 and the alpha
                    // below 255.
                    findViewById<ConstraintLayout>(R.id.boxTools).background.mutate().alpha =
                        (255 * (scrollY * 1.0f / maxScroll * 1.0f)).toInt()
                } else {
                    findViewById<ConstraintLayout>(R.id.boxTools).background.mutate().alpha = 255
                }
            })
    }

    /**
     * Image-pick results arrive through the activity-result listener, and any post of the refresh
     * key reloads the details through initData.
     */
    private fun register() {
        // The request code registered here is separate from the row positions used by pickPicture.
        addListener(ActivityRequest.REQUEST_CODE, listener)
        EventBus.get().register(
            "ZB_TASK_DETAILS_REFRESH_KEY",
            "",
            object : EventBus.Callback<String> {
                override fun invoke(param: String) {
                    initData()
                }
            }).bind(this)
    }

    /**
     * Inflates the three header layouts once, using the marquee view as parent only for layout
     * parameters (attachToRoot is false), and hands the list to the marquee.
     */
    private val informViews by lazy {
        val view1 = layoutInflater.inflate(

            R.layout.zb_header_taskdetails_inform,
            findViewById<UPMarqueeView>(R.id.upMarqueeView) as ViewGroup,

            false

        )

        val view3 = layoutInflater.inflate(

            R.layout.zb_header_taskdetails_inform2,
            findViewById<UPMarqueeView>(R.id.upMarqueeView) as ViewGroup,

            false

        )

        val view5 = layoutInflater.inflate(

            R.layout.zb_header_taskdetails_inform3,
            findViewById<UPMarqueeView>(R.id.upMarqueeView) as ViewGroup,

            false

        )


        // The order added here is the order in which setViews receives the views.
        mutableListOf<View>().apply {

            add(view1)

            add(view3)

            add(view5)


        }
    }

    /**
     * Set from the intent in initView and then overwritten with the id returned by each load.
     */
    lateinit var taskId: String

    lateinit var employer_id: String

    lateinit var employer_name: String

    lateinit var employer_head_img: String

    /**
     * Every call fires a new request; onLoaded then rebinds all views, so this also serves as the
     * refresh path after apply and on the refresh event.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        SDKManager.get()
            .getZbTaskDetails(taskId, isNext, source, TaskDetailsLoadListener(this))

    }

    /**
     * Called on every successful load; setOnClickListener replaces the previous listener, so
     * repeated loads do not stack handlers.
     */
    fun initListenerNet() {
        findViewById<TextView>(R.id.btnCopy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reads mData at click time, so the copied number is that of the most recent load.
                CopyUtils.copyText(mData.task_no)
                Toast.makeText(
                    ActivityStackManager.getApplication(),
                    "任务ID已经复制在您的粘贴板了！",
                    Toast.LENGTH_SHORT
                ).show()
            }

        })

        findViewById<ImageView>(R.id.btnCollect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The presenter is given the button so it can update its icon; the icon's state on
                // load is set separately in onLoaded.
                mCachePresenter.toggleCollect(mData, findViewById<ImageView>(R.id.btnCollect))
            }
        })

        // 菜单
        findViewById<TextView>(R.id.btn_new_orders_instructions).setOnClickListener {
            // Each menu entry hides the overlay before opening the page, so it is not left showing
            // when the user returns.
            findViewById<FrameLayout>(R.id.layout_root_right).visibility = View.GONE;
            WebViewActivity.to(
                this,
                "新人接单须知",
                ApiUrls.getApplyReadUrl()
            )
        }

        findViewById<TextView>(R.id.btn_take_orders_rule).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_root_right).visibility = View.GONE;
            WebViewActivity.to(
                this,
                "接单规则",
                ApiUrls.getApplyRuleUrl()
            )
        }

        findViewById<TextView>(R.id.btn_statement).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_root_right).visibility = View.GONE;
            WebViewActivity.to(
                this,
                "免责声明",
                ApiUrls.getUserAgreementUrl()
            )
        }

        findViewById<MyImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }

        // HeadImageClickListener is used as a single shared instance rather than created per load.
        findViewById<RoundedImageView>(R.id.img_head).setOnClickListener(HeadImageClickListener)

        // 更多按钮
        findViewById<TextView>(R.id.btn_rule).setOnClickListener {
            // The overlay hidden by the menu entries is shown here, and tapping anywhere on it
            // hides it again.
            findViewById<FrameLayout>(R.id.layout_root_right).visibility = View.VISIBLE;
        }
        findViewById<FrameLayout>(R.id.layout_root_right).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_root_right).visibility = View.GONE;
        }

        // The bottom button's meaning depends on the loaded status; taskJudge reads mData when
        // tapped.
        findViewById<LinearLayout>(R.id.btnApply).setOnClickListener {
            taskJudge()
        }
    }

    /**
     * Passed to each details request and cleared after a successful apply.
     */
    var isNext = false
    /**
     * True only while the apply-status request reports another task with time left; its
     * countdown's onFinish clears it, and taskJudge uses it to decide whether to warn before
     * applying.
     */
    var isHas = false
    /**
     * Set only together with isHas = true, so the continue action, reached only when isHas is
     * true, reads it after it has been set.
     */
    lateinit var oldTaskId: String

    /**
     * Concatenates every digit in order and drops everything else: "a1b2c3" gives "123", and a
     * string with no digits gives "".
     */
    fun keepDigital(oldString: String): String {
        val tempString = StringBuffer()

        val pattern = Pattern.compile("\\d")
        val matcher = pattern.matcher(oldString)
        while (matcher.find()) {
            tempString.append(matcher.group())
        }

        return tempString.toString()
    }

    /**
     * Collects the digits as keepDigital does, then removes that joined run from the original.
     */
    fun getNoNumber(oldString: String): String {
        val tempString = StringBuffer()

        val pattern = Pattern.compile("\\d")
        val matcher = pattern.matcher(oldString)
        while (matcher.find()) {
            tempString.append(matcher.group())
        }

        // The digit run is removed only where it appears contiguously: "room42" gives "room",
        // while "a1b2" is left as it is because "12" never occurs in it.
        return oldString.replace(tempString.toString(), "")
    }

    /**
     * The timer is cancelled before teardown so no tick touches views of a destroyed activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        removeListener(listener)
        // The entry is removed from TaskRegistry under the same key string each time this activity
        // is destroyed.
        TaskRegistry.remove("GET_ZB_TASK_DETAILS")
        super.onDestroy()
    }


    /**
     * Runs the countdown for the other task in progress reported by the apply-status request;
     * total is in seconds, so 90 gives a 90 000 ms timer ticking each second.
     */
    fun startCountDown(total: Int) {
        timer?.cancel()
        // The timer is started as soon as it is built, and the field keeps it so a later load or
        // onDestroy can cancel it.
        timer = object : CountDownTimer(total.toLong() * 1000, 1000) {
            //计时过程
            override fun onTick(l: Long) {

                // Remaining milliseconds are cut down to whole seconds before formatting: 89 400
                // ms becomes "89".
                val s = (l / 1000).toString()

                val countTime = DateUtils.getNumberTime(
                    s,
                    DateUtils.FormatType.HHmmss
                )
                findViewById<TextView>(R.id.tv_down_count).text = countTime

            }

            //计时完成
            override fun onFinish() {
                // Once the other task's time runs out the warning is no longer needed, so the next
                // tap on the apply button applies directly.
                isHas = false
                findViewById<LinearLayout>(R.id.box_down_count).visibility = View.GONE
            }
        }.start()
    }

    /**
     * Any value other than 1 gives the yuan unit, including 0 and unexpected codes.
     */
    fun getUnit(is_coin: Int): String {
        return if (is_coin == 1) {
            "金币"
        } else {
            "元"
        }

    }

    /**
     * The first argument is always false here; on success isNext is cleared, the home list is told
     * to refresh and the details are reloaded so the new status drives the bottom button.
     */
    fun applyTask() {
        mPresenter.submitApply(
            false, taskId,
            object :
                TaskDetailsPresenter.SuccessCallback {
                override fun onSuccess() {
                    isNext = false
                    EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                    initData()
                }

            }
        )

    }

    /**
     * Handles image-pick results: a result without an intent, not RESULT_OK or without a data URI
     * is ignored.
     */
    val listener: ResultListener<ActivityResult> =
        object : ResultListener<ActivityResult> {

            // The row content is updated at once for display, while upContent, which taskJudge
            // checks, is set only after the upload succeeds.
            override fun onResult(result: ActivityResult) {
                val intent = result.intent
                if (intent != null) {
                    // The request code is the row position passed in by pickPicture.
                    val position = result.requestCode
                    if (result.resultCode == RESULT_OK) {
                        if (intent.data != null) {
                            // Stores the content URI string so the row can show the picked image
                            // before upload.
                            mTaskValidateStepAdapter.datas.get(position).user_content =
                                intent.data.toString()
                            mTaskValidateStepAdapter.notifyDataSetChanged()

                            // Resolves the URI to a file path on the main thread; compressing it
                            // is moved to a worker thread.
                            var url = PathUtils.getPath(intent.data, this@ZB_TaskDetailsActivity)
                            // Compression runs off the main thread, then the upload is posted back
                            // to the main looper.
                            Thread(Runnable {

                                var imagePath: String
                                // Each row writes to its own file, named after the app id, user
                                // id and row index, so a later pick for the same row overwrites
                                // its previous compressed image.
                                val vtmp =
                                    (ActivityStackManager.getApplicationContext()
                                        .getFilesDir()
                                        .getPath()
                                            + "/" + ConfigManager.getInstance()
                                        .getAppId()
                                            + "_" + ConfigManager.getInstance().getUserId()
                                            + "_" + position
                                            + "_audio_screenshot.jpg")
                                // The file is compressed with the arguments 480, 800 and 80; on
                                // failure the original file is uploaded and a toast is shown only
                                // in debug.
                                if (!BitmapUtils.compressFile(url, 480, 800, 80, vtmp)) {
                                    imagePath = url;
                                    Toaster.getInstance().toastInDebug("压缩失败");
                                } else {
                                    imagePath = vtmp;
                                }

                                // The upload is started from the main thread, and its callback
                                // writes the URL onto the row.
                                Handler(Looper.getMainLooper()).post(Runnable {
                                    mPresenter.uploadImage(
                                        imagePath,
                                        object : TaskDetailsPresenter.SuccessCallback {
                                            override fun onSuccess() {
                                                // Once this is set, the row passes taskJudge's
                                                // emptiness check; until then submission stops at
                                                // this row.
                                                mTaskValidateStepAdapter.datas
                                                    .get(position).upContent = mPresenter.uploadUrl
                                            }

                                        })

                                })

                            }).start();

                        }

                    }
                }
            }

        }

    /**
     * Status "1" submits the validate steps; every other status applies for the task, after a
     * dialog when another task is still in progress.
     */
    fun taskJudge() {
        val applyTaskStatus = mData.apply_task_status
        when (applyTaskStatus) {
            "1" -> {
                val content = JSONObject()
                content.put("user_task_id", mPresenter.userTaskId)

                val contentArray: JSONArray = JSONArray()
                // Each row becomes one entry; the result looks like {"user_task_id":…,
                // "content":[{"id":…, "text":…, "content":…, "desc":…}]}.
                mTaskValidateStepAdapter.datas.forEach() { it ->
                    if (TextUtils.isEmpty(it.upContent)) {
                        // Photo steps are told apart from other steps by comparing the row id with
                        // photoStepId.
                        if (it.id != null && it.id .equals (ZB_TaskValidateStepAdapter.photoStepId() )) {
                            Toast.makeText(
                                ActivityStackManager.getApplication(),
                                "请完成步骤" + it.step + "手机截图!",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                ActivityStackManager.getApplication(),
                                "请完成步骤" + it.step + "输入" + it.content + "!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        // forEach is inline, so this returns from taskJudge itself: the first
                        // unfinished step shows one toast and nothing is submitted.
                        return
                    }

                    var stepContent = JSONObject()
                    stepContent.put("id", it.id)
                    stepContent.put("text", it.text)
                    // Photo steps send the row content with the uploaded URL in desc; other steps
                    // send the entered value as content and the row's own desc.
                    if (it.id != null && it.id.equals(ZB_TaskValidateStepAdapter.photoStepId())) {
                        stepContent.put("content", it.content)
                        stepContent.put("desc", it.upContent)
                    } else {
                        stepContent.put("content", it.upContent)
                        stepContent.put("desc", it.desc)
                    }

                    contentArray.put(stepContent)
                }


                content.put("content", contentArray)
                LogUtils.e("content", content.toString())

                // The whole request body is sent as one JSON string.
                mPresenter.submitTask(
                    content.toString(),
                    object : TaskDetailsPresenter.SubmitCallback {
                        // endTime is parsed as a Long of milliseconds; a non-numeric value would
                        // make toLong throw before the dialog is shown.
                        override fun onFinish(endTime: String) {
                            TaskStateDialog.builder(this@ZB_TaskDetailsActivity)
                                .addTitle("提交成功")
                                .addDesc(
                                    "广告主将在<font color='#FD3C27'>${
                                        DateUtils.getTime(
                                            endTime.toLong(),
                                            DateUtils.FormatType.MM月dd日HH点
                                        )

                                    }</font>内审核任务，\n通过后直接返奖到账户余额。"
                                )
                                .addDismissListener(object : TaskStateDialog.DismissListener {
                                    // When the success dialog closes, the list and home screens
                                    // are told to refresh and this screen closes.
                                    override fun onDismiss() {
                                        EventBus.get().post(
                                            "ZB_LIST_REFRESH_KEY",
                                            ""
                                        )
                                        EventBus.get().post(
                                            "ZB_HOME_REFRESH_KEY",
                                            ""
                                        )
                                        finish()
                                    }
                                })
                                .show()
                        }
                    }
                )
            }

            else -> {
                // The dialog lets the user apply anyway or open the other task by oldTaskId
                // instead.
                if (isHas) {
                    TaskUnfinishedDialog(this@ZB_TaskDetailsActivity).addWorkCListener(object :
                        TaskUnfinishedDialog.WorkCListener {
                        override fun onWorkC() {
                            applyTask()
                        }

                    }).addContinueListener(
                        object : TaskUnfinishedDialog.ContinueListener {
                            override fun onContinue() {
                                // The other task is opened with the order type code.
                                SDKManager.get().startZBaonTaskDetailsWithUI(
                                    oldTaskId,
                                    OrderType.ORDER.code()
                                )

                            }

                        }
                    ).show()
                } else {

                    // No other task is running, so the apply request is sent straight away.
                    applyTask()
                }
            }
        }

    }



    /**
     * Holds a strong reference to the activity for the lifetime of the request and of the timers
     * and callbacks it creates.
     */
    class TaskDetailsLoadListener(val activity: ZB_TaskDetailsActivity) : SDKManager.ZbTaskDetailsListener {
        override fun onLoaded(data: ZbTaskDetailsInfo?) {
            // A null result means the task can no longer be shown: the user is told it has
            // expired, the home list is refreshed and the screen closes.
            if (data == null) {
                Toast.makeText(
                    ActivityStackManager.getApplication(),
                    "该任务已失效！",
                    Toast.LENGTH_SHORT
                )
                    .show()
                EventBus.get().post(
                    "ZB_HOME_REFRESH_KEY",
                    ""
                )
                activity.finish()
                return
            }


            // If the payload has no task object, nothing on screen changes.
            data.zbTaskDetailsDataData?.let {
                // Listeners are attached before mData is assigned; this is enough because they
                // read mData only when clicked.
                activity.initListenerNet()
                activity.mData = it
                // 缓存当前任务
                activity.mCachePresenter.cacheTask(activity.mData)
                // The collect icon is set from the cached state on every load, after the task has
                // been cached.
                val isCollected = activity.mCachePresenter.isCollected(activity.mData.id)
                activity.findViewById<ImageView>(R.id.btnCollect).setImageResource(if (isCollected) R.mipmap.zb_icon_collect_on else R.mipmap.zb_icon_collect_def)
                activity.taskId = it.id
                activity.employer_id = it.employer_id
                activity.employer_name = it.employer_name
                activity.employer_head_img = it.head_img
                // Submission reads this id later in taskJudge.
                activity.mPresenter.userTaskId = it.user_task_id
                activity.findViewById<TextView>(R.id.tv_title)!!.text = it.title
                activity.findViewById<RoundedImageView>(R.id.imgVip).visibility =
                    if (it.employer_is_vip) View.VISIBLE else View.INVISIBLE
                activity.findViewById<ImageView>(R.id.imgVipTag).visibility =
                    if (it.employer_is_vip) View.VISIBLE else View.INVISIBLE
                activity.findViewById<TextView>(R.id.tv_price)!!.text = it.price
                activity.findViewById<TextView>(R.id.tv_unit)!!.text =
                    activity.getUnit(it.is_coin)
                activity.findViewById<TextView>(R.id.tv_desc)!!.text =
                    it.task_type_info.name + " | " + it.app_name + " | " + "编号 ${it.task_no}"
                ImageLoader.getInstance()
                    .load(it.head_img, activity.findViewById<RoundedImageView>(R.id.img_head))
                activity.findViewById<TextView>(R.id.tv_residue_num)!!.text = it.balance_count
                activity.findViewById<TextView>(R.id.tv_complet_num_unit)!!.text =
                    it.new_duration.first_commit
                activity.findViewById<TextView>(R.id.tv_work_time_unit)!!.text =
                    it.new_duration.avg_auth
                activity.findViewById<TextView>(R.id.tv_verification_time_unit)!!.text =
                    it.new_duration.pass_rate
                activity.findViewById<TextView>(R.id.tv_complaint_desc)!!.text =
                    "被申诉数: ${it.appeal_count}"
                activity.findViewById<TextView>(R.id.tv_support_device)!!.text =
                    "支持设备: ${it.device_str}"
                activity.findViewById<TextView>(R.id.tv_task_tips)!!.text = it.detail

                activity.mCommentAdapter.setList(it.discuss)

                // The status is set on both step adapters before their lists are replaced, so it
                // is in place when the new rows are set.
                ZB_TaskStepAdapter.setApplyStatus(it.apply_task_status)
                ZB_TaskValidateStepAdapter.setApplyStatus(it.apply_task_status)
                activity.mTaskStepAdapter.setList(it.task_steps)
                activity.mTaskValidateStepAdapter.setList(it.validate_steps)

                // Defaults are restored before the status branch so nothing from an earlier load,
                // such as a hidden tip or disabled button, carries over.
                activity.findViewById<TextView>(R.id.tvNormalPrice).text = it.price + activity.getUnit(it.is_coin)
                activity.findViewById<LinearLayout>(R.id.box_down_count).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.btnApply).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvNomalTips).visibility = View.VISIBLE
                // Status "1" shows a submit button with a deadline, status "5" offers to apply,
                // and any other status shows status_str with the button disabled.
                when (it.apply_task_status) {
                    "1" -> {
                        activity.findViewById<TextView>(R.id.btnChange).setOnClickListener(ChangeClickListener(this))
                        // count_down is in seconds; 0 or less shows the timed-out state and
                        // disables the button with no timer.
                        if (it.count_down > 0) {
                            val countDown = it.count_down
                            val countTime =
                                DateUtils.getNumberTime(
                                    countDown.toString(),
                                    DateUtils.FormatType.HHmmss
                                )
                            activity.findViewById<TextView>(R.id.tvNormalPrice).text =
                                "提交赚" + it.price + activity.getUnit(it.is_coin)
                            activity.findViewById<TextView>(R.id.tvNomalTips).text =
                                "剩余时间$countTime"
                            activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = true
                            activity.findViewById<LinearLayout>(R.id.btnApply).setBackgroundResource(
                                R.drawable.zb_bg_5dp_blue
                            )
                            activity.timer?.cancel()
                            // Replaces any running timer with one that updates the tip every
                            // second and disables the button when time runs out.
                            activity.timer = TaskCountDownTimer(
                                it,
                                it.count_down.toLong() * 1000,
                                1000,
                                this@TaskDetailsLoadListener
                            )
                            activity.timer?.start()

                        } else {
                            // Same end state as TaskCountDownTimer.onFinish, reached when the time
                            // has already run out at load.
                            activity.findViewById<TextView>(R.id.tvNormalPrice).text = "已超时"
                            activity.findViewById<TextView>(R.id.tvNomalTips).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = false
                            activity.findViewById<LinearLayout>(R.id.btnApply).setBackgroundResource(
                                R.drawable.zb_bg_5dp_audit
                            )
                        }
                    }
                    "5" -> {
                        // ChangeButtonClickListener is used as a single shared instance here,
                        // while status "1" builds a new ChangeClickListener for this loader.
                        activity.findViewById<TextView>(R.id.btnChange).setOnClickListener(
                            ChangeButtonClickListener
                        )
                        // Asks whether the user already has another task in progress; the callback
                        // sets isHas, oldTaskId and the countdown box.
                        AppLog.request(ApiUrls.getApplyStatusTaskUrl())
                            .put("kind", 0).put("authorization", ConfigManager.getInstance().token)
                            .execute(NewTaskResponseCallback(this))
                        activity.findViewById<TextView>(R.id.btnChange).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tvNomalTips).text =
                            "立即抢任务"
                        activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = true
                        activity.findViewById<LinearLayout>(R.id.btnApply).setBackgroundResource(
                            R.drawable.zb_bg_5dp_blue
                        )

                    }

                    else -> {
                        // No countdown applies to this status, so one left from an earlier load is
                        // stopped.
                        activity.timer?.cancel()
                        activity.findViewById<TextView>(R.id.btnChange).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tvNormalPrice).text = it.status_str
                        activity.findViewById<TextView>(R.id.tvNomalTips).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = false
                        activity.findViewById<LinearLayout>(R.id.btnApply).setBackgroundResource(
                            R.drawable.zb_bg_5dp_audit
                        )
                    }
                }

                // 默认一直显示
                activity.findViewById<FrameLayout>(R.id.boxBottom).visibility = View.VISIBLE
            }

        }

        /**
         * Keeps the loaded task but uses only the loader's activity to update views.
         */
        private class TaskCountDownTimer(
            private val data: ZbTaskDetailsData,
            millis: Long,
            interval: Long,
            private val loader: TaskDetailsLoadListener
        ) : CountDownTimer(millis, interval) {
            //计时过程
            override fun onTick(l: Long) {
                // Whole seconds left, formatted in the same way as the first tip set at load time.
                val s = (l / 1000).toString()
                val countTime = DateUtils.getNumberTime(
                    s,
                    DateUtils.FormatType.HHmmss
                )
                loader.activity.findViewById<TextView>(R.id.tvNomalTips).text = "剩余时间$countTime"
            }

            //计时完成
            override fun onFinish() {
                // The submit button is disabled when the deadline passes, so a tap after that does
                // not reach taskJudge.
                loader.activity.findViewById<TextView>(R.id.tvNormalPrice).text = "已超时"
                loader.activity.findViewById<TextView>(R.id.tvNomalTips).visibility = View.GONE
                loader.activity.findViewById<LinearLayout>(R.id.btnApply).isEnabled = false
                loader.activity.findViewById<LinearLayout>(R.id.btnApply)
                    .setBackgroundResource(R.drawable.zb_bg_5dp_audit)
            }
        }

        /**
         * Parses the apply-status response and toggles the countdown box for another task in
         * progress.
         */
        private class NewTaskResponseCallback(private val loader: TaskDetailsLoadListener) :
            ResponseCallback<String>() {
            override fun onSuccess(response: ResponseData<String, String>) {
                response.run {
                    val result = this.body.toString()
                    // A body that is not JSON or has no "data" object makes these calls throw
                    // inside onSuccess.
                    val data = JSONObject(result).getJSONObject("data")

                    val newTaskData =
                        JSONObjectInUtils.getPublicFiled(data, Zb_NewTaskData::class.java)

                    // Both conditions must hold; a task reported with 0 seconds left is treated as
                    // no task, so isHas stays false.
                    if (newTaskData.has && newTaskData.count_down > 0) {
                        loader.activity.isHas = true
                        loader.activity.oldTaskId = newTaskData.task_id
                        loader.activity.findViewById<LinearLayout>(R.id.box_down_count).visibility =
                            View.VISIBLE
                        loader.activity.startCountDown(newTaskData.count_down)
                    } else {
                        loader.activity.isHas = false
                        loader.activity.findViewById<LinearLayout>(R.id.box_down_count).visibility =
                            View.GONE
                    }

                    // Attached in both branches, so the box has a listener even when hidden.
                    loader.activity.findViewById<LinearLayout>(R.id.box_down_count)
                        .setOnClickListener(BoxDownCountClickListener(newTaskData))
                }
            }
        }

    }
}
