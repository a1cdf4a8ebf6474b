/*
 * Shows the membership screen: it loads member data through VipPresenter, fills the header, price
 * and ID views, and switches the layout between non-member, trial and paid-member states. The
 * state lives in mutable fields, mainly try_vip_type (0 offers a trial for sharing, 1 means a
 * trial is running, anything else means it has ended) and isVip. The data callback, initVip and
 * setTryVipEnd all rewrite the same views from these fields, so whichever runs last decides what
 * is visible. One CountDownTimer field drives either the trial countdown or the paid-member
 * countdown, and both end in the expiry dialog. Payment and share results arrive through EventBus
 * keys that reload the data, and payment starts from PayDialog, which hands the created order to
 * an SDKManager listener.
 */
package com.yj.zbsdk.module.zb

import app.task.url.core.image.loader.ImageLoader
import app.task.url.mvp.OnCreatOrderListener as CreateOrderListener
import app.task.url.vip.presenter.VipPresenter

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ActivityStackManager
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.DateUtils
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_vip.Zb_CreateOrderData
import com.yj.zbsdk.data.zb_vip.Zb_VipData
import com.yj.zbsdk.dialog.PayDialog
import com.yj.zbsdk.dialog.VipOpenTipsDialog
import com.yj.zbsdk.dialog.VipOverDueTipsDialog
import com.yj.zbsdk.dialog.VipTryRenewTipsDialog

import java.text.SimpleDateFormat
import java.util.Date

class ZB_VipAcceptActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun to(context: Context) {
            // Starts the screen with a plain explicit intent and no extra flags.
            context.startActivity(Intent(context, ZB_VipAcceptActivity::class.java))
        }
    }

    /**
     * Set true by each data load and cleared once initVip has started a trial timer, so only a
     * load-triggered initVip(true) starts the trial countdown.
     */
    var isLoading = false
    /**
     * Set true only for a paid member whose trial is not running; initVip(false) reads it to pick
     * the renew layout.
     */
    var isVip = false
    /**
     * The only countdown; every path that starts a new one cancels this first, so two timers never
     * tick into the same text.
     */
    var timer: CountDownTimer? = null
    /**
     * Remaining trial time in seconds, as multiplied by 1000 when the trial timer is built.
     */
    var try_vip_expire_time:Int = 0
    /**
     * Set to 2 by setTryVipEnd, which makes the trial button show a toast instead of reopening the
     * trial layout.
     */
    var try_vip_type:Int = 0
    /**
     * Filled from the created order in openPayDialog and shown by the payment-refresh dialog; it
     * stays empty until an order has been created in this instance.
     */
    var expire_time:String = ""
    var privilege = ""
    var vip_name = ""

    /**
     * Index 0 is used for non-members and index 1 for members, matching vipTopColors.
     */
    val vipTopImgs = arrayOf(
            R.mipmap.zb_icon_vip_top_def,
            R.mipmap.zb_icon_vip_top_select_accept
    )
    val vipTopColors = arrayOf(
            Color.parseColor("#005F6C7C"),
            Color.parseColor("#00312A51")
    )

    /**
     * Created on first use, which is the initData call.
     */
    val mPresenter: VipPresenter by lazy {
        VipPresenter(this)
    }

    override fun onBindLayout(): Int = R.layout.zb_activity_vip_accept

    override fun initData() {
        // Everything below runs in the presenter callback, so views are filled only after the data
        // arrives, and each reload repeats all of it.
        mPresenter.loadVipData(object : VipPresenter.VipDataListener {
            override fun onVipData(data: Zb_VipData) {
                // Re-attaching the click listeners on every load replaces the earlier ones,
                // because setOnClickListener keeps only one listener per view.
                initNetListener()
                isLoading = true
                ImageLoader.get().load(data.head_img, findViewById<RoundedImageView>(R.id.img_head))
                findViewById<TextView>(R.id.tv_title).text = data.name
                findViewById<TextView>(R.id.tv_title_vip).text = data.name

                // This visibility is provisional: the initVip and setTryVipEnd calls further down
                // set the same box again.
                findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = if (data.can_buy) View.VISIBLE else View.GONE
                //VIP 说明
                findViewById<TextView>(R.id.tv_tips).text = data.vip_rule.explain
                findViewById<TextView>(R.id.vip_title).text = data.vip_rule.name
                findViewById<TextView>(R.id.vip_price).text = "${data.vip_rule.real_price} "
                findViewById<TextView>(R.id.vip_old_price).text = "原价：${data.vip_rule.price}元/月"
                privilege = data.vip_rule.profit_improve
                vip_name = data.vip_rule.name

                findViewById<TextView>(R.id.item_tag).text = data.vip_rule.tag
                // Draws the original price with a strike-through next to the real price.
                findViewById<TextView>(R.id.vip_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                findViewById<TextView>(R.id.btnCPirce).text = data.vip_rule.real_price
                // The product id and price are stored on the presenter here because the
                // createOrder call in openPayDialog passes only a type string and a listener.
                mPresenter.setProductId(data.vip_rule.id)
                mPresenter.setPrice(data.vip_rule.real_price)
                try_vip_type = data.try_vip.type
                try_vip_expire_time = data.try_vip.expire_time


                findViewById<TextView>(R.id.tv_id).text = "会员ID:${data.id}"
                findViewById<TextView>(R.id.tv_id_vip).text = "会员ID:${data.id}"
                findViewById<TextView>(R.id.tv_time_vip).text = "${data.has_vip_info.expire_time} 到期"

                // is_vip is compared as a string, so any value other than "0", including an empty
                // one, takes the member branch.
                if (data.is_vip == "0") {
                    isVip = false
                    findViewById<LinearLayout>(R.id.ll_info_nomal).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_info_vip).visibility = View.GONE

                    findViewById<ImageView>(R.id.cat_image_view).setImageResource(vipTopImgs[0])
                    findViewById<ConstraintLayout>(R.id.boxTools).setBackgroundColor(vipTopColors[0])

                    findViewById<TextView>(R.id.tv_id).text = "会员ID:${data.id}"

                    // A non-member always gets the trial layout first, and try_vip_type picks
                    // between share, running and ended.
                    initVip(true)
                } else {
                    findViewById<LinearLayout>(R.id.ll_info_nomal).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_info_vip).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.cat_image_view).setImageResource(vipTopImgs[1])
                    findViewById<ConstraintLayout>(R.id.boxTools).setBackgroundColor(vipTopColors[1])

                    findViewById<TextView>(R.id.tv_id_vip).text = "会员ID:${data.id}"
                    findViewById<TextView>(R.id.tv_time_vip).text = "${data.has_vip_info.expire_time} 到期"

                    // A member whose trial is still running keeps the trial layout instead of the
                    // paid-member one.
                    if (try_vip_type == 1) {
                        initVip(true)
                    } else {
                        // setTryVipEnd clears isVip and hides the share and renew buttons, so
                        // isVip and those buttons have to be set again after this call.
                        setTryVipEnd()
                        isVip = true

                        findViewById<TextView>(R.id.btnShareVip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btnRenew).visibility = View.VISIBLE

                        //设置倒计时
                        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        var date: Date? = null
                        try {
                            date = format.parse(data.has_vip_info.expire_time)
                        } catch (e: Exception) {
                        }
                        // An expiry string that is empty or does not match the pattern leaves date
                        // null, and then no countdown starts.
                        val time1 = date?.time ?: return
                        val time2 = System.currentTimeMillis()
                        // Remaining milliseconds; an expiry one hour ahead gives 3,600,000, and a
                        // past expiry gives a negative value, which makes CountDownTimer call
                        // onFinish straight away.
                        val millisInFuture = time1 - time2

                        timer?.cancel()

                        timer = object : CountDownTimer(millisInFuture, 1000) {
                            override fun onFinish() {
                                setTryVipEndDialog()
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // The remaining seconds are formatted as days plus hours, minutes
                                // and seconds, for example 90061 seconds becomes one day 01:01:01.
                                var time = DateUtils.getNumberTime((millisUntilFinished / 1000).toString(), DateUtils.FormatType.dd天HHmmss)
                                findViewById<TextView>(R.id.btnShareVip).text = "月卡会员截止时间：$time"
                            }
                        }
                        timer?.start()
                    }
                }
            }
        })
    }


    override fun initListener() {
        // The EventBus callbacks are registered before any data load, so a payment or share result
        // that arrives later can trigger a reload.
        register()

        findViewById<MyImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
    }

    fun initNetListener() {
        findViewById<TextView>(R.id.btnRenew).setOnClickListener {
            openPayDialog()
        }
        findViewById<FrameLayout>(R.id.btnTryVip).setOnClickListener {
            // Once setTryVipEnd has marked the trial as ended, this button only shows a toast.
            if (try_vip_type == 2) {
                Toast.makeText(ActivityStackManager.getApplication(),"您的体验会员已结束！",Toast.LENGTH_SHORT).show()
            } else {
                initVip(true)
            }
        }
        findViewById<FrameLayout>(R.id.btnVip).setOnClickListener {
            initVip(false)
        }
        findViewById<TextView>(R.id.btnVipPay).setOnClickListener {
            // During a running trial, a reminder dialog is shown first, and the pay dialog opens
            // only when that reminder is dismissed.
            if (try_vip_type == 1) {
                VipTryRenewTipsDialog.builder(this)
                    .addDismissListener(object : VipTryRenewTipsDialog.DismissListener {
                        override fun onDismiss() {
                            openPayDialog()
                        }
                    })
                    .show()
            } else {
                openPayDialog()
            }
        }
    }

    /**
     * Keeps the share tips bubble to the first time the share layout is shown in this instance.
     */
    var isFrist = true
    /**
     * isTryVip chooses between the trial card and the paid card. Every call first hides both
     * underline views, the share button and the buy box, and then shows only what the chosen mode
     * needs.
     */
    fun initVip(isTryVip:Boolean) {
        findViewById<View>(R.id.viewTryVipLine).visibility = View.GONE
        findViewById<View>(R.id.viewVipLine).visibility = View.GONE
        findViewById<TextView>(R.id.btnShareVip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = View.GONE
        if (isTryVip) {
            findViewById<TextView>(R.id.btnRenew).visibility = View.GONE
            findViewById<View>(R.id.viewTryVipLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnShareVip).visibility = View.VISIBLE
            if (try_vip_type == 0) {//分享体验
                if (isFrist) {
                    findViewById<LinearLayout>(R.id.btnShareVipTips).visibility = View.VISIBLE
                }
                isFrist = false

                findViewById<TextView>(R.id.btnShareVip).text = "分享好友，体验一天"
                findViewById<TextView>(R.id.btnShareVip).setOnClickListener {
                    SDKManager.get().onShareTryVipListener?.onShare()
                }
                findViewById<TextView>(R.id.btnShareVip1).setOnClickListener {
                    findViewById<LinearLayout>(R.id.btnShareVipTips).visibility = View.GONE
                    SDKManager.get().onShareTryVipListener?.onShare()
                }
                findViewById<LinearLayout>(R.id.btnShareVipTips).setOnClickListener {
                    findViewById<LinearLayout>(R.id.btnShareVipTips).visibility = View.GONE
                }
            } else if (try_vip_type == 1) {//体验中，倒计时
                // Shows the stored remaining time at once; when isLoading is false, the function
                // returns before creating a timer, so any running timer keeps updating this text.
                var time = DateUtils.getNumberTime(try_vip_expire_time.toString(), DateUtils.FormatType.HHmmss)
                findViewById<TextView>(R.id.btnShareVip).text = "体验会员截止时间：$time"

                if (!isLoading) return
                timer?.cancel()

                // try_vip_expire_time is in seconds, e.g. 3600 becomes 3,600,000 ms.
                timer = object : CountDownTimer(try_vip_expire_time * 1000L, 1000) {
                    override fun onFinish() {
                        setTryVipEndDialog()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        var time = DateUtils.getNumberTime((millisUntilFinished / 1000).toString(), DateUtils.FormatType.HHmmss)
                        findViewById<TextView>(R.id.btnShareVip).text = "体验会员截止时间：$time"
                    }
                }
                timer?.start()
                // Cleared after starting, so later clicks on the trial button do not restart the
                // countdown from the stored value.
                isLoading = false
            } else {//体验结束
                // Any other type, including 2, counts as an ended trial and shows the expiry
                // dialog, which also applies setTryVipEnd.
                setTryVipEndDialog()
            }
        } else {
            findViewById<View>(R.id.viewVipLine).visibility = View.VISIBLE
            // Three cases: a running trial shows the buy box, a paid member shows share and renew,
            // and everyone else shows the buy box.
            if (try_vip_type == 1) {
                findViewById<TextView>(R.id.btnShareVip).visibility = View.GONE
                findViewById<TextView>(R.id.btnRenew).visibility = View.GONE
                findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = View.VISIBLE
            } else if (isVip) {
                findViewById<TextView>(R.id.btnShareVip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnRenew).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.btnShareVip).visibility = View.GONE
                findViewById<TextView>(R.id.btnRenew).visibility = View.GONE
                findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks, since onTick and onFinish touch views and dialogs of this activity.
        timer?.cancel()
    }

    fun register() {
        //支付回调
        EventBus.get().register("ZB_PAY_REFRESH_KEY", String(), object : EventBus.Callback<String> {
            override fun invoke(s: String) {
                if (!isFinishing) {
                    initData()
                    EventBus.get().post("ZB_TASK_DETAILS_REFRESH_KEY","")
                    //提示到期时间
                    VipOpenTipsDialog.builder(this@ZB_VipAcceptActivity)
                        .addTimeTips(expire_time)
                        .addDialogSubmitCListener(object : VipOverDueTipsDialog.SubmitListener {
                            override fun onSubmit() {
                                openPayDialog()
                            }
                        })
                        .show()
                }
            }
        }).bind(this)
        //分享回调
        EventBus.get().register("ZB_SHARE_TRY_VIP_REFRESH_KEY", String(), object : EventBus.Callback<String> {
            override fun invoke(s: String) {
                if (!isFinishing) {
                    // 请求接口，获得体验时间
                    mPresenter.loadTryVipExpire(object : VipPresenter.TryVipExpireListener {
                        // The granted trial seconds are applied locally before the reload, so the
                        // trial layout updates at once; initData then starts the countdown because
                        // it sets isLoading again.
                        override fun onTryVipGranted(expire_time: Int) {
                            EventBus.get().post("ZB_TASK_DETAILS_REFRESH_KEY","")
                            try_vip_expire_time = expire_time
                            try_vip_type = 1
                            initVip(true)

                            initData()

                            //提示到期时间
                            VipOpenTipsDialog.builder(this@ZB_VipAcceptActivity)
                                .addTimeTips(try_vip_expire_time)
                                .addDialogSubmitCListener(object : VipOverDueTipsDialog.SubmitListener {
                                    override fun onSubmit() {
                                        openPayDialog()
                                    }
                                })
                                .show()
                        }
                    })
                }
            }
        }).bind(this)
    }


    /**
     * Puts the screen into the ended-trial state: it stops the timer, marks the type as 2, clears
     * isVip, disables the share button, greys the trial card and shows the buy box.
     */
    fun setTryVipEnd() {
        timer?.cancel()
        try_vip_type = 2
        isVip = false
        findViewById<TextView>(R.id.item_try_tag).visibility = View.GONE
        findViewById<View>(R.id.viewTryVipLine).visibility = View.GONE
        findViewById<View>(R.id.viewVipLine).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnShareVip).visibility = View.GONE
        findViewById<TextView>(R.id.btnRenew).visibility = View.GONE

        findViewById<TextView>(R.id.btnShareVip).isEnabled = false
        findViewById<TextView>(R.id.vip_try_profile).setTextColor(Color.parseColor("#8F8F8F"))
        findViewById<TextView>(R.id.vip_try_title).setTextColor(Color.parseColor("#5C5E63"))
        findViewById<TextView>(R.id.vip_try_time).setTextColor(Color.parseColor("#5C5E63"))
        findViewById<TextView>(R.id.vip_try_price).setTextColor(Color.parseColor("#5C5E63"))
        findViewById<TextView>(R.id.vip_try_price_unit).setTextColor(Color.parseColor("#5C5E63"))
        findViewById<LinearLayout>(R.id.llTryVip).setBackgroundResource(R.mipmap.zb_icon_accpet_vip_try_no)
    }

    //打开会员续费/支付弹窗
    private fun openPayDialog() {
        // Only the WeChat pay choice creates an order here.
        PayDialog.builder(this)
            .addAlipayListener { }
            .addWeChatpayListener(object : PayDialog.WeChatPayListener {
                override fun onWeChatPay() {
                    mPresenter.createOrder("3", object : CreateOrderListener {
                        override fun onCreateOrder(data: Zb_CreateOrderData) {
                            // The order is filled with a pay type and the stored token before it
                            // is passed on; if no SDKManager listener is set, the order goes
                            // nowhere.
                            data.payType = 1
                            data.token = ConfigManager.getInstance().token
                            // Kept so that the dialog shown after a payment refresh can display
                            // the new expiry.
                            expire_time = data.expire_time

                            SDKManager.get().onCreatOrderListener?.onCreateOrder(data)
                        }
                    })
                }
            }).show()
    }

    //提示体验会员已结束
    fun setTryVipEndDialog() {
        // The dialog is shown before setTryVipEnd changes the views behind it; its submit button
        // opens the pay dialog.
        VipOverDueTipsDialog.builder(this)
            .addSubmitListener(object : VipOverDueTipsDialog.SubmitListener {
                override fun onSubmit() {
                    openPayDialog()
                }
            })
            .show()
        setTryVipEnd()
    }

    //打开微信，未安装时提示
    fun toWechat(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            // An explicit component targets the launcher activity of that package directly; if the
            // package is missing, startActivity throws ActivityNotFoundException, which shows the
            // toast below.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(ActivityStackManager.getApplication(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This screen supplies its own back button (btn_back) instead of a toolbar.
     */
    override fun enableToolbar(): Boolean = false

}
