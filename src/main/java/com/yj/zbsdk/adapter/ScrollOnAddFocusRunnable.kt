package com.yj.zbsdk.adapter

import android.widget.EditText
import androidx.core.widget.NestedScrollView

class ScrollOnAddFocusRunnable(private val scroll: NestedScrollView, private val et: EditText) : Runnable {
    override fun run() {
        scroll.post {
            scroll.fullScroll(NestedScrollView.FOCUS_DOWN)
            et.requestFocus()
        }
    }
}
