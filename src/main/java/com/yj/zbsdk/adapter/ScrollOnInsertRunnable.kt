package com.yj.zbsdk.adapter

import androidx.core.widget.NestedScrollView

class ScrollOnInsertRunnable(private val scroll: NestedScrollView) : Runnable {
    override fun run() {
        scroll.post {
            scroll.fullScroll(NestedScrollView.FOCUS_UP)
        }
    }
}
