/*
 * Renders a list of task validation steps as RecyclerView rows, picking one of four layouts from
 * each step's type and writing what the user enters back into the step objects. The adapter's
 * `datas` list is both the source of every row and the store for answers. Text fields and the
 * nested option list write to a step's `answer`, while taps on upload and edit are passed to the
 * registered `listenr`. A status string in the companion object, set from outside before binding,
 * decides whether answer fields can be edited and whether the edit button shows.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.utils.sp.SPUtils
import com.yj.zbsdk.core.view.recylerview.CofferRecycleView
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.cpa_taskdetails.TaskValidateSteps
import com.yj.zbsdk.decoration.CommonItem4Decoration
import com.yj.zbsdk.module.ImageViewerActivity
import com.yj.zbsdk.module.cpa.CPA_TaskDetailsActivity
import com.yj.zbsdk.utils.DensityUtils

/**
 * Holds the caller's list itself rather than a copy, so answers written during binding are visible
 * to whoever passed `datas` in.
 */
class CPA_TaskValidateStepAdapter(
    var context: Context,
    var datas: MutableList<TaskValidateSteps>
):RecyclerView.Adapter<CPA_TaskValidateStepAdapter.MyViewHolder>() {

    /**
     * Companion members are shared by every instance of this adapter, so setting the status
     * affects all of them; it only reaches rows bound after the change.
     */
    companion object {
        fun setApplyTaskStatus(applyTaskStatus: String) {
            APPLY_TASK_STATUS = applyTaskStatus
        }

        fun getApplyTaskStatus(): String {
            return APPLY_TASK_STATUS
        }


        /**
         * The default "-1" never matches the "2" branches below, so answer fields stay disabled
         * and the edit button stays hidden until a status is set.
         */
        private var APPLY_TASK_STATUS = "-1"

        /**
         * The four type constants (1 to 4) are compared against `TaskValidateSteps.type`, both
         * here and in onCreateViewHolder and onBindViewHolder.
         */
        val taskStepSubmitAnswer: Int
            get() = TASK_STEP_SUBMIT_ANSWER
        private var TASK_STEP_SUBMIT_ANSWER = 1


        val taskStepChooseAnswer: Int
            get() = TASK_STEP_CHOOSE_ANSWER
        private var TASK_STEP_CHOOSE_ANSWER = 2


        val taskStepSubmitContent: Int
            get() = TASK_STEP_SUBMIT_CONTENT
        private var TASK_STEP_SUBMIT_CONTENT = 3


        val taskStepAuditScreenShot: Int
            get() = TASK_STEP_AUDIT_SCREEN_SHOT
        private var TASK_STEP_AUDIT_SCREEN_SHOT = 4


    }

    /**
     * Optional receiver for upload and edit taps on screenshot rows; while it is null those taps
     * do nothing because of the safe call.
     */
    var listenr: ItemClickListener? = null

    interface ItemClickListener {
        /**
         * Position defaults to -1 for callers that have no row index to pass.
         */
        fun <T> onItemClick(data: T, position: Int = -1)
    }


    /**
     * The parameter shadows the field, so `it` is the incoming list, which is appended to the end
     * of the adapter's list before a full refresh.
     */
    fun addData(datas: MutableList<TaskValidateSteps>) {
        datas.let {
            this.datas.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * The view type is the step's raw `type`, so every step must carry 1, 2, 3 or 4 or
     * onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return datas.get(position).type
    }


    /**
     * Clears and then copies, so the caller must pass a list other than `datas` itself; passing
     * the same list would empty it before `addAll` runs.
     */
    fun setList(datas: MutableList<TaskValidateSteps>) {
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }


    /**
     * Maps each view type to its layout; for example type 3 inflates the submit-content layout and
     * type 4 the audit screenshot layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        var view: View? = null
        if (viewType == TASK_STEP_SUBMIT_ANSWER) {
            view =
                LayoutInflater.from(context).inflate(R.layout.cpa_item_task_step_submit_answer, parent, false)
        } else if (viewType == TASK_STEP_CHOOSE_ANSWER) {

            view =
                LayoutInflater.from(context).inflate(R.layout.cpa_item_task_step_choose_answer, parent, false)
        } else if (viewType == TASK_STEP_AUDIT_SCREEN_SHOT) {

            view =
                LayoutInflater.from(context).inflate(R.layout.zb_item_zb_task_step_audit_screen_shot, parent, false)
        } else if(viewType == TASK_STEP_SUBMIT_CONTENT) {
            view =
                LayoutInflater.from(context).inflate(R.layout.cpa_item_zb_task_step_submit_content, parent, false)
        }


        // Reached when the type matches no branch, for example 5 or 0, and the inflation step is
        // skipped.
        if(view == null){
            throw NullPointerException()
        }

        val holder = MyViewHolder(view)
        return holder
    }


    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // Hides the connector above the first row and below the last. With 3 rows, row 0 has no
        // top line and row 2 has no bottom line; a single row has neither.
        holder.itemView.findViewById<View>(R.id.item_top_view).visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.itemView.findViewById<View>(R.id.item_bottom_view).visibility = if (position == datas!!.size - 1) View.GONE else View.VISIBLE

        val item_desc = holder.itemView.findViewById<TextView>(R.id.item_desc)
        val item_step_num = holder.itemView.findViewById<TextView>(R.id.item_step_num)
        item_desc.text = datas[position].text
        // Step numbers are 1-based, so position 0 shows "1".
        item_step_num.text = "" + (position + 1)

        // 提交答案
        when (datas[position].type) {
            TASK_STEP_SUBMIT_ANSWER -> {
                val img = holder.itemView.findViewById<RoundedImageView>(R.id.img)
                val et_content = holder.itemView.findViewById<EditText>(R.id.et_content)
                val view = holder.itemView.findViewById<View>(R.id.view)

                // An empty image path hides the thumbnail; otherwise the path is appended to the
                // resource base URL.
                if (TextUtils.isEmpty(datas[position].img)) {
                    img.visibility = GONE
                } else {
                    img.visibility = VISIBLE
                    ImageLoader.getInstance().loadImage(ApiUrls.getResourceBaseUrl()+datas[position].img, img)
                }

                img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var bundle = Bundle()
                        // The viewer gets a one-element list holding the unprefixed image path
                        // under "data" and the step text under "step_desc".
                        bundle.putSerializable("data", arrayListOf(datas[position].img))
                        bundle.putSerializable("step_desc",datas[position].text)
                        ActivityStackManager.startActivity(
                            ImageViewerActivity::class.java,
                            bundle
                        )
                    }
                })

                et_content.addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(editable: Editable?) {
                        // Writes into the step at the position captured when this row was bound.
                        // The `setText` calls below also fire this watcher, which stores the same
                        // answer again.
                        datas[position].answer = editable.toString()
                    }

                })

                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                    }

                })

                // Status "2" leaves the field editable; any other status shows the stored answer
                // read-only. The stored flag's key is built from
                // `CPA_TaskDetailsActivity.mData.id`, so that data must be set before this row
                // type binds.
                when (getApplyTaskStatus()) {
                    "2" -> {
                        val hasSubmit = SPUtils.getInstance().get("cpa_key_task_is_end"+ CPA_TaskDetailsActivity.mData.id,false) as Boolean
                        if(hasSubmit){
                            view.setVisibility(View.GONE)
                        } else {
                            view.setVisibility(View.GONE)
                        }
                        holder.itemView.findViewById<EditText>(R.id.et_content).setText(datas[position].answer)
                        holder.itemView.findViewById<EditText>(R.id.et_content).setEnabled(true)
                    }
                    else -> {
                        holder.itemView.findViewById<EditText>(R.id.et_content).setText(datas[position].answer)
                        holder.itemView.findViewById<EditText>(R.id.et_content).setEnabled(false)
                        view.setVisibility(View.GONE)
                    }

                }


            }


            TASK_STEP_CHOOSE_ANSWER -> {

                val img = holder.itemView.findViewById<RoundedImageView>(R.id.img)
                val mRecyclerView = holder.itemView.findViewById<CofferRecycleView>(R.id.mRecyclerView)
                // A fresh layout manager is set on each bind, but the 8dp spacing decoration is
                // added only while none exists, so rebinding does not stack spacing.
                mRecyclerView.layoutManager = LinearLayoutManager(context)
                if (mRecyclerView.itemDecorationCount == 0) mRecyclerView.addItemDecoration(CommonItem4Decoration(DensityUtils.dp2px(8F)))

                if (TextUtils.isEmpty(datas[position].img)) {
                    img.visibility = GONE
                } else {
                    img.visibility = VISIBLE
                    ImageLoader.getInstance().loadImage(ApiUrls.getResourceBaseUrl()+datas!![position].img, img)
                }

                img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var bundle = Bundle()
                        bundle.putSerializable("data", arrayListOf(datas[position].img))
                        bundle.putSerializable("step_desc",datas[position].text)
                        ActivityStackManager.startActivity(
                            ImageViewerActivity::class.java,
                            bundle
                        )
                    }
                })

                // Marks on each bind the option that matches the step's stored answer, so a rebind
                // shows the saved choice.
                var dataList = datas!![position].options
                for (option in dataList) {
                    // An empty answer leaves every option unselected, even an option whose own
                    // answer is empty.
                    option.isSelect = !TextUtils.isEmpty(datas[position].answer) && option.answer == datas[position].answer
                }

                // The inner adapter is built over the step's own options list, so selection
                // changes made through the listener change the step directly.
                val adapter = CPA_TaskChooseAnswerAdapter(context, datas!![position].options)
                adapter.listenr1 = ChooseAnswerListener(adapter, this, position)

                mRecyclerView.adapter = adapter
            }

            TASK_STEP_AUDIT_SCREEN_SHOT -> {
                var detail_img_ = ""
                // Paths that already start with "http" are used as they are; any other path is
                // appended to the resource base URL.
                if (!datas!![position].img.startsWith("http")) {
                    detail_img_ = ApiUrls.getResourceBaseUrl()+datas!![position].img
                } else {
                    detail_img_ = datas!![position].img
                }
                ImageLoader.getInstance()
                    .loadImage(detail_img_, holder.itemView.findViewById<RoundedImageView>(R.id.item_img))

                holder.itemView.findViewById<RoundedImageView>(R.id.item_img)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var bundle = Bundle()
                            bundle.putSerializable("data", arrayListOf(datas[position].img))
                            bundle.putSerializable("step_desc",datas[position].text)
                            ActivityStackManager.startActivity(
                                ImageViewerActivity::class.java,
                                bundle
                            )
                        }
                    })


                // With no user content, only the upload button shows. Once content exists, the
                // uploaded image replaces the upload button, and the edit button follows the task
                // status.
                if (TextUtils.isEmpty(datas!![position].user_content)) {
                    holder.itemView.findViewById<TextView>(R.id.btn_edit).visibility = GONE
                    holder.itemView.findViewById<RoundedImageView>(R.id.item_img_up).visibility = GONE
                    holder.itemView.findViewById<RoundedImageView>(R.id.btn_up_img).visibility = VISIBLE
                } else {
                    // The user's image is loaded as stored, without adding the resource base URL.
                    ImageLoader.getInstance().loadImage(datas!![position].user_content, holder.itemView.findViewById<RoundedImageView>(R.id.item_img_up))

                    // The edit button shows while the task runs (status "2").
                    if(getApplyTaskStatus() == "2"){
                        holder.itemView.findViewById<TextView>(R.id.btn_edit).visibility = VISIBLE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.btn_edit).visibility = GONE
                    }

                    holder.itemView.findViewById<RoundedImageView>(R.id.item_img_up).visibility = VISIBLE
                    holder.itemView.findViewById<RoundedImageView>(R.id.btn_up_img).visibility = GONE
                }

                holder.itemView.findViewById<RoundedImageView>(R.id.btn_up_img).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Upload and edit both send the same step and position, so the
                            // listener cannot tell which button was tapped.
                            listenr?.onItemClick(datas[position], position)
                        }
                    })


                holder.itemView.findViewById<TextView>(R.id.btn_edit).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listenr?.onItemClick(datas[position], position)
                        }
                    })

            }

            // Works like the submit-answer row without the reference image: typed text goes to
            // `answer`, and status "2" decides whether the field can be edited.
            TASK_STEP_SUBMIT_CONTENT -> {
                val et_content = holder.itemView.findViewById<EditText>(R.id.et_content)
                val view = holder.itemView.findViewById<View>(R.id.view)

                et_content.addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(editable: Editable?) {
                        datas[position].answer = editable.toString()
                    }

                })

                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                    }

                })


                // Same status rule as the submit-answer row, using the same flag key built from
                // `CPA_TaskDetailsActivity.mData.id`.
                when (getApplyTaskStatus()) {
                    "2" -> {
                        val hasSubmit = SPUtils.getInstance().get("cpa_key_task_is_end"+ CPA_TaskDetailsActivity.mData.id,false) as Boolean
                        if(hasSubmit){
                            view.setVisibility(View.GONE)
                        } else {
                            view.setVisibility(View.GONE)
                        }
                        holder.itemView.findViewById<EditText>(R.id.et_content).setText(datas[position].answer)
                        holder.itemView.findViewById<EditText>(R.id.et_content).setEnabled(true)
                    }
                    else -> {
                        holder.itemView.findViewById<EditText>(R.id.et_content).setText(datas[position].answer)
                        holder.itemView.findViewById<EditText>(R.id.et_content).setEnabled(false)
                        view.setVisibility(View.GONE)
                    }

                }
            }



        }

    }

    /**
     * RecyclerView binds through this overload. The super call runs the two-argument bind above,
     * and the holder is then kept out of the recycling pool.
     */
    override fun onBindViewHolder(holder: MyViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        holder.setIsRecyclable(false)
    }


    /**
     * position is the step's row in adapter1. onItemSelected gets the tapped option's index in the
     * inner list as its own position.
     */
    class ChooseAnswerListener(var adapter: CPA_TaskChooseAnswerAdapter, var adapter1: CPA_TaskValidateStepAdapter, var position: Int) :
        CPA_TaskChooseAnswerAdapter.OnItemSelectedListener {

        /**
         * `this.position` is the step's row in the outer list, while `position` is the option
         * index in the inner list. For example, on step row 2, tapping option 1 selects only
         * option 1 and copies `options[1].answer` into step 2's answer.
         */
        override fun <T : Any?> onItemSelected(data: T?, position: Int) {
            // The tapped option becomes the only one selected, and its text is the step's answer.
            adapter1.datas!![this.position].options.forEachIndexed { i, option -> option.isSelect = i == position }
            adapter1.datas!![this.position].answer = adapter1.datas!![this.position].options[position].answer
            // Only the inner list is refreshed. The outer row is not rebound, but the stored
            // answer makes the selection loop in onBindViewHolder restore the choice on its next
            // bind.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds only the row view; each bind looks up its child views again with findViewById.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
