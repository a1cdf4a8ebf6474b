package com.yj.zbsdk.module.aso

import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.module.aso.fragment.ASO_TaskHomeFragment

/**
 * The ASO task home (opened by AsoTaskHomeAction): hosts ASO_TaskHomeFragment, which has its own
 * title bar and back button.
 */
class ASO_TaskHomeActivity : BaseActivity() {

    override fun onBindLayout(): Int {
        return R.layout.zb_aso_activity_home
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, ASO_TaskHomeFragment.newInstance()).commitNow()
        }
    }
}
