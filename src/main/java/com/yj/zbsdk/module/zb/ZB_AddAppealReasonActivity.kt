package com.yj.zbsdk.module.zb

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.task.url.ApiUrls
import app.task.url.core.event.ActivityResultKeys
import app.task.url.core.event.ActivityResultListener
import app.task.url.core.event.result.ActivityResult
import app.task.url.core.image.loader.ImageLoader
import app.task.url.lib.http.AppLog
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.mvp.presenter.TaskDetailsPresenter
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.BitmapUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.core.utils.PathUtils
import com.yj.zbsdk.utils.DensityUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 申诉理由: the user's reason against a rejection (extra "user_task_id") with up to three pictures
 * as proof. The first reason raises the appeal, a later one adds to it; the appeal conversation
 * opens afterwards.
 */
class ZB_AddAppealReasonActivity : BaseActivity() {

    companion object {
        private const val MAX_IMAGES = 3
        private const val PICK = 1
    }

    val user_task_id by lazy { intent.getStringExtra("user_task_id") ?: "" }
    val mPresenter by lazy { TaskDetailsPresenter(this) }
    /** The uploaded pictures' paths on the file host. */
    val images = mutableListOf<String>()

    val listener = ActivityResultListener<ActivityResult> { result ->
        val uri = result.data?.data
        if (result.requestCode == PICK && result.resultCode == RESULT_OK && uri != null) upload(PathUtils.getPath(uri, this))
    }

    override fun onBindLayout(): Int = R.layout.zb_activity_add_appeal_reason

    override fun enableToolbar(): Boolean = false

    override fun initListener() {
        addListener(ActivityResultKeys.ACTIVITY_RESULT, listener)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btn_add_img).setOnClickListener {
            if (images.size >= MAX_IMAGES) {
                Toast.makeText(this, "最多上传${MAX_IMAGES}张凭证", Toast.LENGTH_SHORT).show()
            } else {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
            }
        }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun upload(path: String) {
        Thread {
            val small = filesDir.path + "/" + ConfigManager.getInstance().appId + "_" + ConfigManager.getInstance().userId + "_appeal.jpg"
            val file = if (BitmapUtils.compressFile(path, 480, 800, 80, small)) small else path
            Handler(Looper.getMainLooper()).post {
                mPresenter.uploadImage(file, TaskDetailsPresenter.SuccessCallback {
                    images.add(mPresenter.uploadUrl)
                    val thumb = ImageView(this)
                    thumb.scaleType = ImageView.ScaleType.CENTER_CROP
                    val params = LinearLayout.LayoutParams(DensityUtils.dp2px(72f), DensityUtils.dp2px(72f))
                    params.rightMargin = DensityUtils.dp2px(8f)
                    findViewById<LinearLayout>(R.id.ll_imgs).addView(thumb, params)
                    ImageLoader.getInstance().load(ApiUrls.getResourceBaseUrl() + mPresenter.uploadUrl, thumb)
                })
            }
        }.start()
    }

    private fun submit() {
        AppLog.request(ApiUrls.getAddAppealReasonUrl())
            .param("user_task_id", user_task_id)
            .param("content", findViewById<EditText>(R.id.et_content).text.toString())
            .param("img", JSONArray(images).toString())
            .param("authorization", ConfigManager.getInstance().token)
            .execute(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    Toast.makeText(this@ZB_AddAppealReasonActivity, JSONObject(response.body).optString("msg"), Toast.LENGTH_SHORT).show()
                    if (!NetVerifyUtils.isSuccess(response)) return
                    EventBus.get().post("ZB_LIST_REFRESH_KEY", "")
                    val bundle = Bundle()
                    bundle.putSerializable("user_task_id", user_task_id)
                    ActivityStackManager.startActivity(ZB_AppealChatActivity::class.java, bundle)
                    finish()
                }
            })
    }

    override fun onDestroy() {
        removeListener(listener)
        super.onDestroy()
    }
}
