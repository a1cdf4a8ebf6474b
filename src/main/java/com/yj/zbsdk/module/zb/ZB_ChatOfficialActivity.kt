/*
 * Runs a chat screen with the official support account: it loads message history page by page,
 * appends a common-questions card, sends text and image messages, and polls for new replies.
 * History pages, auto-replies, sent messages and polled messages are all parsed the same way: rows
 * are read from JSON into Zb_MessageNewQuestionData, marked type 1, given a separately parsed
 * user, and handed to mAdapter. The mutable lists imgNum and imgId are shared state: they hold
 * every image URL and its message id seen so far, in display order, so a tapped image can open
 * ImageViewerActivity at the right index. onCreate runs initView, initData and initListener in
 * that order, and mNext_id carries the paging cursor from one history request to the next.
 */
package com.yj.zbsdk.module.zb

import app.task.url.ApiUrls
import app.task.url.lib.http.AppLog
import app.task.url.core.net.UploadBody as FileParams
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData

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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_ChatCommonAdapter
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
import com.yj.zbsdk.data.zb_my_message.Zb_MessageCommonQuestionData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageHistoryData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageImgData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageNewQuestionData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageQuestionData
import com.yj.zbsdk.data.zb_my_message.Zb_MessageRowsData
import com.yj.zbsdk.data.zb_taskdetails.UserDTO
import com.yj.zbsdk.decoration.CommonItem1Decoration
import com.yj.zbsdk.module.ImageViewerActivity
import com.yj.zbsdk.utils.DensityUtils
import com.yj.zbsdk.utils.MyTimeAsyncTask1
import com.yj.zbsdk.utils.SoftKeyBoardListener

import java.io.File

import org.json.JSONObject

class ZB_ChatOfficialActivity : AppCompatActivity() {
    /**
     * Length of the input text, updated by the TextWatcher in initListener; 0 means the camera
     * button is shown instead of the send button.
     */
    var et_num: Int = 0
    /**
     * Paging cursor for history: sent as message_id and replaced by each response's next_id. Once
     * a response returns 0, pull-to-refresh is switched off because no older page remains.
     */
    var mNext_id: Int = 0
    /**
     * Polling task created by startCountDown; it is kept here so that a later startCountDown call
     * or onDestroy can cancel it.
     */
    var mTimeAsyncTask: MyTimeAsyncTask1? = null
    /**
     * Request code shared by both picker intents in pickPicture and checked again in
     * onActivityResult.
     */
    val imageCode = 1
    /**
     * Image URLs of all loaded messages, passed whole to ImageViewerActivity as "data".
     */
    var imgNum = ArrayList<String>()
    /**
     * Message ids parallel to imgNum: entry i is the id of the message whose image is imgNum[i],
     * so every method adds to both lists together and at the same position.
     */
    var imgId = ArrayList<String>()
    /**
     * The adapter starts with an empty list; listener2 dispatches taps by item type, so a
     * common-question row requests an auto-reply and an image opens the viewer.
     */
    val mAdapter: ZB_ChatCommonAdapter = ZB_ChatCommonAdapter(this, ArrayList<Any>()).apply {
        listener2 = object : ZB_ChatCommonAdapter.ItemClickListener {
            override fun <T> onItemClick(t: T, pos: Int) {
                if (t is Zb_MessageRowsData) {
                    autoReplayQuestion(t)
                }
                if (t is Zb_MessageImgData) {
                    // position stays 0 if the id is not found; otherwise indexOf gives the first
                    // index holding t.id. Example: imgId = [a, b, c] and a tap on message b gives
                    // 1, so the viewer opens at imgNum[1].
                    var position = 0
                    imgId.forEach {
                        if (it == t.id) {
                            position = imgId.indexOf(it)
                        }
                    }
                    // The bundle carries the whole image list plus the start index, so the viewer
                    // can page through every image in the chat, not only the tapped one.
                    val bundle = Bundle()
                    bundle.putSerializable("data", imgNum)
                    bundle.putSerializable("index", position)
                    bundle.putSerializable("step_desc", "")
                    ActivityStackManager.startActivity(ImageViewerActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Asks the server to answer the tapped common question by its id; the returned messages are
     * converted like every other chat row and appended at the bottom.
     */
    private fun autoReplayQuestion(data: Zb_MessageRowsData) {
        AppLog.request(ApiUrls.getAutoReplyQaUrl())
            .param("id", data.id)
            .addHeader("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    //获取到整个json字符串
                    val jsonString = response.succeed().toString()
                    val jsonObject = JSONObject(jsonString)
                    val targetQa = JSONObjectInUtils.getArrayList(jsonObject.optJSONArray("data"), Zb_MessageNewQuestionData::class.java)
                    // Each row's user is parsed from the raw JSON entry at the same index i, so
                    // targetQa[i] and data[i] must refer to the same message.
                    for (i in 0 until targetQa.size) {
                        // Type 1 marks ordinary chat messages; the common-questions card built in
                        // refreshData uses type 0.
                        targetQa[i].type = 1
                        targetQa[i].user = JSONObjectInUtils.getPublicFiled(
                            jsonObject.optJSONArray("data")?.optJSONObject(i)?.optJSONObject("user"),
                            UserDTO::class.java
                        )
                    }
                    // Image rows are registered in imgNum and imgId before the adapter receives
                    // them, so a tap on a new image can already find its index.
                    if (!targetQa.isEmpty()) {
                        targetQa.forEach {
                            if (it.img.isNotEmpty()) {
                                imgNum.add(it.img)
                                imgId.add(it.id)
                            }
                        }
                        mAdapter.addData(targetQa.toMutableList(), findViewById(R.id.scroll))
                    }
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * Opens an image chooser; if starting ACTION_GET_CONTENT throws, for example when no app
     * handles it, ACTION_PICK is tried instead with the same request code.
     */
    private fun pickPicture() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, imageCode)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, imageCode)
        }
    }

    /**
     * With isFirst true, loads the newest page, replaces the list and then chains the
     * common-questions request; with false, loads the next older page for pull-to-refresh and puts
     * it above the current rows.
     */
    private fun refreshData(isFirst: Boolean) {
        if (isFirst) {
            // On launch mNext_id is still 0, so the first page request sends is_first 1 and
            // message_id 0.
            AppLog.request(ApiUrls.getAdminRoomHistoryUrl())
                .query("is_first", 1)
                .query("message_id", mNext_id)
                .addHeader("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String, String>) {
                        //获取到整个json字符串
                        val jsonString = response.succeed().toString()
                        val jsonObject = JSONObject(jsonString)
                        val child =
                            JSONObjectInUtils.getPublicFiled(jsonObject.optJSONObject("data"), Zb_MessageHistoryData::class.java)
                        // The cursor is saved before the rows are handled, so the next
                        // pull-to-refresh asks for the page after this one.
                        mNext_id = child.next_id
                        val targetArray =
                            JSONObjectInUtils.getArrayList(
                                jsonObject.optJSONObject("data")?.optJSONArray("rows"),
                                Zb_MessageNewQuestionData::class.java
                            )
                        child.rows = targetArray
                        for (i in 0 until targetArray.size) {
                            targetArray[i].type = 1
                            targetArray[i].user =
                                JSONObjectInUtils.getPublicFiled(
                                    jsonObject.optJSONObject("data")?.optJSONArray("rows")?.optJSONObject(i)?.optJSONObject("user"),
                                    UserDTO::class.java
                                )
                        }
                        if (!child.rows.isEmpty()) {
                            child.rows.forEach {
                                if (it.img.isNotEmpty()) {
                                    imgNum.add(it.img)
                                    imgId.add(it.id)
                                }
                            }
                            // setList replaces all adapter rows, which matches imgNum and imgId
                            // having just been cleared in initData.
                            mAdapter.setList(child.rows.toMutableList(), findViewById(R.id.scroll))
                        }
                        // next_id 0 means the server has no older page; disabling refresh stops
                        // further pull requests.
                        if (mNext_id == 0) {
                            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
                        }
                    }

                    // Starting the common-questions request from onEnd means it is sent only once
                    // the history request has finished, so the card is added after the history
                    // rows.
                    override fun onEnd() {
                        // 历史消息请求结束后再加载常见问题
                        AppLog.request(ApiUrls.getAdminQaUrl())
                            .addHeader("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                                override fun onResponse(response: ResponseData<String, String>) {
                                    //获取到整个json字符串
                                    val jsonString = response.succeed().toString()
                                    val jsonObject = JSONObject(jsonString)
                                    val child =
                                        JSONObjectInUtils.getPublicFiled(
                                            jsonObject.optJSONObject("data"),
                                            Zb_MessageCommonQuestionData::class.java
                                        )
                                    val targetArray =
                                        JSONObjectInUtils.getArrayList(
                                            jsonObject.optJSONObject("data")?.optJSONArray("qas"),
                                            Zb_MessageQuestionData::class.java
                                        )
                                    // Each qa group's nested "rows" array becomes its list of
                                    // Zb_MessageRowsData; these are the tappable questions that
                                    // reach autoReplayQuestion through listener2.
                                    for (i in 0 until targetArray.size) {
                                        val array1 = jsonObject.optJSONObject("data")?.optJSONArray("qas")
                                            ?.optJSONObject(i)
                                            ?.optJSONArray("rows")
                                        targetArray[i].rows = JSONObjectInUtils.getArrayList(array1, Zb_MessageRowsData::class.java)
                                    }
                                    // Type 0 lets the adapter tell this card apart from the type-1
                                    // chat messages.
                                    child.type = 0
                                    child.qas = targetArray
                                    // The single card is wrapped in a list because addData takes a
                                    // list.
                                    val list = ArrayList<Zb_MessageCommonQuestionData>()
                                    list.add(child)
                                    if (!list.isEmpty()) {
                                        mAdapter.addData(list.toMutableList(), findViewById(R.id.scroll))
                                    }
                                }

                                override fun onEnd() {
                                }
                            })
                    }
                })
        } else {
            AppLog.request(ApiUrls.getAdminRoomHistoryUrl())
                .query("is_first", 0)
                .query("message_id", mNext_id)
                .addHeader("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                    override fun onResponse(response: ResponseData<String, String>) {
                        //获取到整个json字符串
                        val jsonString = response.succeed().toString()
                        val jsonObject = JSONObject(jsonString)
                        val child =
                            JSONObjectInUtils.getPublicFiled(jsonObject.optJSONObject("data"), Zb_MessageHistoryData::class.java)
                        mNext_id = child.next_id
                        val targetArray =
                            JSONObjectInUtils.getArrayList(
                                jsonObject.optJSONObject("data")?.optJSONArray("rows"),
                                Zb_MessageNewQuestionData::class.java
                            )
                        child.rows = targetArray
                        for (i in 0 until targetArray.size) {
                            targetArray[i].type = 1
                            targetArray[i].user =
                                JSONObjectInUtils.getPublicFiled(
                                    jsonObject.optJSONObject("data")?.optJSONArray("rows")?.optJSONObject(i)?.optJSONObject("user"),
                                    UserDTO::class.java
                                )
                        }
                        if (!child.rows.isEmpty()) {
                            // Images of the older page are collected apart and then inserted at
                            // the front of imgNum and imgId. This keeps both lists in the same
                            // top-to-bottom order as the adapter, which receives these rows at
                            // index 0. Example: imgNum [c] plus an older page with [a, b] becomes
                            // [a, b, c].
                            val tempListNum = ArrayList<String>()
                            val tempListId = ArrayList<String>()
                            child.rows.forEach {
                                if (it.img.isNotEmpty()) {
                                    tempListNum.add(it.img)
                                    tempListId.add(it.id)
                                }
                            }
                            imgNum.addAll(0, tempListNum)
                            imgId.addAll(0, tempListId)
                            mAdapter.addData(child.rows.toMutableList(), findViewById(R.id.scroll), 0)
                        }
                        if (mNext_id == 0) {
                            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
                        }
                    }

                    override fun onEnd() {
                        // Stops the pull-to-refresh indicator once the request ends.
                        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                    }
                })
        }
    }

    /**
     * Posts one message. The send button passes an empty img, and an image upload passes an empty
     * message, so each call carries one kind of content. The messages the server returns are
     * appended through addData1, which also receives the input box.
     */
    private fun sendMessage(message: String, img: String) {
        AppLog.request(ApiUrls.getSendMessageToAdminUrl())
            .param("message", message)
            .param("img", img)
            .addHeader("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                override fun onResponse(response: ResponseData<String, String>) {
                    //获取到整个json字符串
                    val jsonString = response.succeed().toString()
                    val jsonObject = JSONObject(jsonString)
                    val targetV =
                        JSONObjectInUtils.getArrayList(jsonObject.optJSONArray("data"), Zb_MessageNewQuestionData::class.java)
                    for (i in 0 until targetV.size) {
                        targetV[i].type = 1
                        targetV[i].user =
                            JSONObjectInUtils.getPublicFiled(
                                jsonObject.optJSONArray("data")?.optJSONObject(i)?.optJSONObject("user"),
                                UserDTO::class.java
                            )
                    }
                    if (!targetV.isEmpty()) {
                        targetV.forEach {
                            if (it.img.isNotEmpty()) {
                                imgNum.add(it.img)
                                imgId.add(it.id)
                            }
                        }
                        mAdapter.addData1(targetV.toMutableList(), findViewById(R.id.scroll), findViewById(R.id.et))
                    }
                    // Clearing the input fires the TextWatcher, which swaps the send button back
                    // to the camera button.
                    findViewById<EditText>(R.id.et).setText(null)
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * Clears the image index before the first page loads because setList replaces every row, then
     * starts polling for new messages.
     */
    fun initData() {
        imgNum.clear()
        imgId.clear()
        refreshData(true)
        //获取后台是否有新消息的信息
        startCountDown(1)
    }

    /**
     * Wires the toolbar, input and keyboard handlers; onCreate calls it last, after the views and
     * adapter are set up.
     */
    fun initListener() {
        findViewById<MyImageView>(R.id.btn_back).apply {
            setOnClickListener {
                finish()
            }
        }
        findViewById<ImageView>(R.id.iv_camera).apply {
            setOnClickListener {
                pickPicture()
            }
        }
        findViewById<TextView>(R.id.tv_send).apply {
            setOnClickListener {
                // Sends the current input text with no image.
                sendMessage(this@ZB_ChatOfficialActivity.findViewById<EditText>(R.id.et).text.toString(), "")
            }
        }
        // Tapping the entry bar shows the chat input area and hides the entry bar itself.
        findViewById<LinearLayout>(R.id.ll_enter).apply {
            setOnClickListener {
                this@ZB_ChatOfficialActivity.findViewById<LinearLayout>(R.id.ll_chat).visibility = View.VISIBLE
                this@ZB_ChatOfficialActivity.findViewById<LinearLayout>(R.id.ll_chat_enter).visibility = View.GONE
            }
        }
        findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Non-empty input shows send and hides camera; empty input does the reverse. Example:
            // typing "hi" sets et_num to 2 and shows the send button.
            override fun afterTextChanged(s: Editable?) {
                et_num = (s?.length ?: 0)
                if (et_num == 0) {
                    findViewById<TextView>(R.id.tv_send).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
                }
            }
        })
        // Both keyboard events scroll to the bottom so the latest message stays visible above the
        // keyboard; when the keyboard shows, the input also takes focus.
        SoftKeyBoardListener(this).setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                findViewById<NestedScrollView>(R.id.scroll).fullScroll(NestedScrollView.FOCUS_DOWN)
                findViewById<EditText>(R.id.et).requestFocus()
            }

            override fun keyBoardHide(height: Int) {
                findViewById<NestedScrollView>(R.id.scroll).fullScroll(NestedScrollView.FOCUS_DOWN)
            }
        })
    }

    /**
     * Attaches the layout manager, item decoration and shared adapter to the RecyclerView.
     * Pull-to-refresh is kept on for older history, while load-more is off because new messages
     * arrive through sending and polling.
     */
    fun initView() {
        val layoutManager1 = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle).addItemDecoration(
            CommonItem1Decoration(DensityUtils.dp2px(0f))
        )
        findViewById<RecyclerView>(R.id.recycle).layoutManager = layoutManager1
        findViewById<RecyclerView>(R.id.recycle).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            // Each pull loads one older page, using the cursor held in mNext_id.
            refreshData(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for imageCode that carries data is handled.
        if (resultCode == RESULT_OK && data != null && requestCode == imageCode) {
            // The content URI is turned into a file path; the work after it runs on a new thread
            // so compression stays off the main thread.
            val sourceFilePath = PathUtils.getPath(Uri.parse(data.data.toString()), this)
            // The compressed copy goes to the app's files directory, named from app id, user id
            // and source file name. Example: app id 7, user 42 and a.png give
            // 7_42_a.png_message.jpg.
            Thread {
                // 压缩后图片
                var compressFilePath: String? =
                    ActivityStackManager.getApplicationContext().filesDir.path + "/" + ConfigManager.getInstance()
                        .getAppId() + "_" + ConfigManager.getInstance().getUserId() + "_" + File(sourceFilePath).name + "_message.jpg"
                //执行压缩
                val isSuccess = BitmapUtils.compressFile(
                    sourceFilePath,
                    480,
                    800,
                    80,
                    compressFilePath
                )
                // When compression fails, the original file is uploaded instead of the missing
                // copy.
                if (!isSuccess) {
                    // 压缩失败时上传原图
                    compressFilePath = sourceFilePath
                    Toaster.getInstance().toastInDebug("压缩失败")
                }

                // The upload request is started back on the main looper.
                Handler(Looper.getMainLooper()).post {
                    AppLog.request(ApiUrls.getUserImageUploadUrl())
                        .body(FileParams.newBuilder().file("file", File(compressFilePath)).build()).perform(object : ResponseCallback<String>() {
                            override fun onResponse(response: ResponseData<String, String>) {
                                // Only after the upload reports success is the returned "Path"
                                // value sent as an image message, so the picture appears in the
                                // chat only once both the upload and the send have succeeded.
                                if (NetVerifyUtils.isImgSuccess(response)) {
                                    sendMessage("",NetVerifyUtils.getDataString(response.succeed().toString(), "Path"))

                                }
                            }

                            override fun onException(e: Exception?) {
                                Toaster.getInstance()
                                    .toastInDebug("上传失败，请重新上传")
                            }
                        })
                }
            }.start()
        }
    }


    /**
     * Order: layout and status bar first, then views and adapter, then the first data load and
     * polling, then listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zb_activity_chat_official)
        StatusBarUtils.transparencyBar(this, true)
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the polling task so it stops asking for new messages after the screen is gone.
        if (mTimeAsyncTask != null) mTimeAsyncTask?.cancel(true)
    }

    /**
     * Cancels any task already held before creating a new one, so mTimeAsyncTask never holds more
     * than one polling task; time is passed on to MyTimeAsyncTask1 unchanged.
     */
    fun startCountDown(time: Int) {
        if (mTimeAsyncTask != null) mTimeAsyncTask?.cancel(true)
        mTimeAsyncTask = MyTimeAsyncTask1(time, object : MyTimeAsyncTask1.onProgressListener {
            override fun onEnd() {
            }

            override fun onProgress(progress: Int) {
                // 每3次进度查询一次新消息
                if (progress % 3 == 0) {
                    AppLog.request(ApiUrls.getAdminHasNewMessageUrl())
                        .addHeader("authorization", ConfigManager.getInstance().getToken()).perform(object : ResponseCallback<String>() {
                            override fun onResponse(response: ResponseData<String, String>) {
                                //获取到整个json字符串
                                val jsonString = response.succeed().toString()
                                val jsonObject = JSONObject(jsonString)
                                val targetQa = JSONObjectInUtils.getArrayList(
                                    jsonObject.optJSONArray("data"),
                                    Zb_MessageNewQuestionData::class.java
                                )
                                for (i in 0 until targetQa.size) {
                                    targetQa[i].type = 1
                                    targetQa[i].user =
                                        JSONObjectInUtils.getPublicFiled(
                                            jsonObject.optJSONArray("data")?.optJSONObject(i)?.optJSONObject("user"),
                                            UserDTO::class.java
                                        )
                                }
                                // New messages are handled like auto-replies: the image index is
                                // updated first, then the rows are appended at the bottom of the
                                // list.
                                if (!targetQa.isEmpty()) {
                                    targetQa.forEach {
                                        if (it.img.isNotEmpty()) {
                                            imgNum.add(it.img)
                                            imgId.add(it.id)
                                        }
                                    }
                                    mAdapter.addData(targetQa.toMutableList(), findViewById(R.id.scroll))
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
