package com.yj.zbsdk.adapter

import androidx.core.widget.NestedScrollView

class ScrollOnAddRunnable(private val scroll: NestedScrollView) : Runnable {
    override fun run() {
        scroll.post {
            scroll.fullScroll(NestedScrollView.FOCUS_DOWN)
        }
    }
}
