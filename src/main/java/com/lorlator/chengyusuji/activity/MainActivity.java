package com.lorlator.chengyusuji.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.Event.GoToPointEvent;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.PhoneEvent;
import com.lorlator.chengyusuji.Event.TeacherEvent;
import com.lorlator.chengyusuji.Event.UpdateAppEvent;
import com.lorlator.chengyusuji.adapter.ViewPagerAdapter;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.fragment.AlipayChangeFragment;
import com.lorlator.chengyusuji.fragment.ChangeFragment;
import com.lorlator.chengyusuji.fragment.FindChangeFragment;
import com.lorlator.chengyusuji.fragment.HomeFragment;
import com.lorlator.chengyusuji.fragment.MindFragment;
import com.lorlator.chengyusuji.fragment.TodayChangeFragment;
import com.lorlator.chengyusuji.manager.ManagerUtil;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.BottomNavigationViewHelper;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.NetworkUtils;
import com.lorlator.chengyusuji.util.PhoneUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private BottomNavigationView bottomNavigationView;

    private MenuItem menuItem;

    private ImageView imageView;

    public final int GET_POINTS = 20006;

    /**
     * Created on the main thread, so handleMessage runs there. Messages other than GET_POINTS are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == GET_POINTS) {
                PointManager.getInstance().updatePointsFromBmob(0);
            }
        }
    };

    //设置透明状态
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        // Setting or clearing only this bit leaves the window's other flags unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);

    }

    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(BaseFragment.newInstance(HomeFragment.class));
        adapter.addFragment(BaseFragment.newInstance(TodayChangeFragment.class));
        // Either branch adds exactly one fragment at position 2, so the page count and the menu
        // mapping stay the same.
        if (ParamSettingsManager.getInstance().getAlipayOpen() == 1) {
            adapter.addFragment(BaseFragment.newInstance(ChangeFragment.class));
        } else {
            adapter.addFragment(BaseFragment.newInstance(AlipayChangeFragment.class));
        }
        adapter.addFragment(BaseFragment.newInstance(FindChangeFragment.class));
        adapter.addFragment(BaseFragment.newInstance(MindFragment.class));

        viewPager.setAdapter(adapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToPointEvent(GoToPointEvent event) {
        if (event != null) {
            UriUtil.gotoUri(this, UriUtil.getGameTo(3), null, null, 3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only BACK is consumed here; other keys (volume ...) go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ParamSettingsManager.getInstance().isPay()) {
                finish();
                System.exit(0);
            } else {
                // Exits directly unless this preference has been set to false; it defaults to true
                // when absent.
                if (SharedPreferencesManager.getInstance().getBoolean("aed588eacef38876", true)) {
                    finish();
                    System.exit(0);
                } else {
                    // Looks for any withdrawal record of this user: negative change, with
                    // changePoint at or below minus the default rate. limit(1) is enough because
                    // only existence matters.
                    HttpUtil.postPointRecord(
                            new SqlQueryBuilder("axlz_PointRecord").select("objectId")
                                    .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                                    .addWhereLessThan("change", 0)
                                    .addWhereLessThanOrEqualTo("changePoint", -ParamSettingsManager.DEFAULT_CHANGE_RATE).limit(1).build()
                            , new HttpUtil.PointRecordCallback() {
                                @Override
                                public void done(List<PointRecord> object, Exception e) {
                                    // A failed query lands in the else branch too, so a network
                                    // error shows the reminder instead of exiting.
                                    if (e == null && object != null && object.size() > 0) {
                                        finish();
                                        System.exit(0);
                                    } else {
                                        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                        Window window = dialog.getWindow();
                                        window.setContentView(R.layout.access_tips_dialog_layout);
                                        ((ImageView) window.findViewById(R.id.imageViewIcon)).setImageResource(R.mipmap.zuiqianxian);
                                        ((TextView) window.findViewById(R.id.title)).setText(Html.fromHtml(
                                                "<font color=\"#ff7c08\">余额" + PointManager.getMoneyString() + "</font> 未提现！！！"));
                                        ((TextView) window.findViewById(R.id.desc)).setText(Html.fromHtml("你现在可以马上去提现哦~<br/>聪明如你一定不会忘记的！！！"));

                                        Button btn = (Button) window.findViewById(R.id.cancel);
                                        btn.setText("一会再提");
                                        btn.setOnClickListener(new SingleClickListener() {
                                            @Override
                                            public void onSingleClick(View v) {
                                                dialog.dismiss();
                                                finish();
                                                System.exit(0);
                                            }
                                        });
                                        Button download = (Button) window.findViewById(R.id.ok);
                                        download.setText("马上提现");
                                        download.setOnClickListener(new SingleClickListener() {
                                            @Override
                                            public void onSingleClick(View v) {
                                                // Unlike the other button, this keeps the app
                                                // running and leaves the dialog only to open the
                                                // withdrawal screen.
                                                ChangeActivity.openActivity(MainActivity.this);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The user is restored before the point refresh below, so after process death the managers
        // work on the saved user rather than an empty one.
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        CashPointApplication.setIsMainActivity(true);

        EventBus.getDefault().register(this);

        ParamSettingsManager.getInstance().updateParamsSettings();

        PointManager.getInstance().updatePointsFromBmob(0);

        super.onCreate(savedInstanceState);

        // Without network the activity closes and builds no layout.
        if (!NetworkUtils.networkIsAvailable(this)) {
            UIUtils.showToast(R.string.net_error_exit);
            finish();
            return;
        }

        setTranslucentStatus(true);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.main);


        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        imageView = (ImageView) findViewById(R.id.win_data);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // The menu ids map to pager positions 0–4, in the same order the fragments are
                // added in setupViewPager. Reordering either side breaks the mapping.
                if (item.getItemId() == R.id.item_news) {
                    viewPager.setCurrentItem(0);
                } else if (item.getItemId() == R.id.item_today) {
                    viewPager.setCurrentItem(1);
                } else if (item.getItemId() == R.id.item_student) {
                    viewPager.setCurrentItem(2);
                } else if (item.getItemId() == R.id.item_find) {
                    viewPager.setCurrentItem(3);
                } else if (item.getItemId() == R.id.item_mind) {
                    viewPager.setCurrentItem(4);
                }

                // Returning false stops the navigation view from checking the item itself. The
                // check is set in onPageSelected, which setCurrentItem triggers.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Before the first page change menuItem is null, and item 0 is assumed to be the
                // checked one.
                if (menuItem != null) {

                    menuItem.setChecked(false);

                } else {

                    bottomNavigationView.getMenu().getItem(0).setChecked(false);

                }

                menuItem = bottomNavigationView.getMenu().getItem(position);

                menuItem.setChecked(true);

            }
        });

        // With five pages, a limit of 4 keeps every fragment alive whichever page is current.
        viewPager.setOffscreenPageLimit(4);

        setupViewPager(viewPager);

    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Unregistering here stops EventBus from holding or delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);

        CashPointApplication.setIsMainActivity(false);

        // These builders are static and outlive the activity, so they are reset for the next
        // MainActivity.
        UriUtil.clickUrl = new StringBuilder("");

        UriUtil.searchUrl = new StringBuilder("");

        UriUtil.readUrl = new StringBuilder("");

        UIUtils.releasePlaySound();
    }

    private void showEnterPhoneDialog(String title, String desc) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes this dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);

        ((TextView) window.findViewById(R.id.title)).setText(Html.fromHtml(title));
        ((TextView) window.findViewById(R.id.desc)).setText(Html.fromHtml(desc));

        Button btn = (Button) window.findViewById(R.id.cancel);
        btn.setText("联系客服");
        btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                ContactUtil.contactUs(MainActivity.this);
            }
        });
        Button download = (Button) window.findViewById(R.id.ok);
        download.setText("绑定手机号");
        download.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PhoneUtil.getPhone(MainActivity.this, new PhoneUtil.OnPhoneOKListener() {
                    @Override
                    public void onPhone(String phone) {
                        // An empty phone skips the user update, but the dialog is still dismissed.
                        if (!TextUtils.isEmpty(phone)) {
                            UserManager.getInstance().getCashPointUser().setPhone(phone);
                            UserManager.getInstance().updateUser();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneEvent(PhoneEvent event) {
        if (event != null) {
            // Type -1 means the number is already registered and -2 means no number is bound.
            // Other types show nothing.
            if (event.getType() == -1) {
                showEnterPhoneDialog("手机号已被注册！！！", "请用新手机号绑定当前手机！或联系微信客服:"
                        + ParamSettingsManager.getInstance().getWechat() + "解绑旧手机号");
            } else if (event.getType() == -2) {
                showEnterPhoneDialog("未绑定手机号！！！", "为了不影响您有零花和提现，请前往绑定手机号");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeacherEvent(TeacherEvent event) {
    }

    /**
     * Sticky, so a ParamsEvent posted before this activity registered is still delivered on
     * register(). The float window and the teacher check then run even if the settings finished
     * loading first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent event) {
        //初始化悬浮框
        String paramText = ParamSettingsManager.getInstance().getFloatWindow();
        // split() takes a regex, so the bar must be escaped; unescaped it would split between
        // every character.
        String[] params = paramText.split("\\|");
        // An empty image part means no floating image is loaded, and imageView keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(params[0])) {
            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                UIUtils.playAnimation(imageView);
                                // The float-window setting is "image|target1|target2|…": index 0
                                // is the image, and clicks cycle through the targets starting at
                                // index 1. For "img|a|b", length is 3, so floatIndex 0 → 0 % 2 + 1
                                // = 1 ("a"), 1 → 2 ("b"), 2 → 1 ("a") again. With no targets,
                                // length - 1 is 0 and the modulo throws; the catch below swallows
                                // it, so the click does nothing.
                                String nextLocation = params[UriUtil.floatIndex % (params.length - 1) + 1];
                                if (!UIUtils.isPlayingGo && !TextUtils.isEmpty(nextLocation)) {
                                    UriUtil.gotoUri(MainActivity.this, nextLocation, null, null, 0);
                                    // The index advances only when navigation actually happened,
                                    // so a click ignored while isPlayingGo is set does not skip a
                                    // target.
                                    UriUtil.floatIndex++;
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            };
            Glide.with(MainActivity.this).load(params[0]).into(simpleTarget);
        }

        // 初始化老师红包
        if (UserManager.getInstance().getCashPointUser().getTeacher() == 0 && UserManager.getInstance().getCashPointUser().getRetain() <= 2) {
            if (ParamSettingsManager.getInstance().getMgSettings() == 0) {
                UserManager.getInstance().getCashPointUser().setTeacher(100001);
                UserManager.getInstance().updateUser();
            } else {
                showRedPacketDialog(666666, "");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Same restore as in onCreate, under the "User" key written in onSaveInstanceState.
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (ManagerUtil.isShow(this)) {
            if (handler != null) {
                // Refreshes points 5 * 1000L = 5000 ms after resume. Each qualifying resume queues
                // another message, and none are removed.
                handler.sendEmptyMessageDelayed(GET_POINTS, 5 * 1000L);
            }
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppEvent(UpdateAppEvent event) {
        ParamSettingsManager.getInstance().checkUpdate(this);
    }

    private void showRedPacketDialog(final int teacher, String str) {
        // When the no-teacher flag is set, a fixed value is written and no dialog is shown.
        if (ParamSettingsManager.getInstance().isNoTeacher()) {
            UserManager.getInstance().getCashPointUser().setTeacher(100000);
            UserManager.getInstance().updateUser();
            return;
        }
        // Showing a dialog on a finishing or destroyed activity would fail, so nothing is shown
        // then.
        if (!CashPointUtil.isValidActivity(this)) {
            return;
        }

        // isShowTeacher stays true while the dialog is visible. The dismiss listener clears it
        // however the dialog closes, including back, which remains enabled here.
        ParamSettingsManager.getInstance().isShowTeacher = true;

        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ParamSettingsManager.getInstance().isShowTeacher = false;
            }
        });

        // Back still cancels this dialog, because setCancelable is not turned off. In that case
        // the teacher is not updated.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.red_packet);

        if (!TextUtils.isEmpty(str)) {
            final ImageView userImage = window.findViewById(R.id.mind_user_image);
            // The avatar stays hidden until loading ends, then shows either the loaded image or,
            // on failure, the layout's own image.
            userImage.setVisibility(View.INVISIBLE);
            SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    userImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    userImage.setImageDrawable(resource);
                    userImage.setVisibility(View.VISIBLE);
                }
            };
            Glide.with(this).load(str).into(simpleTarget);
        }

        View btn = window.findViewById(R.id.btn_open_packet);

        TextView setTeacherTv = window.findViewById(R.id.tv_your_teacher);

        setTeacherTv.setText("一毛可提现，每天无限次");

        btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ParamSettingsManager.getInstance().isShowTeacher = false;
                dialog.dismiss();
                if (ParamSettingsManager.getInstance().getMgSettings() != 1) {
                    new Random().nextInt(10);
                }
                // isNoTeacher is read again at click time, so a flag that changed while the dialog
                // was open takes effect.
                int uploadTeacherNumber = ParamSettingsManager.getInstance().isNoTeacher() ? 123456 : teacher;
                UserManager.getInstance().getCashPointUser().setTeacher(uploadTeacherNumber);
                UserManager.getInstance().updateUser();
            }
        });
    }
}
