/*
 * Shows a task's steps full screen as one ViewPager page per step, with a StepSlideTabView for
 * moving between steps. The companion's `to` packs the step list and the start indexes into intent
 * extras, and the lazy properties read them back on first use. initData picks a fragment type for
 * each step from its id, using the type constants of ZB_TaskStepAdapter. It gives the fragments to
 * a FragmentPagerAdapter and opens the pager and tab at stepindex.
 */
package com.yj.zbsdk.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.yj.zbsdk.R
import com.yj.zbsdk.adapter.ZB_TaskStepAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.data.zb_taskdetails.TaskStepsDTO
import com.yj.zbsdk.module.zb.fragment.Zb_StepCopyDataFragment
import com.yj.zbsdk.module.zb.fragment.Zb_StepImgTextFragment
import com.yj.zbsdk.module.zb.fragment.Zb_StepQrCodeFragment
import com.yj.zbsdk.module.zb.fragment.Zb_StepUrlLinkFragment
import com.yj.zbsdk.view.StepSlideTabView
import org.json.JSONArray
import java.io.Serializable

class ZB_FullStepsActivity : BaseActivity() {

    /**
     * Lazy, so the intent is read only on first use inside the lifecycle. The cast assumes `to`
     * put a serializable list of TaskStepsDTO under "data".
     */
    val list: List<TaskStepsDTO> by lazy {
        intent.getSerializableExtra("data") as MutableList<TaskStepsDTO>
    }
    val stepindex by lazy { intent.getIntExtra("stepindex", 0) }
    /**
     * The `!!` throws if the activity was started without "step_desc", for example when launched
     * without going through `to`.
     */
    val step_desc by lazy { intent.getStringExtra("step_desc")!! }
    /**
     * The image to open first inside an image-and-text step; the same value goes to every such
     * step.
     */
    val imgindex by lazy { intent.getIntExtra("imgindex", 0) }

    override fun isStatusBarIsDark(): Boolean {
        return false;
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun onBindLayout(): Int = R.layout.zb_activity_full_steps

    /**
     * A step whose id matches none of the branches adds no page, so pages line up with steps only
     * when every id matches a type.
     */
    override fun initData() {

        val fragments = arrayListOf<Fragment>()
        for (i in list.indices) {
            when (list[i].id) {
                ZB_TaskStepAdapter.urlLinkType() -> {
                    fragments.add(Zb_StepUrlLinkFragment.create(list[i].content))
                }
                ZB_TaskStepAdapter.qrCodeType() -> {
                    fragments.add(Zb_StepQrCodeFragment.create(list[i].content))
                }

                ZB_TaskStepAdapter.imgTextType() -> {
                    val images = ArrayList<String>()
                    // For image-and-text steps, content must be a JSON array of strings, each an
                    // image reference; a malformed array throws here.
                    val jsonArray = JSONArray(list[i].content)
                    for (j in 0 until jsonArray.length()) {
                        images.add(jsonArray.getString(j))
                    }
                    fragments.add(Zb_StepImgTextFragment.create(images, imgindex))
                }

                ZB_TaskStepAdapter.copyDataType(), ZB_TaskStepAdapter.copyDataAltType() -> {
                    //复制数据类型
                    fragments.add(Zb_StepCopyDataFragment.create(list[i].content))
                }
            }
        }


        val pagerAdapter = PagerAdapter(supportFragmentManager, fragments)

        findViewById<ViewPager>(R.id.stepViewPager).adapter = pagerAdapter
        findViewById<StepSlideTabView>(R.id.stepTab).initTab(
            list,
            findViewById(R.id.tvStepDesc),
            findViewById(R.id.stepViewPager),
            stepindex
        )
        // Opens the pager on the requested step; the tab view gets the same index so both start in
        // the same place.
        findViewById<ViewPager>(R.id.stepViewPager).currentItem = stepindex
        // Keeps every page alive off screen, so swiping back and forth never rebuilds a step
        // fragment.
        findViewById<ViewPager>(R.id.stepViewPager).offscreenPageLimit = list.size

    }

    override fun initListener() {

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Serves fragments that are built in advance, in step order, rather than creating them on
     * demand in getItem.
     */
    inner class PagerAdapter(fm: FragmentManager, private val list: List<Fragment>) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return list[position]
        }
    }


    companion object {
        @JvmStatic
        fun to(
            context: Context,
            list: MutableList<TaskStepsDTO>,
            stepindex: Int,
            step_desc: String,
            imgindex: Int? = 0
        ) {
            val intent = Intent(context, ZB_FullStepsActivity::class.java)
            val bundle = Bundle()
            // The keys here must match the ones the lazy properties read. The Int values are
            // stored as serializable Integers, which getIntExtra reads back.
            bundle.putSerializable("data", list as Serializable)
            bundle.putSerializable("stepindex", stepindex)
            bundle.putSerializable("step_desc", step_desc)
            bundle.putSerializable("imgindex", imgindex)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
