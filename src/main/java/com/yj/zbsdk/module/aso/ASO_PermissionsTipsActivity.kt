/*
 * Walks the user through a scripted demo of a settings screen and then opens the real settings.
 * The scroll view's scroll-to-end callback starts a chain of delayed messages on the shared
 * main-thread handler: after 500 ms the tip box is shown, then after 1223 ms the details panel
 * slides in from the right. When that slide ends, a press animation plays on the second finger
 * icon, then after 300 ms the switch turns on and a toast appears. After another 888 ms the
 * settings screen opens and this activity finishes.
 */
package com.yj.zbsdk.module.aso

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import com.yj.zbsdk.R
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.utils.AppInfoUtils
import com.yj.zbsdk.core.utils.AppUtils
import com.yj.zbsdk.utils.AnimatorUtils
import com.yj.zbsdk.utils.ScreenUtils
import com.yj.zbsdk.view.CustomScrollView

class ASO_PermissionsTipsActivity : BaseActivity() {


    /**
     * Drives the looping finger animation: it is set up in initData, started in onResume and
     * stopped in onDestroy.
     */
    private val animatUtils = AnimatorUtils()


    override fun initData() {
        animatUtils.buttonAnim(findViewById<ImageView>(R.id.imgFinger))
        // When no icon bitmap is available, both image views keep whatever the layout gives them.
        if(AppInfoUtils.getAppIconBitmap() != null){
            findViewById<ImageView>(R.id.imgAppIcon).setImageBitmap(AppInfoUtils.getAppIconBitmap())
            findViewById<ImageView>(R.id.imgAppIcon1).setImageBitmap(AppInfoUtils.getAppIconBitmap())
        }

        findViewById<TextView>(R.id.tvAppName).text = AppInfoUtils.getAppName()
        findViewById<TextView>(R.id.tvAppName1).text = AppInfoUtils.getAppName()

        findViewById<CustomScrollView>(R.id.mScrollView).setOnScrollChangeListener(object : CustomScrollView.OnScrollChangeListener{
            override fun onScrollToEnd() {
                // Only reaching the end starts the chain; reaching the start does nothing.
                mHandler.sendEmptyMessageDelayed(CODE_TO_HIGHLIGHT,500)
            }

            override fun onScrollToStart() {
            }
        })
        findViewById<CustomScrollView>(R.id.mScrollView).start()
    }

    override fun onBindLayout(): Int {
        return R.layout.zb_aso_activity_permissions_tips
    }

    override fun onDestroy() {
        super.onDestroy()
        animatUtils.onStopButtonAnim()
        // Clears every queued step of the chain so that a pending settings jump and finish cannot
        // run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    private val CODE_TO_HIGHLIGHT = 1 /*box_permission_tips 高光*/
    private val CODE_TO_DETAILS = 2 /*权限设置界面*/
    private val CODE_TO_SWICH = 3 /*开关*/
    private val CODE_TO_JUMP = 4 /* 跳转*/
    /**
     * Runs on the main looper, so each step touches views on the UI thread. Each step, except the
     * last, schedules the next one. Timing from the end of the scroll: 500 + 1223 + 500 (slide) +
     * 500 (press) + 300 + 888 = 3911 ms until the settings screen opens.
     */
    val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if(msg.what == CODE_TO_HIGHLIGHT){
            findViewById<FrameLayout>(R.id.boxTips).visibility = View.VISIBLE
            commandOpenDetails()
        }else if(msg.what == CODE_TO_DETAILS){
            openDetails()
            // The panel is made visible right after its slide animation is attached, so it first
            // appears at its off-screen start position.
            findViewById<LinearLayout>(R.id.viewPermistionDetails).visibility = View.VISIBLE
        }else if(msg.what == CODE_TO_SWICH){
            findViewById<ImageView>(R.id.imgFinger2).visibility = View.INVISIBLE
            findViewById<SwitchCompat>(R.id.btnSwitch).isChecked = true
            Toast.makeText(ActivityStackManager.getApplication(),"找到${AppInfoUtils.getAppName()},开启查看使用权限", Toast.LENGTH_SHORT).show()
            commandJump()
        }else if(msg.what == CODE_TO_JUMP){
            AppUtils.startSettingActivity(this)
            finish()
        }

        // Returning false lets the handler's own handleMessage run as well, which is the base
        // no-op here.
        false
    })

    fun commandJump(){
        mHandler.sendEmptyMessageDelayed(CODE_TO_JUMP,888)
    }

    fun commandOpenDetails(){
        mHandler.sendEmptyMessageDelayed(CODE_TO_DETAILS,1223)
    }

    override fun onResume() {
        super.onResume()
        animatUtils.onStartButtonAnim()
    }

    /**
     * Shrinks the view to 80% on both axes together over 500 ms, to mimic a tap. Its end is what
     * schedules the switch step.
     */
    fun onclickAnim(view: View){

        val animatorX: ObjectAnimator =
            ObjectAnimator.ofFloat(view, View.SCALE_X, *floatArrayOf(1f, 0.80f))
        val animatorY: ObjectAnimator =
            ObjectAnimator.ofFloat(view, View.SCALE_Y, *floatArrayOf(1f, 0.80f))

        animatorX.duration = 500
        animatorX.interpolator = AccelerateDecelerateInterpolator()
        animatorY.duration = 500
        animatorY.interpolator = AccelerateDecelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorY).with(animatorX)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Skips the next step if the activity is already leaving, so no message is queued
                // against a closing screen.
                if (!isFinishing && !isDestroyed) {
                    mHandler.sendEmptyMessageDelayed(CODE_TO_SWICH,300)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorSet.start()
    }

    fun openDetails(){
        val measuredWidth = ScreenUtils.getScreenWidth().toFloat()
        // Starts one screen width to the right. For example, on a 1080 px wide screen the panel
        // begins 1080 px right of its place and slides to offset 0 in 500 ms.
        val translateAnimation = TranslateAnimation(measuredWidth, 0f, 0f, 0f)
        translateAnimation.duration = 500
        translateAnimation.isFillEnabled = true
        // Keeps the panel at its final position after the animation ends instead of letting it
        // snap back.
        translateAnimation.fillAfter = true


        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The press animation waits for the panel to finish sliding, so the finger acts on
                // a panel that is already in place.
                onclickAnim(findViewById<ImageView>(R.id.imgFinger2))
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        findViewById<LinearLayout>(R.id.viewPermistionDetails).animation = translateAnimation
        translateAnimation.startNow()

    }

}
