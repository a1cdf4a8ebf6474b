package com.yj.zbsdk.module.zb.fragment

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.utils.CopyUtils

/**
 * A copy-data step shown full screen: the text the task asks the user to paste somewhere.
 */
class Zb_StepCopyDataFragment : BaseFragment() {

    val data by lazy { arguments?.getString("content") ?: "" }

    override fun onBindLayout(): Int = R.layout.zb_fragment_step_copy_data

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_content).text = data
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            CopyUtils.copyText(data)
            Toast.makeText(requireContext(), "已复制", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        @JvmStatic
        fun create(content: String?): Zb_StepCopyDataFragment {
            return Zb_StepCopyDataFragment().apply {
                arguments = Bundle().apply { putString("content", content) }
            }
        }
    }
}
