package com.yj.zbsdk.module.cpa

import app.task.url.ApiUrls
import app.task.url.DataManager
import app.task.url.constant.OrderType
import app.cpa.task.floating.CpaFloatingPresenter
import app.task.url.core.event.ActivityResultKeys as ActivityEvents
import app.task.url.core.event.ActivityResultListener
import app.task.url.core.event.result.ActivityResult as ActivityResultEvent
import app.task.url.core.image.loader.ImageLoader
import app.cpa.task.flow.TaskRegistry
import sdk.internal.common.module.presenter.TaskPresenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.CPA_TaskDetailsDayAdapter
import com.yj.zbsdk.adapter.CPA_TaskStepAdapter
import com.yj.zbsdk.adapter.CPA_TaskValidateStepAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.BitmapUtils
import com.yj.zbsdk.core.utils.CopyUtils
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.core.utils.PathUtils
import com.yj.zbsdk.core.utils.Toaster
import com.yj.zbsdk.core.utils.sp.SPUtils
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData
import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsInfo
import com.yj.zbsdk.decoration.CommonItem3Decoration
import com.yj.zbsdk.dialog.CpaAnswerErrorTipsDialog
import com.yj.zbsdk.dialog.CpaAwardTipsDialog
import com.yj.zbsdk.dialog.TaskStateDialog
import com.yj.zbsdk.dialog.TaskUnfinishedDialog
import com.yj.zbsdk.utils.DensityUtils

import kotlinx.android.synthetic.main.zb_cpa_activity_task_details.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Details screen for one CPA task. initData loads the task and TaskDetailsLoadListener renders it.
 * The click handlers in initListenerNet read mData, so they are only wired after a successful
 * load.
 */
class CPA_TaskDetailsActivity : BaseActivity() {
    /**
     * Set in initView from the "id" extra, with "0" when the extra is missing. initData and
     * applyTask send it unchanged.
     */
    lateinit var taskId: String
    @JvmField
    val attacher = CpaFloatingPresenter()

    //任务来源
    val source by lazy {
        intent.getIntExtra("source", 0)
    }

    /**
     * Stays false until the first load completes. It limits attacher.attach to one call, even
     * though initData runs again after applying and on the refresh event.
     */
    var isFirst = false

    /**
     * True when the last load reported another task still running (doing_id not "0" with time
     * left). taskJudge then asks before applying. The doing-task countdown clears it when it ends.
     */
    var isHas = false

    /**
     * Only assigned when isHas becomes true. It is lateinit, so reading it in any other state
     * throws.
     */
    lateinit var oldTaskId: String

    //日期列表
    val mDayAdapter by lazy {
        CPA_TaskDetailsDayAdapter(this, arrayListOf())
    }

    //任务步骤
    val mTaskStepAdapter by lazy {
        CPA_TaskStepAdapter(this, arrayListOf())
    }

    /**
     * A screenshot cannot be picked while step_status is "1" (not yet applied) or until the
     * floating presenter reports the task ended. The row position is passed on as the request
     * code.
     */
    val mTaskValidateStepAdapter by lazy {
        CPA_TaskValidateStepAdapter(this, arrayListOf()).also {
            it.setListenr(object : CPA_TaskValidateStepAdapter.ItemClickListener {
                override fun <T : Any?> onItemClick(data: T, position: Int) {
                    if (mData.step_status == "1") {
                        Toast.makeText(ActivityStackManager.getApplication(), "请先报名！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!attacher.isTaskEnded){
                        Toast.makeText(ActivityStackManager.getApplication(), "请先完成任务！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    pickPicture(position)
                }
            })
        }
    }

    val mPresenter: TaskPresenter by lazy {
        TaskPresenter(this)
    }


    /**
     * ACTION_GET_CONTENT is tried first. If starting it throws, for example when no activity
     * handles it, ACTION_PICK is used instead. Either result comes back through listener with
     * requestCode equal to the step position.
     */
    private fun pickPicture(position: Int) {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            startActivityForResult(intent, position)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType("image/*")
            startActivityForResult(intent, position)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Each call reloads and redraws the whole screen. It is called on start, after a
        // successful apply, and on ZB_TASK_DETAILS_REFRESH_KEY.
        SDKManager.get().getCpaTaskDetails(taskId, source, TaskDetailsLoadListener(this))
    }


    companion object {
        /**
         * Shared by every instance of this activity and holds the most recently loaded details.
         * Reading it before the first load throws. taskJudge, submitTask, onResume and the
         * validate-step click handler all read it.
         */
        lateinit var mData: CpaTaskDetailsData
    }

    /**
     * 通知栏滚动布局
     */
    private val informViews: MutableList<View> by lazy {
        val upview1 = layoutInflater.inflate(R.layout.zb_header_taskdetails_inform, upMarqueeView as ViewGroup, false)
        val upview2 = layoutInflater.inflate(R.layout.zb_header_taskdetails_inform4, upMarqueeView as ViewGroup, false)
        val upview3 = layoutInflater.inflate(R.layout.zb_header_taskdetails_inform3, upMarqueeView as ViewGroup, false)
        val viewList = ArrayList<View>().apply {
            add(upview1)
            add(upview2)
        }
        viewList
    }

    override fun initView() {
        taskId = intent.getStringExtra("id") ?: "0"
        upMarqueeView.setViews(informViews)

        // 日期列表
        mDayRecyclerView.layoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        mDayRecyclerView.addItemDecoration(CommonItem3Decoration(DensityUtils.dp2px(10f)))
        mDayRecyclerView.adapter = mDayAdapter
        //任务步骤明细
        mTaskStepRecyclerView.adapter = mTaskStepAdapter
        mTaskValidateRecyclerView.adapter = mTaskValidateStepAdapter

        progress.progress = 0
        progress.setState(102)
    }

    override fun onBindLayout(): Int = R.layout.zb_cpa_activity_task_details

    /**
     * requestCode is used directly as an index into the validate step list, so any request sent
     * here must use a valid row position. Results with a null intent, a non-OK code or no data URI
     * are ignored.
     */
    val listener = ActivityResultListener<ActivityResultEvent> {
        val data = it.intent
        if (data != null) {
            val position = it.requestCode
            if (it.resultCode == Activity.RESULT_OK && data.data != null) {
                // The row shows the picked URI at once, before compression or upload.
                mTaskValidateStepAdapter.getDatas()[position].user_content = data.data.toString()
                mTaskValidateStepAdapter.notifyDataSetChanged()

                var filePath = PathUtils.getPath(data.data, this)

                // Compression runs off the main thread, and the upload is posted back to the main
                // looper. The compressed file has a fixed name per app id and user id, so each
                // pick overwrites the previous one. If compression fails, the original path is
                // uploaded.
                Thread {
                    // 压缩图片
                    val path =
                        ActivityStackManager.getApplicationContext().filesDir.path + "/${ConfigManager.getInstance().appId}_${ConfigManager.getInstance().userId}_audio_screenshot.jpg"
                    if (BitmapUtils.compressFile(filePath, 480, 800, 80, path)) {
                        filePath = path
                    } else {
                        Toaster.getInstance().toastInDebug("压缩失败")
                    }

                    Handler(Looper.getMainLooper()).post {
                        mPresenter.uploadImage(filePath, object : TaskPresenter.ApplyCallback {
                            override fun onApplied() {
                                // A step only counts as answered once this callback stores
                                // mPresenter.answer. taskJudge refuses to submit while answer is
                                // empty.
                                mTaskValidateStepAdapter.getDatas()[position].answer = mPresenter.answer
                            }
                        })
                    }
                }.start()
            }
        }
    }


    override fun initListener() {
        register()
        img_head.setOnClickListener { }
        btn_back.setOnClickListener { finish() }
    }

    //获取数据后设置的监听
    fun initListenerNet() {
        // Runs on every successful load. setOnClickListener replaces the previous handler, so
        // handlers never stack.
        btnCopy.setOnClickListener {
            CopyUtils.copyText(mData.task_info.task_no)
            Toast.makeText(ActivityStackManager.getApplication(), "任务ID已经复制在您的粘贴板了！", Toast.LENGTH_SHORT).show()
        }
        boxDownProgress.setOnClickListener {
            attacher.restartTask()
        }
        btnApply.setOnClickListener {
            taskJudge()
        }
    }


    /**
     * Cancels whichever countdown currently sits in timer, resets the floating presenter and
     * unregisters the result listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
        attacher.resetState()
        TaskRegistry.remove("GET_CPA_TASK_DETAILS")
        removeListener(listener)
    }

    /**
     * Counts onResume calls. The first resume, right after creation, is skipped, so the automatic
     * submit below only runs when the user returns to this screen.
     */
    var num = 0
    override fun onResume() {
        super.onResume()
        if (attacher.isComplete){
            attacher.releaseWindows()
        }
        if (num > 0) {
            try {
                // Once the task has ended, a task_type 1 task is submitted with an empty
                // validate_steps array. Any exception, including reading mData before a load, is
                // swallowed.
                if (attacher.isTaskEnded) {
                    if (mData.task_info.task_type == 1) {
                        submitTask(JSONObject().apply {
                            put("user_task_id", mPresenter.userTaskId)
                            put("system_info", DataManager.getInstance().systemInfo)
                            put("validate_steps", JSONArray())
                        }.toString())
                    }
                }
            } catch (_: Exception) {
            }
        }
        num++

    }


    private class TaskDetailsLoadListener(private val activity: CPA_TaskDetailsActivity) :
        SDKManager.CpaTaskDetailsListener {
        /**
         * A null info means the task is no longer available. The home list is told to refresh and
         * the screen closes.
         */
        override fun onLoaded(info: CpaTaskDetailsInfo?) {
            if (info == null) {
                Toast.makeText(ActivityStackManager.getApplication(), "该任务已失效！", Toast.LENGTH_SHORT).show()
                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                activity.finish()
                return
            }
            val details = info.cpaTaskDetailsData
            // Stored before initListenerNet, because its click handlers read mData.
            mData = details
            activity.initListenerNet()
            if (!activity.isFirst){
                activity.attacher.attach(activity, mData)
            }
            activity.isFirst = true
            activity.mPresenter.userTaskId = details.userTaskId

            activity.tv_title.text = details.title
            activity.tv_price.text = details.task_info.price
            activity.tv_unit.text = activity.getUnit(details.task_info.is_coin)

            // 1 is no review, 2 is answering questions and 3 is a screenshot. Any other value
            // gives an empty label.
            val type = when (details.task_info.task_type) {
                1 -> {
                    "免审"
                }
                2 -> {
                    "答题"
                }
                3 -> {
                    "截图"
                }
                else -> {
                    ""
                }
            }
            activity.tv_desc.text = type + " | " + "编号 " + details.task_info.task_no

            //头像
            ImageLoader.getInstance().load(ApiUrls.getResourceBaseUrl() + details.head_img, activity.img_head)
            //任务描述
            if (TextUtils.isEmpty(details.task_info.task_introduce)) {
                activity.fl_task_tips.visibility = View.GONE
            } else {
                activity.fl_task_tips.visibility = View.VISIBLE
                activity.tv_task_tips.text = details.task_info.task_introduce
            }
            //日期列表
            activity.mDayAdapter.setList(details.steps)


            //任务步骤明细
            if (details.task_info.task_steps == null || details.task_info.task_steps?.isEmpty() == true) {
                activity.fl_steps.visibility = View.GONE
            } else {
                activity.fl_steps.visibility = View.VISIBLE
                activity.mTaskStepAdapter.setList(details.task_info.task_steps)
            }

            activity.box_down_count.visibility = View.GONE
            // Stored statically on the adapter class, so it holds the status of the most recent
            // load.
            CPA_TaskValidateStepAdapter.applyTaskStatus = details.step_status


            // "1" means the task can be applied for, "2" in progress, "3" and "4" no task open,
            // "5" under review. Any other value leaves the views as they were last set.
            when (details.step_status) {
                "1" -> {//可报名
                    if (details.task_info.validate_steps == null || details.task_info.validate_steps?.isEmpty() == true) {
                        activity.fl_validate_step.visibility = View.GONE
                    } else {
                        activity.fl_validate_step.visibility = View.VISIBLE
                        activity.mTaskValidateStepAdapter.setList(details.task_info.validate_steps)
                    }

                    activity.btnApply.visibility = View.VISIBLE
                    activity.tvDownProgress.text = "立即抢任务"
                    activity.tvNormalTime.visibility = View.GONE
                    activity.boxDownProgress.visibility = View.GONE
                    // Another task is still running, so its remaining doing_count_down seconds are
                    // shown. Tapping the box opens that task.
                    if (details.doing_id != "0" && details.doing_count_down > 0) {
                        activity.isHas = true
                        activity.oldTaskId = details.doing_id
                        activity.box_down_count.visibility = View.VISIBLE
                        activity.startCountDown(details.doing_count_down)
                    } else {
                        activity.isHas = false
                        activity.box_down_count.visibility = View.GONE
                    }
                    activity.box_down_count.setOnClickListener(DoingTaskClickListener(details))
                }
                "2" -> { //进行中
                    if (details.task_info.validate_steps == null || details.task_info.validate_steps?.isEmpty() == true) {
                        activity.fl_validate_step.visibility = View.GONE
                    } else {
                        activity.fl_validate_step.visibility = View.VISIBLE
                        activity.mTaskValidateStepAdapter.setList(details.task_info.validate_steps)
                    }

                    // countDown is in seconds, and 0 or less means timed out. For example, 3600
                    // starts a timer of 3,600,000 ms that ticks every second.
                    val leftTime = details.countDown
                    if (leftTime > 0) {
                        DateUtils.getNumberTime(details.countDown.toString(), DateUtils.FormatType.HHmmss)

                        // Before the floating presenter reports the end, the screen offers
                        // "continue task". After the end it offers submission. A task_type 1 task
                        // is submitted here straight away without user input.
                        if (!activity.attacher.isTaskEnded){
                            activity.btnApply.visibility = View.GONE
                            activity.boxDownProgress.visibility = View.VISIBLE
                            activity.tvDownProgress.text = "继续任务"
                            activity.tvNormalTime1.visibility = View.VISIBLE

                        }else{
                            activity.btnApply.visibility = View.VISIBLE
                            activity.tvNormalTips.text = "立即提交"
                            activity.tvNormalTime.visibility = View.VISIBLE
                            activity.boxDownProgress.visibility = View.GONE
                            if (mData.task_info.task_type == 1) {
                                activity.submitTask(JSONObject().apply {
                                    put("user_task_id", activity.mPresenter.userTaskId)
                                    put("system_info", DataManager.getInstance().systemInfo)
                                    put("validate_steps", JSONArray())
                                }.toString())
                            }
                        }

                        // Cancels whatever timer is stored, including the doing-task countdown
                        // from startCountDown, because both share the timer field.
                        activity.timer?.cancel()
                        activity.timer = TaskCountDownTimer(details, 1000L * details.countDown, 1000, this)
                        activity.timer?.start()
                    } else {//超时
                        activity.boxDownProgress.visibility = View.GONE
                        activity.tvNormalTips.visibility = View.VISIBLE
                        activity.tvNormalTips.text = "已超时"
                        activity.tvNormalTime.visibility = View.GONE
                        activity.btnApply.visibility = View.VISIBLE
                        activity.btnApply.isEnabled = false
                        activity.btnApply.setBackgroundResource(R.drawable.zb_bg_5dp_audit)

                    }
                }
                "3" -> {
                    activity.fl_validate_step.visibility = View.GONE
                    activity.boxDownProgress.visibility = View.GONE
                    activity.tvNormalTips.visibility = View.VISIBLE
                    activity.tvNormalTips.text = "暂无任务开启"
                    activity.tvNormalTime.visibility = View.GONE
                    activity.btnApply.visibility = View.VISIBLE
                    activity.btnApply.isEnabled = false
                    activity.btnApply.setBackgroundResource(R.drawable.zb_bg_5dp_audit)
                }
                "4" -> {
                    activity.fl_validate_step.visibility = View.GONE
                    activity.boxDownProgress.visibility = View.GONE
                    activity.tvNormalTips.visibility = View.VISIBLE
                    activity.tvNormalTips.text = "暂无任务开启"
                    activity.tvNormalTime.visibility = View.GONE
                    activity.btnApply.visibility = View.VISIBLE
                    activity.btnApply.isEnabled = false
                    activity.btnApply.setBackgroundResource(R.drawable.zb_bg_5dp_audit)
                }
                "5" -> {//审核中
                    activity.fl_validate_step.visibility = View.GONE
                    activity.boxDownProgress.visibility = View.GONE
                    activity.tvNormalTips.visibility = View.VISIBLE
                    activity.tvNormalTips.text = "审核中"
                    activity.tvNormalTime.visibility = View.GONE
                    activity.btnApply.visibility = View.VISIBLE
                    activity.btnApply.isEnabled = false
                    activity.btnApply.setBackgroundResource(R.drawable.zb_bg_5dp_audit)
                }
            }


        }

        /**
         * Updates both time labels every second. On finish it shows the same timed-out state as a
         * countDown of 0 or less. It reaches the activity through loadListener, so it has to be
         * cancelled, and onDestroy does that.
         */
        class TaskCountDownTimer(
            private val data: CpaTaskDetailsData,
            millisInFuture: Long,
            countDownInterval: Long,
            private val loadListener: TaskDetailsLoadListener
        ) :
            CountDownTimer(millisInFuture, countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {
                // Passes whole seconds to DateUtils. For example, 3,725,000 ms remaining gives
                // "3725".
                val time = DateUtils.getNumberTime("${millisUntilFinished / 1000}", DateUtils.FormatType.HHmmss)
                loadListener.activity.tvNormalTime.text = "任务剩余时间$time"
                loadListener.activity.tvNormalTime1.text = "任务剩余时间$time"
            }

            override fun onFinish() {
                loadListener.activity.boxDownProgress.visibility = View.GONE
                loadListener.activity.tvNormalTips.visibility = View.VISIBLE
                loadListener.activity.tvNormalTips.text = "已超时"
                loadListener.activity.tvNormalTime.visibility = View.GONE
                loadListener.activity.btnApply.visibility = View.VISIBLE
                loadListener.activity.btnApply.isEnabled = false
                loadListener.activity.btnApply.setBackgroundResource(R.drawable.zb_bg_5dp_audit)
            }
        }

        /**
         * Opens the other running task by doing_id as an ORDER type.
         */
        class DoingTaskClickListener(private val data: CpaTaskDetailsData) : View.OnClickListener {
            override fun onClick(v: View?) {
                SDKManager.get().startCpaTaskDetailsWithUI(data.doing_id, OrderType.ORDER.value())
            }
        }
    }

    /**
     * 报名或提交任务
     */
    fun taskJudge(){
        Log.e("XXXXXX", mData.step_status.toString())
        // "1" applies, first asking about any other running task. "2" builds and sends the
        // submission. Every other status does nothing.
        when (mData.step_status) {
            "1" -> { //可报名
                // The dialog either drops the other task, resetting its install time, and applies
                // to this one, or opens the running task instead.
                if (isHas){
                    TaskUnfinishedDialog(this).addWorkCListener(object :TaskUnfinishedDialog.WorkListener{
                        override fun onWork() {
                            attacher.resetInstallTime(oldTaskId)
                            applyTask()
                        }
                    }).addContinueListener(object : TaskUnfinishedDialog.ContinueListener{
                        override fun onContinue() {
                            SDKManager.get().startCpaTaskDetailsWithUI(oldTaskId, OrderType.ORDER.value())
                        }
                    }).show()
                } else{
                    applyTask()
                }
            }
            "2" -> { //进行中
                val submitStr = JSONObject().apply {
                    put("user_task_id", mPresenter.userTaskId)
                    put("system_info", DataManager.getInstance().systemInfo)

                    val validate_steps = JSONArray()

                    // A task_type 1 submission sends an empty validate_steps array with no checks.
                    if (mData.task_info.task_type == 1){
                        put("validate_steps", validate_steps)
                        submitTask(this.toString())
                    }else{
                        // Steps are checked in adapter order. The first step with an empty answer
                        // shows a toast with its 1-based number and aborts the whole submission;
                        // for example, an empty answer at index 1 names step 2. Any type other
                        // than the three named ones gets the screenshot message.
                        for (index in 0 until mTaskValidateStepAdapter.getDatas().size) {
                            if (TextUtils.isEmpty(mTaskValidateStepAdapter.getDatas()[index].answer)) {
                                if (mTaskValidateStepAdapter.getDatas()[index].type == CPA_TaskValidateStepAdapter.taskStepSubmitAnswer) {
                                    Toast.makeText(
                                        ActivityStackManager.getApplication(),
                                        "请完成步骤${index + 1}输入答案",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else if (mTaskValidateStepAdapter.getDatas()[index].type == CPA_TaskValidateStepAdapter.taskStepChooseAnswer) {
                                    Toast.makeText(
                                        ActivityStackManager.getApplication(),
                                        "请完成步骤${index + 1}选择答案",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else if (mTaskValidateStepAdapter.getDatas()[index].type == CPA_TaskValidateStepAdapter.taskStepSubmitContent) {
                                    Toast.makeText(
                                        ActivityStackManager.getApplication(),
                                        "请完成步骤${index + 1}输入验证信息",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        ActivityStackManager.getApplication(),
                                        "请完成步骤${index + 1}手机截图!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return
                            } else {
                                // Each answered step is sent with img, text, type and answer, in
                                // the same order as the adapter.
                                val jsonObject = JSONObject().apply {
                                    put("img", mTaskValidateStepAdapter.getDatas()[index].img)
                                    put("text", mTaskValidateStepAdapter.getDatas()[index].text)
                                    put("type", mTaskValidateStepAdapter.getDatas()[index].type)
                                    put("answer", mTaskValidateStepAdapter.getDatas()[index].answer)
                                }
                                validate_steps.put(jsonObject)
                            }
                        }
                        put("validate_steps", validate_steps)
                        submitTask(this.toString())
                    }

                }
            }
        }
    }



    /**
     * 报名任务
     *
     */
    fun applyTask() {
        // On success this reloads the details, swaps the apply button for the progress box and
        // refreshes the home list. After 500 ms it restarts the task through the floating
        // presenter.
        mPresenter.startApply(taskId, object : TaskPresenter.ApplyCallback {
            override fun onApplied() {
                initData()
                boxDownProgress.visibility = View.VISIBLE
                btnApply.visibility = View.GONE
                EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                Handler(Looper.getMainLooper()).postDelayed({ attacher.restartTask() }, 500)
            }
        })
    }
    /**
     * 提交任务
     *
     */
    fun submitTask(submitStr:String) {
        // The response field "type" decides the outcome. "1" is success: it clears this task's
        // stored install time (-1) and ended flag, then shows the reward dialog for task_type 1
        // and 2, or the review-pending dialog with validate_time otherwise. "2" shows the
        // wrong-answer dialog and keeps the screen open. "3" clears the stored state and closes
        // after the dialog. Other values do nothing.
        mPresenter.submit(submitStr, object : TaskPresenter.SubmitCallback {
            override fun onFinish(s: String) {
                val type = NetVerifyUtils.getDataString(s, "type")
                val is_coin = NetVerifyUtils.getDataString(s, "is_coin")
                val amount = NetVerifyUtils.getDataString(s, "amount")
                val time = NetVerifyUtils.getDataString(s, "validate_time")

                when (type) {
                    "1" -> {
                        val unit = if (is_coin == "1") "金币" else "元"
                        SPUtils.getInstance().put("cpa_install_time_${mData.id}", -1L)
                        SPUtils.getInstance().put("cpa_key_task_is_end${mData.id}", false)
                        if (mData.task_info.task_type == 1){
                            CpaAwardTipsDialog.builder(this@CPA_TaskDetailsActivity).setAmount(amount)
                                .setUnit(unit).addConfirmListener((object : CpaAwardTipsDialog.ConfirmListener {
                                    override fun onConfirm() {
                                        EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                                        finish()
                                    }
                                })).show()
                        }else if (mData.task_info.task_type == 2){
                            CpaAwardTipsDialog.builder(this@CPA_TaskDetailsActivity)
                                .setAmount(amount)
                                .setUnit(unit)
                                .addConfirmListener((object : CpaAwardTipsDialog.ConfirmListener {
                                    override fun onConfirm() {
                                        EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                                        finish()
                                    }
                                }))
                                .show()
                        }else {
                            val msg =
                                "平台将在<font color='#FD3C27'>$time</font>内审核任务，\n通过后将返奖到账户余额。"
                            TaskStateDialog.builder(this@CPA_TaskDetailsActivity).addTitle("提交成功")
                                .addDesc(msg)
                                .addDismissListener(object : TaskStateDialog.DismissListener {
                                    override fun onDismiss() {
                                        EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                                        finish()
                                    }
                                }).show()
                        }


                    }
                    "2" -> {
                        CpaAnswerErrorTipsDialog.builder(this@CPA_TaskDetailsActivity)
                            .setTitleVisible(View.VISIBLE)
                            .addConfirmListener(object : CpaAnswerErrorTipsDialog.ConfirmListener {
                                override fun onConfirm() {
                                }
                            }).show()
                    }
                    "3" -> {
                        SPUtils.getInstance().put("cpa_install_time_${mData.id}", -1L)
                        SPUtils.getInstance().put("cpa_key_task_is_end${mData.id}", false)
                        CpaAnswerErrorTipsDialog.builder(this@CPA_TaskDetailsActivity)
                            .setTitleVisible(View.GONE)
                            .addConfirmListener(object : CpaAnswerErrorTipsDialog.ConfirmListener {
                                override fun onConfirm() {
                                    EventBus.get().post("ZB_HOME_REFRESH_KEY", "")
                                    finish()
                                }
                            }).show()
                    }
                }

            }
        })
    }


    var timer: CountDownTimer? = null

    fun startCountDown(seconds: Int) {
        timer?.cancel()
        // seconds is widened to Long before multiplying, so large counts do not overflow Int; for
        // example, 90 gives 90,000 ms.
        val countDownTimer: CountDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(l: Long) {
                tv_down_count.text =
                    DateUtils.getNumberTime("${l/1000}", DateUtils.FormatType.HHmmss)
            }

            override fun onFinish() {
                // When the other task's time runs out, applying no longer asks first.
                isHas = false
                box_down_count.visibility = View.GONE
            }
        }
        // Shares the timer field with TaskCountDownTimer, so starting either one cancels the
        // other.
        timer = countDownTimer
        countDownTimer.start()
    }

    override fun isStatusBarIsDark(): Boolean {
        return false
    }

    override fun enableToolbar(): Boolean = false

    //单位: 1为金币, 否则为元
    public fun getUnit(is_coin: Int): String {
        return if (is_coin == 1) "金币" else "元"
    }


    private fun register() {
        addListener(ActivityEvents.ACTIVITY_RESULT, listener)
        // The subscription is bound to this activity through bind(this). The result listener added
        // above is removed in onDestroy.
        EventBus.get().register("ZB_TASK_DETAILS_REFRESH_KEY", "", object : EventBus.Callback<String> {
            override fun invoke(value: String) {
                initData()
            }
        }).bind(this)
    }




}
