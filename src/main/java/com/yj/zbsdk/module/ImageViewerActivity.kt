package com.yj.zbsdk.module

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.task.url.ApiUrls
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity

/**
 * Shows pictures full screen, one page each: extras "data" (the pictures; a relative path is on
 * the file host), "index" (the first page) and "step_desc" (the step's text, shown below).
 */
class ImageViewerActivity : BaseActivity() {

    val images: List<String> by lazy {
        ((intent.getSerializableExtra("data") as? ArrayList<*>) ?: arrayListOf<String>()).map { fullUrl(it.toString()) }
    }
    val index by lazy { intent.getIntExtra("index", 0) }
    val stepDesc by lazy { intent.getStringExtra("step_desc") ?: "" }

    override fun onBindLayout(): Int = R.layout.zb_activity_image_viewer

    override fun enableToolbar(): Boolean = false

    override fun isStatusBarIsDark(): Boolean = false

    override fun initView() {
        findViewById<TextView>(R.id.tv_desc).text = stepDesc
        findViewById<TextView>(R.id.tv_desc).visibility = if (stepDesc.isEmpty()) View.GONE else View.VISIBLE
        val pager = findViewById<ViewPager>(R.id.viewPager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                ImageLoader.getInstance().load(images[position], image)
                image.setOnClickListener { finish() }
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
        if (index in images.indices) pager.currentItem = index
        showIndex(pager.currentItem)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun showIndex(position: Int) {
        findViewById<TextView>(R.id.tv_index).text = if (images.isEmpty()) "" else "${position + 1}/${images.size}"
    }

    /** A path of the file host gets the host put in front; full addresses and Uris stay. */
    private fun fullUrl(path: String): String {
        return if (path.isEmpty() || path.contains("://")) path else ApiUrls.getResourceBaseUrl() + path
    }
}
