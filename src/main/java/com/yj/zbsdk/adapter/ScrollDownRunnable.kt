/*
 * When run, posts fullScroll(FOCUS_DOWN) to the wrapped NestedScrollView, moving it to its bottom.
 */
package com.yj.zbsdk.adapter

import androidx.core.widget.NestedScrollView

class ScrollDownRunnable(private val scroll: androidx.core.widget.NestedScrollView) : Runnable {
    override fun run() {
        scroll.post {
            scroll.fullScroll(NestedScrollView.FOCUS_DOWN)
        }
    }
}
