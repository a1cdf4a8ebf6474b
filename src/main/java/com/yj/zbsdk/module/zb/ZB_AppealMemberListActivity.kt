package com.yj.zbsdk.module.zb

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.task.url.core.image.loader.ImageLoader
import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView

/**
 * The members of an appeal conversation (the user, the employer, the platform): extras head1..3,
 * name1..3 and id1..3, as many as were given.
 */
class ZB_AppealMemberListActivity : BaseActivity() {

    override fun onBindLayout(): Int = R.layout.zb_activity_appeal_member_list

    override fun enableToolbar(): Boolean = false

    override fun initView() {
        val members = findViewById<LinearLayout>(R.id.ll_members)
        for (i in 1..3) {
            val name = intent.getStringExtra("name$i") ?: continue
            val row = layoutInflater.inflate(R.layout.zb_item_appeal_member, members, false)
            ImageLoader.getInstance().load(intent.getStringExtra("head$i"), row.findViewById<RoundedImageView>(R.id.item_head))
            row.findViewById<TextView>(R.id.item_name).text = name
            row.findViewById<TextView>(R.id.item_id).text = "ID: " + (intent.getStringExtra("id$i") ?: "")
            members.addView(row)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
