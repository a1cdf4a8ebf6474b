/*
 * Runs the first-launch guide: a ViewPager of four inflated pages whose images come from the
 * welcome-image setting, a row of dots kept in step with the current page, and buttons that start
 * login. Dot clicks and page swipes both go through setCurDot, which moves the single enabled dot
 * and records it in currentIndex. Login starts from the phone path in sendCode or from
 * WXUtil.loginWX. The outcome arrives as EventBus events on the main thread, received only between
 * registration at the end of onCreate and unregistration in onDestroy, and a UserEvent of type 1
 * leads to enterMainActivity.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.Event.WXLoginEvent;
import com.lorlator.chengyusuji.GuideViewPagerAdapter;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.PhoneUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.util.WXUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeGuideActivity extends Activity implements View.OnClickListener {

    /**
     * One dot per guide page, filled from the children of the dots row in initDots; each dot
     * carries its page index as its tag.
     */
    private ImageView[] dots; // 小圆点
    /**
     * Index of the single enabled dot; setCurDot reads it to know which dot to switch off.
     */
    private int currentIndex; // 记录当前选中位置

    private TextView startBtn, nextBtn;
    private TextView jumpTextview;
    private TextView loginTips;
    private ViewPager viewPager;
    private GuideViewPagerAdapter adapter;
    /**
     * Inflated guide pages in the same order as the fragments array, handed to
     * GuideViewPagerAdapter.
     */
    private List<View> pages;
    // 定义各个界面View对象
    private static final int[] fragments = {
            com.lorlator.pinyinjielong.R.layout.guide_fragment1,
            com.lorlator.pinyinjielong.R.layout.guide_fragment3,
            com.lorlator.pinyinjielong.R.layout.guide_fragment2,
            com.lorlator.pinyinjielong.R.layout.guide_fragment4,
    };

    /**
     * Closes the loading dialog opened by sendCode, writes two boolean flags to shared
     * preferences, opens MainActivity and finishes this screen, which leads to onDestroy and the
     * EventBus unregistration.
     */
    private void enterMainActivity() {

        ShareUtil.closeLoadDialog();
        SharedPreferencesManager.getInstance().putBoolean("9492296c0776e64b",true);
        Intent mIntent = new Intent(WelcomeGuideActivity.this, MainActivity.class);
        startActivity(mIntent);
        //关闭标记
        SharedPreferencesManager.getInstance().putBoolean("newc0daa58b09a81efb",false);
        finish();
    }

    // 初始化小圆点
    private void initDots() {

        // The dots row must hold one ImageView child per guide layout, in page order; child i
        // becomes the dot for page i.
        LinearLayout ll = (LinearLayout) findViewById(com.lorlator.pinyinjielong.R.id.ll);

        dots = new ImageView[fragments.length];
        // 循环取得小点图片
        for (int i = 0; i < fragments.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);// 都设为未选中状态
            dots[i].setOnClickListener(this);
            // onClick reads this tag back to know which page a dot stands for.
            dots[i].setTag(i);// 设置位置
        }

        // The pager shows page 0 first, so its dot starts enabled and all others disabled.
        currentIndex = 0;
        dots[currentIndex].setEnabled(true);// 设置为选中状态
    }

    // 当滑动ViewPager时，使对应的小点处于选中状态
    private void setCurDot(int positon) {
        // Ignores out-of-range positions and a repeat of the current one. Example: with
        // currentIndex 0 and position 2, dot 2 is enabled, dot 0 disabled and currentIndex becomes
        // 2; a second call with 2 then returns here.
        if (positon < 0 || positon >= fragments.length || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = positon;
    }

    // 当小圆点被点击时，切换到对应的页面
    private void setCurView(int position) {
        // An out-of-range tag leaves the pager where it is.
        if (position < 0 || position >= fragments.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    // 小圆点点击时，做出响应
    @Override
    public void onClick(View v) {
        // Changing the page also fires onPageSelected, which calls setCurDot with the same
        // position; whichever call comes second returns early because currentIndex already
        // matches.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to come before setContentView; the fullscreen flag hides the status
        // bar while the guide shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.lorlator.pinyinjielong.R.layout.activity_guide);
        pages = new ArrayList<View>();

        jumpTextview = (TextView) findViewById(com.lorlator.pinyinjielong.R.id.guide_jump);
        jumpTextview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        loginTips = (TextView) findViewById(com.lorlator.pinyinjielong.R.id.activity_login_protocol_tv);
        loginTips.setText(Html.fromHtml("登录即代表阅读并同意<<b>用户协议</b>"));
        // Tapping the agreement text opens an in-app web page through UriUtil.
        loginTips.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UriUtil.gotoUri(WelcomeGuideActivity.this,
                        "xiaolang://WebActivity?url=http://company.example/localget/163.html",null,null,0);
            }
        });
        jumpTextview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jumpTextview.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ContactUtil.contactUs(WelcomeGuideActivity.this);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire; the
        // long press calls CashPointUtil.dataChange with no user, the same call the phone path and
        // the new-user branch make.
        jumpTextview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CashPointUtil.dataChange(WelcomeGuideActivity.this,null);
                return true;
            }
        });
        startBtn = (TextView) findViewById(com.lorlator.pinyinjielong.R.id.guide_enter);
        // The enter button goes straight to the phone-number login.
        startBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendCode(WelcomeGuideActivity.this);
            }
        });
        nextBtn = (TextView) findViewById(com.lorlator.pinyinjielong.R.id.guide_next);
        nextBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any exception thrown while starting WXUtil.loginWX falls back to the
                // phone-number login in sendCode.
                try {
                    WXUtil.loginWX(WelcomeGuideActivity.this);
                }catch (Exception e){// 微信登录失败时改用手机号登录
                    sendCode(WelcomeGuideActivity.this);
                }
            }
        });
        // 初始化引导页视图列表
        String[] welImgArr = ParamSettingsManager.getInstance().getWelImg().split("\\|");

        // The welcome-image setting is split on '|' and read by page index, so it must hold at
        // least as many entries as there are layouts. Pages are built in array order, so the
        // second page is guide_fragment3 and the third is guide_fragment2.
        for (int i = 0; i < fragments.length; i++) {
            View view = LayoutInflater.from(this).inflate(fragments[i], null);
            ImageView guideImg = (ImageView) view.findViewById(com.lorlator.pinyinjielong.R.id.guide_img);
            // Glide delivers the image to this target, which sets it as the ImageView's background
            // rather than its content; a failed load only runs the default handling and leaves
            // that page without the image.
            SimpleTarget imageTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable){
                    super.onLoadFailed(errorDrawable);
                }
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    guideImg.setBackgroundDrawable(resource);
                }
            };
            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this).load(welImgArr[i]).into(imageTarget);
            pages.add(view);
        }

        viewPager = (ViewPager) findViewById(com.lorlator.pinyinjielong.R.id.vp_guide);
        adapter = new GuideViewPagerAdapter(pages);

        viewPager.setAdapter(adapter);
        // Swipes reach setCurDot through PageChangeListener, keeping the dots in step with the
        // pager.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        initDots();
        // Events posted before this registration are not received here; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        UIUtils.showYingDialog(this);
    }

    // 定义页卡切换监听
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only page selection moves the dots; scroll progress and scroll state changes are
            // ignored.
            setCurDot(position);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so it may touch views and start
     * activities. Type 1 enters the main screen. Type -1 closes the loading dialog and shows the
     * login failure with the event's message. Type -2 shows showOAIDFail without closing the
     * dialog. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        if (userEvent != null) {
            if (userEvent.getType() == 1) {
                enterMainActivity();
            } else if (userEvent.getType() == -1) {
                ShareUtil.closeLoadDialog();
                UIUtils.showLoginFail(WelcomeGuideActivity.this,userEvent.getMsg());
            } else if (userEvent.getType() == -2) {
                UIUtils.showOAIDFail(WelcomeGuideActivity.this,userEvent.getMsg());
            }
        } else {
            // A null event is treated as a login failure with the message eventNull.
            ShareUtil.closeLoadDialog();
            UIUtils.showLoginFail(WelcomeGuideActivity.this,"eventNull");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent wxLoginEvent) {
        //成功之后登录处理
        String wx_openid = SharedPreferencesManager.getInstance().getString("new7053363a1cae2e7f","");
        // Acts only when the event is non-null and an openid is already stored under that
        // preference key; otherwise the event is dropped.
        if(wxLoginEvent!=null && !TextUtils.isEmpty(wx_openid)){
            // Queries at most one axlz_CashPointUser row whose openid equals the stored value.
            String sql = new SqlQueryBuilder("axlz_CashPointUser")
                    .addWhereEqualTo("openid",wx_openid)
                    .limit(1).build();
            HttpUtil.postCashPointUser(sql,new HttpUtil.CashPointUserCallback(){
                @Override
                public void done(List<CashPointUser> list, Exception e) {
                    // An error, a null list and an empty result are all treated as a new user, so
                    // dataChange gets null; otherwise it gets the first matching record.
                    if(e==null && list!=null && list.size()>0){//用户已经存在
                        CashPointUtil.dataChange(WelcomeGuideActivity.this,list.get(0));
                    }else {//新用户
                        CashPointUtil.dataChange(WelcomeGuideActivity.this,null);
                    }
                }
            });
        }
    }

    /**
     * Asks PhoneUtil for the phone number. A non-empty number shows the loading dialog, which
     * enterMainActivity or the failure branches of onUserEvent later close, and calls
     * CashPointUtil.dataChange with no user. An empty or null number shows a toast and finishes
     * the guide without entering MainActivity.
     */
    public void sendCode(Context context) {
        PhoneUtil.getPhone(context, new PhoneUtil.OnPhoneOKListener() {
            @Override
            public void onPhone(String number) {
                if (!TextUtils.isEmpty(number)) {
                    ShareUtil.showLoadDialog(WelcomeGuideActivity.this);
                    CashPointUtil.dataChange(WelcomeGuideActivity.this,null);
                } else {
                    UIUtils.showToast("登录失败，手机号错误");
                    finish();
                }
            }
        });
    }
}
