package com.yj.zbsdk.adapter

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO
import com.yj.zbsdk.module.ImageViewerActivity

/**
 * The proof a task asks for, one row per validation step. The screenshot step (id
 * getScreenshotStepId()) shows the example picture and the picked screenshot; a tap on upload or
 * edit goes to the screen's listener, which picks the picture. Every other step asks for text,
 * which goes straight into the step's upContent. Both are open while the user does the task
 * (apply status "1").
 */
class ZB_TaskValidateStepAdapter(
    var context: Context,
    var datas: MutableList<TaskStepsDTO>
) : RecyclerView.Adapter<ZB_TaskValidateStepAdapter.MyViewHolder>() {

    companion object {
        private const val SCREENSHOT_STEP_ID = "2"
        private const val TYPE_SCREENSHOT = 1
        private const val TYPE_INPUT = 2

        /** The user's state on the task: "1" doing, "5" not applied; the same for every list. */
        private var APPLY_TASK_STATUS = "-1"

        @JvmStatic
        fun setApplyTaskStatus(applyTaskStatus: String?) {
            APPLY_TASK_STATUS = applyTaskStatus ?: "-1"
        }

        @JvmStatic
        fun setApplyStatus(applyStatus: String?) {
            setApplyTaskStatus(applyStatus)
        }

        @JvmStatic
        fun getApplyTaskStatus(): String = APPLY_TASK_STATUS

        /** The id of the validation step that takes a phone screenshot. */
        @JvmStatic
        fun getScreenshotStepId(): String = SCREENSHOT_STEP_ID

        @JvmStatic
        fun photoStepId(): String = SCREENSHOT_STEP_ID
    }

    interface OnPickClickListener {
        fun <T> onPick(item: T, position: Int)
    }

    interface ItemClickListener {
        fun <T> onItemClick(item: T, position: Int)
    }

    var listenr: OnPickClickListener? = null
    private var itemClickListener: ItemClickListener? = null

    fun setListenr(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    fun setList(list: List<TaskStepsDTO>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun getItemViewType(position: Int): Int {
        return if (datas[position].id == SCREENSHOT_STEP_ID) TYPE_SCREENSHOT else TYPE_INPUT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        if (viewType == TYPE_SCREENSHOT) {
            return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_zb_task_step_audit_screen_shot, parent, false))
        }
        val holder = MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cpa_item_zb_task_step_submit_content, parent, false))
        // One watcher per row view; it writes into whichever step the row shows now.
        holder.itemView.findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION && getApplyTaskStatus() == "1") {
                    datas[position].upContent = editable.toString()
                }
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val step = datas[position]
        val itemView = holder.itemView
        itemView.findViewById<View>(R.id.item_top_view).visibility = if (position == 0) View.GONE else View.VISIBLE
        itemView.findViewById<View>(R.id.item_bottom_view).visibility = if (position == datas.size - 1) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_step_num).text = step.step ?: "${position + 1}"
        itemView.findViewById<TextView>(R.id.item_desc).text = step.text
        val doing = getApplyTaskStatus() == "1"

        if (getItemViewType(position) == TYPE_SCREENSHOT) {
            val example = itemView.findViewById<RoundedImageView>(R.id.item_img)
            val exampleUrl = fullUrl(step.content)
            example.visibility = if (exampleUrl.isEmpty()) View.GONE else View.VISIBLE
            ImageLoader.getInstance().load(exampleUrl, example)
            example.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("data", arrayListOf(exampleUrl))
                bundle.putSerializable("step_desc", step.text)
                ActivityStackManager.startActivity(ImageViewerActivity::class.java, bundle)
            }
            val picked = !TextUtils.isEmpty(step.user_content)
            itemView.findViewById<RoundedImageView>(R.id.item_img_up).visibility = if (picked) View.VISIBLE else View.GONE
            itemView.findViewById<RoundedImageView>(R.id.btn_up_img).visibility = if (picked) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.btn_edit).visibility = if (picked && doing) View.VISIBLE else View.GONE
            if (picked) ImageLoader.getInstance().load(step.user_content, itemView.findViewById(R.id.item_img_up))
            itemView.findViewById<RoundedImageView>(R.id.btn_up_img).setOnClickListener { pick(step, position) }
            itemView.findViewById<TextView>(R.id.btn_edit).setOnClickListener { pick(step, position) }
        } else {
            val input = itemView.findViewById<EditText>(R.id.et_content)
            input.hint = if (TextUtils.isEmpty(step.content)) "请输入验证内容" else "请输入" + step.content
            input.setText(step.upContent)
            input.isEnabled = doing
            // Over a closed field, a tap goes to the listener, which tells the user what is missing.
            val cover = itemView.findViewById<View>(R.id.view)
            cover.visibility = if (doing) View.GONE else View.VISIBLE
            cover.setOnClickListener { pick(step, position) }
        }
    }

    private fun pick(step: TaskStepsDTO, position: Int) {
        listenr?.onPick(step, position)
        itemClickListener?.onItemClick(step, position)
    }

    private fun fullUrl(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        return if (path.contains("://")) path else ApiUrls.getResourceBaseUrl() + path
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
