package com.yj.zbsdk.module.zb

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.url.constant.OrderType
import app.task.url.core.event.ActivityResultKeys
import app.task.url.core.event.ActivityResultListener
import app.task.url.core.event.result.ActivityResult
import app.task.url.mvp.presenter.TaskDetailsPresenter
import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_TaskValidateStepAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.BitmapUtils
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.PathUtils
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO
import com.yj.zbsdk.data.zb_taskdetails.ZbTaskDetailsInfo
import com.yj.zbsdk.dialog.TaskStateDialog
import org.json.JSONArray
import org.json.JSONObject

/**
 * 重新提交: the proof of a rejected task (extra "user_task_id") done again, step by step as on the
 * task details, and sent for review once more.
 */
class ZB_ReCommitActivity : BaseActivity() {

    val user_task_id by lazy { intent.getStringExtra("user_task_id") ?: "" }
    val mPresenter by lazy { TaskDetailsPresenter(this) }
    val mAdapter by lazy {
        ZB_TaskValidateStepAdapter(this, mutableListOf()).apply {
            listenr = object : ZB_TaskValidateStepAdapter.OnPickClickListener {
                override fun <T> onPick(item: T, position: Int) {
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), position)
                }
            }
        }
    }

    val listener = ActivityResultListener<ActivityResult> { result ->
        val uri = result.data?.data
        if (result.resultCode == RESULT_OK && uri != null && result.requestCode in mAdapter.datas.indices) {
            val step = mAdapter.datas[result.requestCode]
            step.user_content = uri.toString()
            mAdapter.notifyDataSetChanged()
            upload(PathUtils.getPath(uri, this), step)
        }
    }

    override fun onBindLayout(): Int = R.layout.zb_activity_recommit

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    override fun initData() {
        SDKManager.get().getZbTaskDetails(user_task_id, false, OrderType.MYORDER.code(), SDKManager.ZbTaskDetailsListener { info: ZbTaskDetailsInfo? ->
            val data = info?.zbTaskDetailsDataData ?: return@ZbTaskDetailsListener
            findViewById<TextView>(R.id.tv_task_title).text = data.title
            mPresenter.userTaskId = user_task_id
            // The rejected task is being done again, so its steps are open.
            ZB_TaskValidateStepAdapter.setApplyStatus("1")
            mAdapter.setList(data.validate_steps)
        })
    }

    override fun initListener() {
        addListener(ActivityResultKeys.ACTIVITY_RESULT, listener)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener { submit() }
    }

    /** The picture, made smaller (480x800, quality 80) off the main thread, goes to the upload host. */
    private fun upload(path: String, step: TaskStepsDTO) {
        Thread {
            val small = filesDir.path + "/" + ConfigManager.getInstance().appId + "_" + ConfigManager.getInstance().userId + "_" + step.id + "_recommit.jpg"
            val file = if (BitmapUtils.compressFile(path, 480, 800, 80, small)) small else path
            Handler(Looper.getMainLooper()).post {
                mPresenter.uploadImage(file, TaskDetailsPresenter.SuccessCallback { step.upContent = mPresenter.uploadUrl })
            }
        }.start()
    }

    private fun submit() {
        val content = JSONArray()
        for (step in mAdapter.datas) {
            val shot = step.id == ZB_TaskValidateStepAdapter.getScreenshotStepId()
            if (TextUtils.isEmpty(step.upContent)) {
                Toast.makeText(this, "请完成步骤" + step.step + if (shot) "手机截图!" else "输入" + step.content + "!", Toast.LENGTH_SHORT).show()
                return
            }
            content.put(JSONObject().put("id", step.id).put("text", step.text)
                .put("content", if (shot) step.content else step.upContent)
                .put("desc", if (shot) step.upContent else step.desc))
        }
        val json = JSONObject().put("user_task_id", user_task_id).put("content", content)
        mPresenter.submitTask(json.toString(), TaskDetailsPresenter.SubmitCallback { endTime ->
            TaskStateDialog.builder(this)
                .addTitle("提交成功")
                .addDesc("广告主将在<font color='#FD3C27'>${DateUtils.getTime(endTime.toLong(), DateUtils.FormatType.MM月dd日HH点)}</font>内审核任务，\n通过后直接返奖到账户余额。")
                .addDismissListener(TaskStateDialog.DismissListener {
                    EventBus.get().post("ZB_LIST_REFRESH_KEY", "")
                    finish()
                })
                .show()
        })
    }

    override fun onDestroy() {
        removeListener(listener)
        super.onDestroy()
    }
}
