package com.yj.zbsdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.utils.CopyUtils
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO
import com.yj.zbsdk.module.ZB_FullStepsActivity
import com.yj.zbsdk.module.zb.fragment.Zb_StepQrCodeFragment
import com.yj.zbsdk.utils.DensityUtils
import org.json.JSONArray
import org.json.JSONException

/**
 * The steps of a task, one row per TaskStepsDTO; the step's id is its type: a link, a QR code,
 * images with text (content is a JSON array of image URLs) or data to copy. A tap on a row's
 * link, code or image opens all steps full screen at that step (ZB_FullStepsActivity).
 */
class ZB_TaskStepAdapter(
    var context: Context,
    var datas: MutableList<TaskStepsDTO>
) : RecyclerView.Adapter<ZB_TaskStepAdapter.MyViewHolder>() {

    companion object {
        /** The user's state on the task ("5" not applied yet), kept for every step list. */
        private var APPLY_STATUS = "-1"

        @JvmStatic
        fun setApplyStatus(applyStatus: String?) {
            APPLY_STATUS = applyStatus ?: "-1"
        }

        @JvmStatic
        fun setApplyTaskStatus(applyTaskStatus: String?) {
            setApplyStatus(applyTaskStatus)
        }

        @JvmStatic
        fun urlLinkType(): String = "1"

        @JvmStatic
        fun qrCodeType(): String = "2"

        @JvmStatic
        fun imgTextType(): String = "3"

        @JvmStatic
        fun copyDataType(): String = "4"

        @JvmStatic
        fun copyDataAltType(): String = "5"

        /** The image URLs of an image-text step; none when content is not a JSON array. */
        @JvmStatic
        fun images(step: TaskStepsDTO): ArrayList<String> {
            val images = ArrayList<String>()
            try {
                val array = JSONArray(step.content ?: "")
                for (i in 0 until array.length()) images.add(array.getString(i))
            } catch (e: JSONException) {
            }
            return images
        }
    }

    fun setList(list: List<TaskStepsDTO>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.zb_item_zb_task_step, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val step = datas[position]
        val itemView = holder.itemView
        itemView.findViewById<View>(R.id.item_top_view).visibility = if (position == 0) View.GONE else View.VISIBLE
        itemView.findViewById<View>(R.id.item_bottom_view).visibility = if (position == datas.size - 1) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_step_num).text = step.step ?: "${position + 1}"
        itemView.findViewById<TextView>(R.id.item_desc).text = step.text

        val content = itemView.findViewById<TextView>(R.id.item_content)
        val action = itemView.findViewById<TextView>(R.id.btn_action)
        val qr = itemView.findViewById<ImageView>(R.id.iv_qr)
        val imgs = itemView.findViewById<LinearLayout>(R.id.ll_imgs)
        content.visibility = View.GONE
        action.visibility = View.GONE
        qr.visibility = View.GONE
        imgs.visibility = View.GONE
        imgs.removeAllViews()
        when (step.id) {
            urlLinkType() -> {
                content.visibility = View.VISIBLE
                content.text = step.content
                action.visibility = View.VISIBLE
                action.text = "打开链接"
                action.setOnClickListener { openFull(position, 0) }
            }
            qrCodeType() -> {
                qr.visibility = View.VISIBLE
                qr.setImageBitmap(Zb_StepQrCodeFragment.qrBitmap(step.content ?: "", DensityUtils.dp2px(100f)))
                qr.setOnClickListener { openFull(position, 0) }
            }
            imgTextType() -> {
                val images = images(step)
                imgs.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
                for (i in images.indices) {
                    val image = ImageView(context)
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    val params = LinearLayout.LayoutParams(DensityUtils.dp2px(80f), DensityUtils.dp2px(120f))
                    params.rightMargin = DensityUtils.dp2px(8f)
                    imgs.addView(image, params)
                    ImageLoader.getInstance().load(images[i], image)
                    image.setOnClickListener { openFull(position, i) }
                }
            }
            copyDataType(), copyDataAltType() -> {
                content.visibility = View.VISIBLE
                content.text = step.content
                action.visibility = View.VISIBLE
                action.text = "复制"
                action.setOnClickListener {
                    // The data is for doing the task, so it is handed out once the user applied.
                    if (APPLY_STATUS == "5") {
                        Toast.makeText(context, "请先报名！", Toast.LENGTH_SHORT).show()
                    } else {
                        CopyUtils.copyText(step.content)
                        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun openFull(position: Int, imgindex: Int) {
        ZB_FullStepsActivity.to(context, datas, position, datas[position].text ?: "", imgindex)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
