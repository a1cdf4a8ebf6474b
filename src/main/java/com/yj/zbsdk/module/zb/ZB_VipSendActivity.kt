/*
 * Shows a VIP purchase screen: it loads the user's profile, benefit rows and VIP plans through
 * VipSendPresenter, then lets the user pick a plan and pay. The presenter callback in initData
 * fills the header, builds the benefit table and selects the first plan. The grid adapter's click
 * listener keeps the presenter's plan id and price in step with the selection. Paying creates an
 * order and hands it to the listener held by SDKManager. A pay-refresh event reloads the data and
 * shows a success dialog, using the plan name and expiry time kept in this activity's fields.
 */
package com.yj.zbsdk.module.zb

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.task.url.core.image.loader.ImageLoader
import app.task.url.mvp.OnCreatOrderListener
import app.task.url.mvp.presenter.VipSendPresenter
import com.yj.zbsdk.R
import com.yj.zbsdk.SDKManager
import com.yj.zbsdk.adapter.ZB_VipStyleAdapter
import com.yj.zbsdk.core.base.BaseActivity
import com.yj.zbsdk.core.manager.ConfigManager
import com.yj.zbsdk.core.utils.EventBus
import com.yj.zbsdk.core.view.MyImageView
import com.yj.zbsdk.core.view.roundedImageView.RoundedImageView
import com.yj.zbsdk.data.zb_vip.Zb_CreateOrderData
import com.yj.zbsdk.data.zb_vip.Zb_SendVipData
import com.yj.zbsdk.data.zb_vip.Zb_SendVipRuleData
import com.yj.zbsdk.decoration.GridItemDecoration
import com.yj.zbsdk.dialog.PayDialog
import com.yj.zbsdk.dialog.PaySuccessDialog
import com.yj.zbsdk.utils.DensityUtils

class ZB_VipSendActivity : BaseActivity() {


    /**
     * Opens the screen with a plain explicit intent that carries no extras, so all content comes
     * from initData.
     */
    companion object {
        @JvmStatic
        fun to(context: Context) {
            context.startActivity(Intent(context, ZB_VipSendActivity::class.java))
        }
    }


    override fun isStatusBarIsDark(): Boolean {

        return false
    }

    override fun enableToolbar(): Boolean {

        return false
    }


    override fun onBindLayout(): Int {
        return R.layout.zb_activity_vip_send
    }

    /**
     * Shared between callbacks: vip_name is set by the default or clicked plan, and expire_time by
     * order creation. The pay-refresh handler reads both for the success dialog.
     */
    var vip_name: String = ""
    var expire_time: String = ""

    /**
     * Lazy, so the presenter is built on first use and not during field initialisation of the
     * activity.
     */
    val mPresenter by lazy {
        VipSendPresenter(this)
    }
    /**
     * Index 0 is used for non-VIP users and index 1 for VIP users, matching vipTopColors by
     * position.
     */
    val vipTopImgs = arrayOf(
        R.mipmap.zb_icon_vip_top_def,
        R.mipmap.zb_icon_vip_top_select
    )
    /**
     * Both colors are opaque; the scroll listener sets the drawable alpha to fade the header bar
     * in.
     */
    val vipTopColors = arrayOf(
        Color.parseColor("#FF5F6C7C"),
        Color.parseColor("#FFE63521")
    )

    /**
     * Also called again from the pay-refresh event, so everything here must be safe to repeat,
     * which is why the benefit container is cleared before rows are added.
     */
    override fun initData() {
        mPresenter.loadVipData(object : VipSendPresenter.OnVipDataListener {
            override fun onVipData(data: Zb_SendVipData) {
                ImageLoader.getInstance().loadImage(data.head_img, findViewById<RoundedImageView>(R.id.img_head))
                findViewById<TextView>(R.id.tv_title).text = data.name
                findViewById<TextView>(R.id.tv_title_vip).text = data.name
                findViewById<FrameLayout>(R.id.boxBtnVipNomal).visibility = if (data.can_buy) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Only the exact string "0" takes the non-VIP branch; any other value, including
                // an empty string, shows the VIP layout and reads has_vip_info.
                if (data.is_vip == "0") {
                    findViewById<LinearLayout>(R.id.ll_info_nomal).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_info_vip).visibility = View.GONE
                    findViewById<ImageView>(R.id.cat_image_view).setBackgroundResource(vipTopImgs[0])
                    findViewById<ConstraintLayout>(R.id.boxTools).setBackgroundColor(vipTopColors[0])
                    findViewById<TextView>(R.id.tv_id).text = "ID:" + data.id

                } else {
                    findViewById<LinearLayout>(R.id.ll_info_nomal).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_info_vip).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.cat_image_view).setBackgroundResource(vipTopImgs[1])
                    findViewById<ConstraintLayout>(R.id.boxTools).setBackgroundColor(vipTopColors[1])
                    findViewById<TextView>(R.id.tv_id_vip).text = "ID:" + data.id
                    findViewById<TextView>(R.id.tv_time_vip).text =
                        data.has_vip_info.expire_time + "到期"

                    // Compares the held plan name against one fixed label; any other name shows
                    // the year badge.
                    if (data.has_vip_info.name == "季卡会员") {
                        findViewById<ImageView>(R.id.img_mouth_vip).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img_year_vip).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.img_mouth_vip).visibility = View.GONE
                        findViewById<ImageView>(R.id.img_year_vip).visibility = View.VISIBLE
                    }
                }
                // Transparent at the top, as the scroll listener would set it
                findViewById<ConstraintLayout>(R.id.boxTools).background.mutate().alpha = 0
                //动态添加 专属权益
                findViewById<LinearLayout>(R.id.boxExclusiveRight).removeAllViews()
                // Chooses one of four row layouts by position: even non-last rows use type1, odd
                // non-last rows type2, and the last row uses type3 if its index is even or type4
                // if odd. With three benefits that gives type1, type2, type3; with four it gives
                // type1, type2, type1, type4.
                for (index in 0 until data.power.size) {
                    val powerBean = data.power[index]
                    if (index == data.power.size - 1) {
                        if (index % 2 != 0) {
                            val view4 =
                                layoutInflater.inflate(
                                    R.layout.zb_layout_vip_quanyi_type4,
                                    findViewById<LinearLayout>(R.id.boxExclusiveRight),
                                    false
                                )
                            view4.findViewById<TextView>(R.id.tvTitle_key4).text = powerBean.name
                            view4.findViewById<TextView>(R.id.tvNoVip4).text = powerBean.no_vip
                            view4.findViewById<TextView>(R.id.tvVip4).text = powerBean.vip
                            findViewById<LinearLayout>(R.id.boxExclusiveRight).addView(view4)
                        } else {
                            val view3 =
                                layoutInflater.inflate(
                                    R.layout.zb_layout_vip_quanyi_type3,
                                    findViewById<LinearLayout>(R.id.boxExclusiveRight),
                                    false
                                )
                            view3.findViewById<TextView>(R.id.tvTitle_key3).text = powerBean.name
                            view3.findViewById<TextView>(R.id.tvNoVip3).text = powerBean.no_vip
                            view3.findViewById<TextView>(R.id.tvVip3).text = powerBean.vip
                            findViewById<LinearLayout>(R.id.boxExclusiveRight).addView(view3)
                        }

                    } else {
                        if (index % 2 != 0) {
                            val view2 =
                                layoutInflater.inflate(
                                    R.layout.zb_layout_vip_quanyi_type2,
                                    findViewById<LinearLayout>(R.id.boxExclusiveRight),
                                    false
                                )
                            view2.findViewById<TextView>(R.id.tvTitle_key2).text = powerBean.name
                            view2.findViewById<TextView>(R.id.tvNoVip2).text = powerBean.no_vip
                            view2.findViewById<TextView>(R.id.tvVip2).text = powerBean.vip
                            findViewById<LinearLayout>(R.id.boxExclusiveRight).addView(view2)
                        } else {
                            val view1 =
                                layoutInflater.inflate(
                                    R.layout.zb_layout_vip_quanyi_type1,
                                    findViewById<LinearLayout>(R.id.boxExclusiveRight),
                                    false
                                )
                            view1.findViewById<TextView>(R.id.tvTitle_key).text = powerBean.name
                            view1.findViewById<TextView>(R.id.tvNoVip).text = powerBean.no_vip
                            view1.findViewById<TextView>(R.id.tvVip).text = powerBean.vip
                            findViewById<LinearLayout>(R.id.boxExclusiveRight).addView(view1)
                        }
                    }
                }

                //默认设置的第一个vip
                if (data.vips.isEmpty()) return
                // Marks the first plan selected and pushes its id and price to the presenter, so
                // paying without a click still orders this plan. An empty plan list returns before
                // this and leaves the adapter's previous list in place.
                data.vips[0].select = true
                vip_name =data.vips[0].name
                findViewById<TextView>(R.id.tv_tips).text = data.vips[0].explain
                mPresenter.setVipId(data.vips[0].id)
                mPresenter.setRealPrice(data.vips[0].real_price)
                findViewById<TextView>(R.id.btnCPirce).text = data.vips[0].real_price

                mAdapter.setList(data.vips)
            }
        })
    }

    /**
     * Built during construction with an empty list. The click listener calls findViewById only
     * when an item is clicked, after the layout exists.
     */
    val mAdapter: ZB_VipStyleAdapter = run {
        val listData = arrayListOf<Zb_SendVipRuleData>()
        ZB_VipStyleAdapter(this, listData).apply {
            setListenr(object : ZB_VipStyleAdapter.ItemClickListener {
                // Mirrors the default selection in initData: price label, tip text, presenter id
                // and price, and the name later shown in the success dialog.
                override fun <T> onItemClick(data: T, position: Int) {
                    findViewById<TextView>(R.id.btnCPirce).text =
                        (data as Zb_SendVipRuleData).real_price
                    findViewById<TextView>(R.id.tv_tips).text = data.explain
                    mPresenter.setVipId(data.id)
                    mPresenter.setRealPrice(data.real_price)
                    vip_name = data.name
                }
            })
        }
    }

    override fun initListener() {
        findViewById<NestedScrollView>(R.id.mNestedScrollView).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                //（216dp*屏幕密度）dp高度
                //216dp
                val density216 = DensityUtils.dp2px(216f)
                // Maps scroll distance to header alpha: zero or less is fully transparent, at
                // least 216dp is opaque, and between the two it rises linearly. mutate() keeps
                // this alpha change on this view's drawable instead of a shared drawable state.
                if (scrollY <= 0) {
                    //当滑到0时透明度设为0
                    findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
                        .alpha = 0
                } else if (1 <= scrollY && density216 > scrollY) {
                    //当超出0时，向上滑时scrollY的值增大,向下滑值减小，设置参考值(216dp 大于 滑动值)密度的透明度百分比(可根据自己的喜好调整)
                    val percent = scrollY * 1f / density216 * 1f
                    // For example, if dp2px(216f) returns 648, a scrollY of 324 gives a percent of
                    // 0.5 and an alpha of 127 after truncation.
                    val targetAlpha = (255 * percent).toInt()
                    findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
                        .alpha = targetAlpha
                } else {
                    //当大于density216时背景已经不透明，所以设置255
                    findViewById<ConstraintLayout>(R.id.boxTools).background.mutate()
                        .alpha = 255
                }
            }
        })
        findViewById<MyImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.btnVipPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //支付
                PayDialog.builder(this@ZB_VipSendActivity)
                    .addAlipayListener { }
                    .addWeChatpayListener(object : PayDialog.WeChatPayListener {
                        override fun onWeChatPay() {
                            // The order uses the plan id and price last passed to the presenter by
                            // the default selection or an adapter click.
                            mPresenter.createOrder("4", object : OnCreatOrderListener {
                                override fun onCreateOrder(zbCreateOrderData: Zb_CreateOrderData) {
                                    //注意：此处直接覆盖支付类型参数为微信支付
                                    zbCreateOrderData.payType = 1

                                    // The order goes out with the token from ConfigManager.
                                    // expire_time is stored so the later pay-refresh success
                                    // dialog can show it.
                                    zbCreateOrderData.token = ConfigManager.getInstance().token
                                    expire_time = zbCreateOrderData.expire_time

                                    // The order is forwarded only when a listener has been set on
                                    // SDKManager; otherwise the created order is dropped here.
                                    var listener: OnCreatOrderListener? = SDKManager.get().onCreatOrderListener
                                    if (listener != null) {
                                        listener?.onCreateOrder(zbCreateOrderData)
                                    }
                                }
                            })
                        }
                    })
                    .show()
            }

        })
        // Subscribes to the pay-refresh event once, while listeners are set up.
        register()
    }

    override fun initView() {
        //init默认两列RecyclerView
        findViewById<RecyclerView>(R.id.mVipRecyclerView).adapter = mAdapter
        // Two columns, with a 10dp spacing decoration sized for the same column count.
        findViewById<RecyclerView>(R.id.mVipRecyclerView).layoutManager =
            GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.mVipRecyclerView).addItemDecoration(
            GridItemDecoration(
                2,
                DensityUtils.dp2px(10f)
            )
        )

    }

    /**
     * Listens for the pay-refresh key; the callback reloads the screen data and then shows the
     * success dialog with the stored plan name and expiry.
     */
    fun register() {
        EventBus.get().register("ZB_PAY_REFRESH_KEY", String(), object : EventBus.Callback<String> {
            override fun invoke(key: String) {
                // Skips the reload and dialog while the activity is finishing, so no dialog is
                // shown on a closing window.
                if (isFinishing()) return
                initData() // 数据刷新
                // vip_name comes from the current selection, which the reload just reset to the
                // first plan once new data arrives.
                PaySuccessDialog.builder(this@ZB_VipSendActivity)
                    .addTips(
                        1,
                        vip_name,
                        "${expire_time}",
                        ""
                    ).show()


            }
        }).bind(this)
    }
}
