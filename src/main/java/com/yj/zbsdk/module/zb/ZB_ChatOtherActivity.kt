/*
 * Runs a one-to-one chat screen with the user whose id, name and avatar arrive as intent extras.
 * onCreate calls initView, then initData, then initListener. initView stores employer_id before
 * refreshData or the polling timer read it. History pages, sent messages and polled messages all
 * go into one adapter. Every message that has an image also adds its img and id to the parallel
 * lists imgNum and imgId, which the image-tap handler reads to open a viewer at the right
 * position. A picked image is compressed on a worker thread, uploaded from the main thread, and
 * its returned path is sent as an image message.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.core.net.UploadBody
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import app.task.url.core.refresh.api.RefreshLayout
import app.task.url.core.refresh.listener.OnRefreshListener

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_ChatUserToUserAdapter
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout
import com.yj.zbsdk.core.utils.BitmapUtils
import com.yj.zbsdk.core.utils.JSONObjectInUtils
import com.yj.zbsdk.core.utils.NetVerifyUtils
import com.yj.zbsdk.core.utils.PathUtils
import com.yj.zbsdk.core.utils.StatusBarUtils
import com.yj.zbsdk.core.utils.Toaster
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.data.zb_my_message.Zb_MessageHistoryUserToUserData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageImgData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageNewQuestionUserToUserData
import com.yj.zbsdk.data.zb_taskdetails.UserDTO
import com.yj.zbsdk.decoration.CommonItem1Decoration
import com.yj.zbsdk.module.ImageViewerActivity
import com.yj.zbsdk.utils.DensityUtils
import com.yj.zbsdk.utils.MyTimeAsyncTask1
import com.yj.zbsdk.utils.SoftKeyBoardListener

import java.io.File

import org.json.JSONObject

class ZB_ChatOtherActivity : AppCompatActivity() {
    /**
     * The one polling timer; startCountDown cancels any earlier instance before replacing it, and
     * onDestroy cancels it.
     */
    var mTimeAsyncTask: MyTimeAsyncTask1? = null
    /**
     * Paging cursor sent as message_id: 0 for the first request, then overwritten by each page's
     * next_id; when a response leaves it at 0, pull-to-refresh is switched off.
     */
    var mNext_id = 0

    lateinit var employer_id: String
    lateinit var employer_name: String
    lateinit var employer_head_img: String
    /**
     * Length of the input text, updated on every edit by afterTextChanged.
     */
    var et_num = 0
    /**
     * Request code for the image picker; onActivityResult handles only results carrying this code.
     */
    val imageCode = 1

    /**
     * imgNum and imgId are parallel: the same index refers to one message's image URL and id. Both
     * stay in chronological order because older pages are inserted at the front and new messages
     * at the end.
     */
    var imgNum = arrayListOf<String>()
    var imgId = arrayListOf<String>()

    /**
     * Starts ACTION_GET_CONTENT for images; if starting it throws, the same request is retried
     * with ACTION_PICK, and both use imageCode.
     */
    private fun pickPicture() {
        try {
            //使用Action.GET_CONTENT和PICK
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, imageCode)
        } catch (e: java.lang.Exception) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, imageCode)
        }
    }

    /**
     * 刷新聊天记录
     */
    private fun refreshData(isFirst: Boolean) {
        // The first load sends is_first=1 and replaces the adapter list; the pull-to-refresh
        // branch sends is_first=0 and prepends an older page.
        if (isFirst) {
            AppLog.request(ApiUrls.getUserRoomHistoryUrl()).intParam("is_first", 1).intParam("message_id", mNext_id).param(
                    "user_id", employer_id
            ).header("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    val json = JSONObject(response.result().toString())
                    val model = JSONObjectInUtils.getPublicFiled(json.optJSONObject("data"), Zb_MessageHistoryUserToUserData::class.java)
                    // The next cursor is stored before the rows are handled, so a following pull
                    // asks for the page before this one.
                    mNext_id = model.next_id
                    val rowArray: List<Zb_MessageNewQuestionUserToUserData> = JSONObjectInUtils.getArrayList(json.optJSONObject("data")?.optJSONArray("rows"), Zb_MessageNewQuestionUserToUserData::class.java)
                    model.rows = rowArray
                    for (i in 0 until rowArray.size) {
                        // Row i gets its user parsed from the object at the same index i of the
                        // raw rows array, so the parsed list and the JSON array must line up one
                        // to one.
                        rowArray[i].user = JSONObjectInUtils.getPublicFiled(json.optJSONObject("data")?.optJSONArray("rows")?.optJSONObject(i)?.optJSONObject("user"), UserDTO::class.java)
                    }
                    // An empty first page leaves the adapter and the image lists untouched.
                    if (model.rows.isNotEmpty()) {
                        model.rows.forEach {
                            if (it.img.length > 0) {
                                imgNum.add(it.img)
                                imgId.add(it.id)
                            }
                            }
                        mAdapter.setList(model.rows.toMutableList(),findViewById<NestedScrollView>(R.id.scroll))
                        }
                    // This check runs even when rows is empty, so a cursor of 0 disables
                    // pull-to-refresh whether or not messages came back.
                    if (mNext_id == 0) {
                        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
                    }
                    }

                // Nothing to finish here, because the first load is not started by a pull gesture.
                override fun onEnd() {

                }
            })
        } else {
            // Reached from the pull-to-refresh listener; the current mNext_id asks the server for
            // messages older than those already shown.
            AppLog.request(ApiUrls.getUserRoomHistoryUrl()).intParam("is_first", 0).intParam("message_id", mNext_id).param(
                    "user_id", employer_id
            ).header("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    val json = JSONObject(response.result().toString())
                    val model = JSONObjectInUtils.getPublicFiled(json.optJSONObject("data"), Zb_MessageHistoryUserToUserData::class.java)
                    mNext_id = model.next_id
                    val rowArray: List<Zb_MessageNewQuestionUserToUserData> = JSONObjectInUtils.getArrayList(json.optJSONObject("data")?.optJSONArray("rows"), Zb_MessageNewQuestionUserToUserData::class.java)
                    model.rows = rowArray
                    for (i in 0 until rowArray.size) {
                        rowArray[i].user = JSONObjectInUtils.getPublicFiled(json.optJSONObject("data")?.optJSONArray("rows")?.optJSONObject(i)?.optJSONObject("user"), UserDTO::class.java)
                    }
                    if (model.rows.isNotEmpty()) {
                        // This page's images are gathered first and then inserted together at
                        // index 0, keeping their order. For example, imgNum [c] plus page images
                        // [a, b] gives [a, b, c].
                        val zbImgList = arrayListOf<String>()
                        val zbImgIdList = arrayListOf<String>()
                        model.rows.forEach {
                            if (it.img.length > 0) {
                                zbImgList.add(it.img)
                                zbImgIdList.add(it.id)
                            }
                            }
                        imgNum.addAll(0, zbImgList)
                        imgId.addAll(0, zbImgIdList)
                        // Position 0 makes the adapter prepend the older rows above the existing
                        // ones.
                        mAdapter.addData(model.rows.toMutableList(), findViewById<NestedScrollView>(R.id.scroll), 0)
                        }
                    if (mNext_id == 0) {
                        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
                    }
                    }

                override fun onEnd() {
                    // The refresh indicator is stopped in onEnd rather than in onResponse.
                    findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                }
            })
        }
    }

    /**
     * 发送消息给别人
     */
    private fun sendMessage(message: String, img: String) {
        // Text messages pass img as "" and image messages pass message as "". The reply's data
        // array holds the saved rows, which are appended at the bottom.
        AppLog.request(ApiUrls.getUserMessageSendUrl()).param("message", message).param("img", img).param(
                "user_id", employer_id
        ).header("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {

            override fun onResponse(response: ResponseData<String, String>) {
                val json = JSONObject(response.result().toString())
                val rowArray: List<Zb_MessageNewQuestionUserToUserData> = JSONObjectInUtils.getArrayList(json.optJSONArray("data"), Zb_MessageNewQuestionUserToUserData::class.java)
                for (i in 0 until rowArray.size) {
                    rowArray[i].user = JSONObjectInUtils.getPublicFiled(json.optJSONArray("data")?.optJSONObject(i)?.optJSONObject("user"), UserDTO::class.java)
                }
                // Only rows that come back from the server are shown, so a send is not displayed
                // locally before the server answers.
                if (rowArray.isNotEmpty()) {
                    rowArray.forEach {
                        if (it.img.length > 0) {
                            imgNum.add(it.img)
                            imgId.add(it.id)
                        }
                    }
                    mAdapter.addData(rowArray.toMutableList(), findViewById<NestedScrollView>(R.id.scroll), findViewById<EditText>(R.id.et))
                }
                // The input is cleared after every response, even when no rows came back. The
                // TextWatcher then hides the send button and shows the camera icon again.
                findViewById<EditText>(R.id.et).setText(null)
            }

            override fun onEnd() {

            }
        })
    }

    /**
     * Built with the activity during construction. listener2 reacts only to taps on image items
     * (Zb_MessageImgData) and ignores every other type.
     */
    val mAdapter = ZB_ChatUserToUserAdapter(this, mutableListOf()).apply {
            listener2 = object : ZB_ChatUserToUserAdapter.ChatUserToUserItemListener {
                override fun <T> onItemClick(o: T, viewHolder: Int) {
                    if (o is Zb_MessageImgData) {
                        // j is the position of the tapped image's id in imgId. The loop assigns
                        // indexOf, which is the first occurrence, so with ids [x, y, x] a tap on x
                        // gives 0, and an id that is not found leaves j at 0.
                        var j = 0
                        for (imgData in imgId) {
                            if (imgData == o.id) {
                                j = imgId.indexOf(imgData)
                            }
                        }
                        val bundle = Bundle()
                        // The viewer receives the whole image list plus the start index, so it can
                        // page through every image loaded so far.
                        bundle.putSerializable("data", imgNum)
                        bundle.putSerializable("index", j)
                        bundle.putSerializable("step_desc", "")
                        ActivityStackManager.startActivity(ImageViewerActivity::class.java, bundle)
                    }
                }
            }
        }

    /**
     * 初始化数据
     */
    fun initData() {
        // The image lists are emptied before the first page is loaded with setList.
        imgNum.clear()
        imgId.clear()
        // The first history page is requested before the polling timer starts; the timer's
        // argument is passed to MyTimeAsyncTask1 as given.
        refreshData(true)
        startCountDown(1)
    }

    fun initListener() {
        findViewById<MyImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<ImageView>(R.id.iv_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                pickPicture()
            }
        })

        findViewById<TextView>(R.id.tv_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The send button is visible only while the input is non-empty, so this normally
                // sends non-empty text.
                sendMessage(findViewById<EditText>(R.id.et).text.toString(), "")
            }
        })

        findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                et_num = p0?.length ?: 0
                // Exactly one of send and camera is visible: camera when the input is empty, send
                // otherwise.
                if (et_num == 0) {
                    findViewById<TextView>(R.id.tv_send).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
                }
            }
        })

        // Scrolling to the bottom on keyboard show and on hide keeps the newest messages in view
        // as the visible area changes.
        SoftKeyBoardListener(this).setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                findViewById<NestedScrollView>(R.id.scroll).fullScroll(View.FOCUS_DOWN)
                findViewById<EditText>(R.id.et).requestFocus()
            }

            override fun keyBoardHide(height: Int) {
                findViewById<NestedScrollView>(R.id.scroll).fullScroll(View.FOCUS_DOWN)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        // A missing extra becomes an empty string rather than null. These assignments must come
        // before initData, because the requests read employer_id, and reading a lateinit field
        // before it is set throws.
        employer_id = intent.getStringExtra("employer_id") ?: ""
        employer_name = intent.getStringExtra("employer_name") ?: ""
        employer_head_img = intent.getStringExtra("employer_head_img") ?: ""

        findViewById<RecyclerView>(R.id.recycle).addItemDecoration(CommonItem1Decoration(DensityUtils.dp2px(0f)))
        findViewById<RecyclerView>(R.id.recycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle).adapter = mAdapter
        findViewById<TextView>(R.id.tv_nickname).text = employer_name
        findViewById<TextView>(R.id.tv_id).text = "【ID：$employer_id】"
        // Older history loads only through the pull-down gesture at the top, and load-more at the
        // bottom is disabled.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refreshData(false)
            }
        })
    }

    /**
     * The order matters: initView sets employer_id and attaches mAdapter before initData's
     * requests can reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zb_activity_chat_other)
        StatusBarUtils.transparencyBar(this, true)
        initView()
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results with no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == imageCode) {
                // The picked content URI is turned into a file path that the compressor and File
                // can read.
                val filePath = PathUtils.getPath(Uri.parse(data.data.toString()), this)
                // Compression runs on a new thread; only the upload request is posted back to the
                // main looper.
                val uploadTask = Thread(object : Runnable {
                    override fun run() {
                        // The output name combines app id, user id and the source file's name, so
                        // picking the same source again writes to the same file.
                        var picPath = ActivityStackManager.getApplicationContext().filesDir.path + "/" + ConfigManager.getInstance().getAppId() + "_" + ConfigManager.getInstance().getUserId() + "_" + File(filePath).name + "_message.jpg"
                        val result = BitmapUtils.compressFile(filePath, 480, 800, 80, picPath)
                        // If compression reports failure, the original picked file is uploaded
                        // instead of the compressed copy.
                        if (!result) {
                            Toaster.getInstance().toastInDebug("压缩失败")
                            picPath = filePath
                        }
                        // The path chosen so far, whether compressed or original, is fixed here
                        // for the main-thread upload.
                        val finalPicPath = picPath
                        Handler(Looper.getMainLooper()).post(object : Runnable {
                            override fun run() {
                                // Multipart upload of the chosen file under the form field "file".
                                AppLog.request(ApiUrls.getUserImageUploadUrl()).body(UploadBody.newBuilder().file("file", File(finalPicPath)).build()).perform(object : ResponseCallback<String>() {
                                    override fun onResponse(response: ResponseData<String, String>) {
                                        if (NetVerifyUtils.isImgSuccess(response)) {
                                            // The uploaded image's Path value is sent as an
                                            // image-only message. It appears in the chat only
                                            // after sendMessage's own response arrives.
                                            val resultMessage = NetVerifyUtils.getDataString("${response.result()}", "Path")
                                            sendMessage("", resultMessage)
                                        }
                                        }

                                    // An upload error only shows a debug toast; nothing is
                                    // retried.
                                    override fun onException(e: Exception?) {
                                        Toaster.getInstance().toastInDebug("上传失败，请重新上传")
                                    }
                                })
                            }
                        })
                    }
                })
                uploadTask.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling once the screen is gone.
        mTimeAsyncTask?.cancel(true)
    }

    /**
     * 倒计时，期间定时拉取新消息
     */
    fun startCountDown(time: Int) {
        // Cancelling first keeps at most one timer polling at a time.
        mTimeAsyncTask?.cancel(true)
        mTimeAsyncTask = MyTimeAsyncTask1(time, object : MyTimeAsyncTask1.onProgressListener {
            // Nothing restarts the timer here, so polling stops when the countdown ends.
            override fun onEnd() {
            }

            override fun onProgress(progress: Int) {
                // Only every third progress value triggers a poll: 3, 6 and 9 request new
                // messages, while 4 and 5 do nothing.
                if (progress % 3 == 0) {
                    AppLog.request(ApiUrls.getUserHasNewMessageUrl()).param("user_id", employer_id).header("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                        override fun onResponse(response: ResponseData<String, String>) {
                            val json = JSONObject(response.result().toString())
                            // The polled data array is parsed the same way as in sendMessage, with
                            // each user matched to its row by index.
                            val rowArray: List<Zb_MessageNewQuestionUserToUserData> = JSONObjectInUtils.getArrayList(json.optJSONArray("data"), Zb_MessageNewQuestionUserToUserData::class.java)
                            for (i in 0 until rowArray.size) {
                                rowArray[i].user = JSONObjectInUtils.getPublicFiled(json.optJSONArray("data")?.optJSONObject(i)?.optJSONObject("user"), UserDTO::class.java)
                            }
                            // New messages are appended at the end of the adapter and their images
                            // at the end of the image lists, keeping both in chronological order.
                            if (rowArray.isNotEmpty()) {
                                rowArray.forEach {
                                    if (it.img.length > 0) {
                                        imgNum.add(it.img)
                                        imgId.add(it.id)
                                    }
                                }
                                mAdapter.addData(rowArray.toMutableList(), findViewById<NestedScrollView>(R.id.scroll))
                            }
                        }

                        override fun onEnd() {
                        }
                    })
                }
            }
        })

    }
}
