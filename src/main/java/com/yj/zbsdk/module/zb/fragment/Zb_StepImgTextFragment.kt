package com.yj.zbsdk.module.zb.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseFragment
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.module.ImageViewerActivity
import com.yj.zbsdk.utils.DensityUtils
import app.task.url.core.image.loader.ImageLoader

/**
 * An image-text step shown full screen: its images one under another, scrolled to the image the
 * user tapped; a tap opens the image viewer.
 */
class Zb_StepImgTextFragment : BaseFragment() {

    val images by lazy { arguments?.getStringArrayList("images") ?: arrayListOf() }
    val imgindex by lazy { arguments?.getInt("imgindex", 0) ?: 0 }

    override fun onBindLayout(): Int = R.layout.zb_fragment_step_img_text

    override fun initView() {
        val box = requireView().findViewById<LinearLayout>(R.id.ll_imgs)
        box.removeAllViews()
        for (i in images.indices) {
            val image = ImageView(requireContext())
            image.adjustViewBounds = true
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = DensityUtils.dp2px(8f)
            box.addView(image, params)
            ImageLoader.getInstance().load(images[i], image)
            image.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("data", images)
                bundle.putSerializable("index", i)
                bundle.putSerializable("step_desc", "")
                ActivityStackManager.startActivity(ImageViewerActivity::class.java, bundle)
            }
        }
        val scroll = requireView().findViewById<ScrollView>(R.id.scroll)
        scroll.post {
            if (imgindex in 0 until box.childCount) scroll.scrollTo(0, box.getChildAt(imgindex).top)
        }
    }

    companion object {
        @JvmStatic
        fun create(images: ArrayList<String>, imgindex: Int): Zb_StepImgTextFragment {
            return Zb_StepImgTextFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList("images", images)
                    putInt("imgindex", imgindex)
                }
            }
        }
    }
}
