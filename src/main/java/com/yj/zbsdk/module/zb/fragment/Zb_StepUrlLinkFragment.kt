package com.yj.zbsdk.module.zb.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.utils.CopyUtils

/**
 * A link step shown full screen: the address, copy it, or open it in the browser.
 */
class Zb_StepUrlLinkFragment : BaseFragment() {

    val url by lazy { arguments?.getString("content") ?: "" }

    override fun onBindLayout(): Int = R.layout.zb_fragment_step_url_link

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_content).text = url
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            CopyUtils.copyText(url)
            Toast.makeText(requireContext(), "链接已复制", Toast.LENGTH_SHORT).show()
        }
        requireView().findViewById<TextView>(R.id.btn_open).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "无法打开该链接，请复制后在浏览器打开", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(content: String?): Zb_StepUrlLinkFragment {
            return Zb_StepUrlLinkFragment().apply {
                arguments = Bundle().apply { putString("content", content) }
            }
        }
    }
}
