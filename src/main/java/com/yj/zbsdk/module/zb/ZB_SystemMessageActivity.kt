package com.yj.zbsdk.module.zb

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.module.zb.fragment.Zb_SystemMessageFragment
import com.yj.zbsdk.module.zb.fragment.Zb_SystemNoticeFragment
import com.yj.zbsdk.utils.ResUtils

/**
 * 系统通知: two pages, the user's system messages and the platform's announcements, each loaded
 * when it is first shown.
 */
class ZB_SystemMessageActivity : BaseActivity() {
    val fragments: List<Fragment> = listOf(Zb_SystemMessageFragment.newInstance(), Zb_SystemNoticeFragment.newInstance())

    override fun onBindLayout(): Int = R.layout.zb_activity_system_message

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        selectTab(0)
    }

    override fun initListener() {
        findViewById<MyImageView>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_tab_message).setOnClickListener { findViewById<ViewPager>(R.id.viewPager).currentItem = 0 }
        findViewById<TextView>(R.id.tv_tab_notice).setOnClickListener { findViewById<ViewPager>(R.id.viewPager).currentItem = 1 }
    }

    private fun selectTab(position: Int) {
        findViewById<TextView>(R.id.tv_tab_message).setTextColor(ResUtils.getColor(if (position == 0) R.color.zb_blue else R.color.zb_text))
        findViewById<TextView>(R.id.tv_tab_notice).setTextColor(ResUtils.getColor(if (position == 1) R.color.zb_blue else R.color.zb_text))
    }
}
